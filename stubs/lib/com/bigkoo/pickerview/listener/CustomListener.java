// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: called with
// the inflated custom layout so the caller can bind its own buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
