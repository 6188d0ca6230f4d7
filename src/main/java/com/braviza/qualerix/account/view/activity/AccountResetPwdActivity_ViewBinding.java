/*
 * Sets the password reset screen's view fields from ids found under a root view and nulls them on
 * unbind. Its fields match the register binding's, minus the tip and login buttons and plus a
 * confirm button, and each field is cleared in the order it was bound.
 */
package com.braviza.qualerix.account.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.qualerix.R;

/**
 * Binds the @BindView fields of AccountResetPwdActivity (the password reset screen) by id and clears
 * them on unbind.
 */
public class AccountResetPwdActivity_ViewBinding implements Unbinder {
  private AccountResetPwdActivity target;

  @UiThread
  public AccountResetPwdActivity_ViewBinding(AccountResetPwdActivity target) {
    // Defaults the root to the window's decor view, which holds the layout once setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountResetPwdActivity_ViewBinding(AccountResetPwdActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here and names the field; fields bound before the
    // failure stay set.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.ibtn_head_back, "field 'btnBack'", ImageButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tvTitle'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'etConfirmPwd'", EditText.class);
    target.tvIsLicit = Utils.findRequiredViewAsType(source, R.id.tv_isLicit, "field 'tvIsLicit'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
    target.tvCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_code_tip, "field 'tvCodeTip'", TextView.class);
    // Bound as Button, so the layout's btn_confirm view must be a Button or a subclass of it.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pb_load, "field 'pbLoad'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountResetPwdActivity target = this.target;
    // Only the first unbind passes; the local copy lets the fields be cleared after target is set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.etPhone = null;
    target.etPwd = null;
    target.etConfirmPwd = null;
    target.tvIsLicit = null;
    target.etCode = null;
    target.btnGetCode = null;
    target.tvCodeTip = null;
    target.btnConfirm = null;
    target.pbLoad = null;
  }
}
