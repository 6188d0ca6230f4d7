package com.braviza.qualerix.common.base_mvp;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.braviza.qualerix.common.utils.AppManagerDelegate;
import com.braviza.qualerix.common.widget.dialog.LoadingDialog;

/**
 * Base of the app's screens: it keeps the screen on AppManagerDelegate's stack while it lives, and
 * gives the loading dialog, a spinning image and the soft keyboard to its subclasses and
 * fragments.
 */
public abstract class ProjectBaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;
    private ObjectAnimator objectAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManagerDelegate.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.close();
            loadingDialog = null;
        }
        AppManagerDelegate.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Shows the loading dialog with title (and content and noticeStr on their own lines when not
     * empty), replacing one already up. Safe to call from any thread.
     */
    public void showDialog(final String title, final String content, final String noticeStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                StringBuilder text = new StringBuilder(title);
                for (String line : new String[]{content, noticeStr}) {
                    if (!TextUtils.isEmpty(line)) {
                        text.append('\n').append(line);
                    }
                }
                if (loadingDialog != null) {
                    loadingDialog.close();
                }
                loadingDialog = new LoadingDialog(ProjectBaseActivity.this).setLoadingText(text.toString());
                loadingDialog.show();
            }
        });
    }

    /**
     * Closes the loading dialog, if one is up. Safe to call from any thread.
     */
    public void closeDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.close();
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * Turns imageView round once every animatorTime milliseconds until endAnimator.
     */
    public void startAnimator(ImageView imageView, int animatorTime) {
        objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
        objectAnimator.setDuration(animatorTime);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
    }

    public void endAnimator() {
        if (objectAnimator != null) {
            objectAnimator.end();
        }
    }

    public void goActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
