/*
 * A shared Runnable that prepares a Looper on the thread running it, shows a long toast with a
 * fixed message, then loops.
 */
package com.qualerix.mobile.lib.xbase.log

import android.os.Looper
import android.widget.Toast
import com.qualerix.mobile.lib.BaseLibrary

internal class ToastRunnable : Runnable {

    companion object {
        val instance = ToastRunnable()
    }

    override fun run() {
        Looper.prepare()
        Toast.makeText(BaseLibrary.getInstance().context, "开了一个小差 O(∩_∩)O~", Toast.LENGTH_LONG).show()
        Looper.loop()
    }

}
