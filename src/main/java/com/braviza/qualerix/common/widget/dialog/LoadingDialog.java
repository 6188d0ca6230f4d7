/*
 * Builds a small dialog in code: a spinner above one line of text, 16 dp of padding and no title
 * bar. The static style is read when a dialog is built, for its text size and back-key rule, so
 * initStyle must run first for those to apply. anim and repeatTime are read at show and on each
 * tick. While the dialog is shown with anim on, a main-thread Handler rewrites the text every 500
 * ms with 0 to 3 trailing dots, and close stops that cycle before dismissing.
 */
package com.braviza.qualerix.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text in a small dialog, styled by the StyleManager given to initStyle.
 */
public class LoadingDialog {

    /**
     * Shared by all dialogs. The default has dots on, unlimited cycles, the default text size and
     * a dialog the back key can cancel.
     */
    private static StyleManager style = new StyleManager();

    private final Dialog dialog;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The base text without dots. Each tick appends dots to this, so setLoadingText during the
     * cycle changes the base from the next tick on.
     */
    private String text = "";
    /**
     * Counts ticks since the dialog was built. close and show don't reset it, so the repeatTime
     * limit counts ticks across showings.
     */
    private int dots;

    public static void initStyle(StyleManager manager) {
        style = manager;
    }

    public LoadingDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in pixels: at density 2.0 that is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        // At the default -1, or at 0, the TextView keeps its own size.
        if (style.contentSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.contentSize);
        }
        layout.addView(textView);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // intercept true keeps the dialog up on the back key. Touches outside never cancel it
        // either way.
        dialog.setCancelable(!style.intercept);
        dialog.setCanceledOnTouchOutside(false);
    }

    public LoadingDialog setLoadingText(String text) {
        this.text = text;
        textView.setText(text);
        return this;
    }

    public void show() {
        dialog.show();
        if (style.anim) {
            // The first tick comes 500 ms after show, so the text starts without dots.
            handler.postDelayed(cycleDots, 500);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void close() {
        // Removed first, so a pending tick can't rewrite the text or reschedule itself after
        // dismissal.
        handler.removeCallbacks(cycleDots);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private final Runnable cycleDots = new Runnable() {
        @Override
        public void run() {
            dots++;
            // dots % 4 picks 0 to 3 characters. Ticks 1, 2, 3 and 4 show ".", "..", "..." and "",
            // and the pattern then repeats.
            textView.setText(text + "...".substring(0, dots % 4));
            // Reschedules only while showing. With repeatTime 2 the loop stops after tick 8, two
            // full cycles, and leaves no dots because 8 % 4 is 0.
            if (dialog.isShowing() && (style.repeatTime == 0 || dots < style.repeatTime * 4)) {
                handler.postDelayed(this, 500);
            }
        }
    };
}
