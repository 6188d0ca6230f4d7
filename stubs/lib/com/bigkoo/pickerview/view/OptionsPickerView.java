// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: up to three
// linked wheels (the second's items depend on the first's choice, the third's on both) whose
// chosen indexes returnData() hands to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker wheel1, wheel2, wheel3;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        required("optionspicker");
        wheel1 = wheel("options1");
        wheel2 = wheel("options2");
        wheel3 = wheel("options3");
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                link2();
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                link3();
            }
        });
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        fill(wheel1, items1, 0);
        wheel2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fill(wheel2, null, 0);
        fill(wheel3, null, 0);
        link2();
    }

    private void link2() {
        if (items2 != null) {
            int i = wheel1.getValue();
            fill(wheel2, i < items2.size() ? items2.get(i) : null, options.restoreItem ? 0 : wheel2.getValue());
        }
        link3();
    }

    private void link3() {
        if (items3 != null) {
            int i = wheel1.getValue(), j = wheel2.getValue();
            List<List<T>> cities = i < items3.size() ? items3.get(i) : null;
            fill(wheel3, cities != null && j < cities.size() ? cities.get(j) : null,
                    options.restoreItem ? 0 : wheel3.getValue());
        }
    }

    /** Hands the wheels' current indexes to the listener. */
    public void returnData() {
        if (options.optionsSelectListener != null) {
            // The library passes the view whose tap submitted the picker as the last argument;
            // this stub always passes null.
            options.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), null);
        }
    }
}
