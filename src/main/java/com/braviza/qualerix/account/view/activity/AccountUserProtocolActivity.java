/*
 * Shows the user and privacy agreement page from activity_protocol, with a title in the shared
 * header and a back button that finishes the activity.
 */
package com.braviza.qualerix.account.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braviza.qualerix.R;
import com.braviza.qualerix.account.AccountBaseActivity;

public class AccountUserProtocolActivity extends AccountBaseActivity {
    @BindView(R.id.tv_head_title)
    public TextView title;

    @BindView(R.id.ibtn_head_back)
    public ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        // Must run before the title is set, because the bound fields stay null until then.
        ButterKnife.bind(this);
        title.setText("复兴号用户及隐私协议");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
