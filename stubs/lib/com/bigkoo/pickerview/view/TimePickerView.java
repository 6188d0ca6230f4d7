// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: year, month,
// day, hour, minute and second wheels (those setType shows), starting at the given date within
// the given range; returnData() hands the chosen time to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    private static final String[] IDS = {"year", "month", "day", "hour", "min", "second"};
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        required("timepicker");
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        // Only the years of startDate and endDate bound the wheels here; the library also limits
        // the months and days in the first and last year of the range.
        int firstYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int lastYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        int[] min = {firstYear, 1, 1, 0, 0, 0};
        int[] max = {lastYear, 12, 31, 23, 59, 59};
        int[] value = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
        for (int i = 0; i < 6; i++) {
            // A missing label shows nothing here; the library falls back to its own unit labels
            // from its resources.
            final String label = options.labels[i] == null ? "" : options.labels[i];
            final String pattern = i == 0 ? "%d%s" : "%02d%s";
            NumberPicker w = wheels[i] = wheel(IDS[i]);
            w.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            w.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int v) {
                    return String.format(Locale.getDefault(), pattern, v, label);
                }
            });
            w.setMinValue(min[i]);
            w.setMaxValue(max[i]);
            w.setValue(Math.max(min[i], Math.min(value[i], max[i])));
            w.setWrapSelectorWheel(options.cyclic);
        }
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        wheels[0].setOnValueChangedListener(monthLength);
        wheels[1].setOnValueChangedListener(monthLength);
        updateDays();
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        wheels[2].setWrapSelectorWheel(options.cyclic);
    }

    /** Hands the time the wheels show to the listener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                    wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
            // The library passes the tapped view as the second argument; this stub always passes
            // null.
            options.timeSelectListener.onTimeSelect(c.getTime(), null);
        }
    }
}
