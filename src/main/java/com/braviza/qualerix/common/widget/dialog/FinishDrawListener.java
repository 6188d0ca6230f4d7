/*
 * A one-method callback that hands a View to whoever implements it.
 */
package com.braviza.qualerix.common.widget.dialog;

import android.view.View;

public interface FinishDrawListener {
    void dispatchFinishEvent(View view);
}
