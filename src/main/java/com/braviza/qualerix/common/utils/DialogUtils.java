package com.braviza.qualerix.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.braviza.qualerix.R;

public class DialogUtils {

    /**
     * The forced-logout notice: a bottom dialog with one button that runs ok. It can be shown from
     * the application context, in an overlay window, because no screen may be in front when it
     * comes; it can't be dismissed any other way.
     */
    public static void LoginInvalidShowDialog(Context context, String title, String msg, final View.OnClickListener ok) {
        final Dialog dialog = new Dialog(context, R.style.BottomDialog_music);
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        ((TextView) contentView.findViewById(R.id.title)).setText(title);
        ((TextView) contentView.findViewById(R.id.content)).setText(msg);
        contentView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        Button btnOk = contentView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ok.onClick(v);
            }
        });
        dialog.show();
    }
}
