/*
 * Wires two buttons, each of which starts a new screen on top of this one; this screen is not
 * finished, so back returns to it.
 */
package com.braviza.qualerix.account.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.braviza.qualerix.R;
import com.braviza.qualerix.account.AccountBaseActivity;

/**
 * The signed-out start: log in or register. The app lands here with no stored account, after
 * logging out and after a forced logout.
 */
public class AccountOptionActivity extends AccountBaseActivity {

    /**
     * Holds this activity so the anonymous click listeners can pass it as the Intent's context,
     * since a plain this inside them would be the listener.
     */
    private AccountOptionActivity thisActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_option_activity);
        thisActivity = this;
        // Both lookups assume the layout set above has these ids; a missing id returns null, and
        // the setOnClickListener call below then throws.
        Button btnLogin = findViewById(R.id.btn_login);
        Button btnRegister = findViewById(R.id.btn_register);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(thisActivity, AccountLoginActivity.class));
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(thisActivity, AccountRegisterActivity.class));
            }
        });
    }
}
