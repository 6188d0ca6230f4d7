/*
 * Assigns the five header and action views of AccountTipActivity to its public fields and clears
 * them again on unbind. The one-argument constructor searches the window's decor view. Each lookup
 * throws if the id is missing or the view has another type, naming the field in the message.
 */
package com.braviza.qualerix.account.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.qualerix.R;

public class AccountTipActivity_ViewBinding implements Unbinder {
  private AccountTipActivity target;

  @UiThread
  public AccountTipActivity_ViewBinding(AccountTipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountTipActivity_ViewBinding(AccountTipActivity target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.ibtn_head_back, "field 'mBack'", ImageButton.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'mTitle'", TextView.class);
    target.btnExit = Utils.findRequiredViewAsType(source, R.id.ibtn_exit, "field 'btnExit'", ImageButton.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.btnTourist = Utils.findRequiredViewAsType(source, R.id.btn_tourist, "field 'btnTourist'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountTipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail with IllegalStateException instead of
    // clearing the fields twice.
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.btnExit = null;
    target.btnNext = null;
    target.btnTourist = null;
  }
}
