// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: inflates the
// caller's picker layout and shows it at the bottom, in a dialog or over a view of the activity;
// the wheels are Android NumberPickers found by the library's ids.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.lang.reflect.Field;
import java.util.List;

public class BasePickerView {

    protected final PickerOptions options;
    protected final View contentView;
    private Dialog dialog;
    private FrameLayout overlay;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        contentView = LayoutInflater.from(options.context).inflate(options.layoutRes, null);
        if (options.customListener != null) {
            options.customListener.customLayout(contentView);
        }
    }

    /** The view with the library's id `name` in the picker layout. */
    protected View required(String name) {
        Context ctx = options.context;
        int id = ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
        View v = id == 0 ? null : contentView.findViewById(id);
        if (v == null) {
            throw new IllegalStateException("the picker layout has no view with the id " + name);
        }
        return v;
    }

    protected NumberPicker wheel(String name) {
        NumberPicker wheel = (NumberPicker) required(name);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below API level 29 this stub leaves the centre text colour unset, because
        // NumberPicker.setTextColor only exists from API 29; the library's own wheel applies
        // textColorCenter on every level.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(options.textColorCenter);
        }
        try {
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(wheel, new ColorDrawable(options.dividerColor));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // the platform's divider stays
        }
        return wheel;
    }

    /** Shows items (their text) in the wheel, selecting index; an empty list shows one blank item. */
    protected static void fill(NumberPicker wheel, List<?> items, int index) {
        int n = items == null || items.isEmpty() ? 1 : items.size();
        String[] texts = new String[n];
        for (int i = 0; i < n; i++) {
            texts[i] = n == 1 && (items == null || items.isEmpty()) ? "" : String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(n - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.max(0, Math.min(index, n - 1)));
        wheel.setWrapSelectorWheel(false);
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (options.isDialog) {
            if (dialog == null) {
                dialog = new Dialog(options.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView);
                dialog.setCanceledOnTouchOutside(options.outSideCancelable);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            dialog.show();
            return;
        }
        ViewGroup decor = options.decorView != null ? options.decorView
                : (ViewGroup) ((Activity) options.context).getWindow().getDecorView().findViewById(android.R.id.content);
        overlay = new FrameLayout(options.context);
        overlay.setBackgroundColor(0x60000000);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.outSideCancelable) {
                    dismiss();
                }
            }
        });
        contentView.setClickable(true);
        overlay.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : overlay != null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (overlay != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay.removeView(contentView);
            overlay = null;
        }
    }
}
