package com.braviza.qualerix.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.braviza.qualerix.R;

import java.lang.reflect.Field;

/**
 * The alarm screens' hour and minute wheel, in the app's colours.
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The lines above and below the selected value take the app's blue.
     */
    public void setNumberPickerDividerColor(NumberPicker picker) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(getResources().getColor(R.color.blue_1)));
        } catch (Exception ignored) {
            // another platform's NumberPicker keeps its own divider
        }
        picker.invalidate();
    }

    /**
     * The values, drawn and in the edit field, are black.
     */
    public void setNumberPickerFontAndColor(NumberPicker picker) {
        int color = getResources().getColor(R.color.black);
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
            }
        }
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            field.setAccessible(true);
            ((Paint) field.get(picker)).setColor(color);
        } catch (Exception ignored) {
            // another platform's NumberPicker: its edit field still takes the colour
        }
        picker.invalidate();
    }
}
