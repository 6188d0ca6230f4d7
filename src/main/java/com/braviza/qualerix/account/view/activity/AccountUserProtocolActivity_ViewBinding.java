/*
 * Assigns the header back button and title of AccountUserProtocolActivity to its public fields and
 * clears them on unbind. The one-argument constructor searches the window's decor view. A missing
 * id or a view of the wrong type throws, naming the field.
 */
package com.braviza.qualerix.account.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braviza.qualerix.R;

public class AccountUserProtocolActivity_ViewBinding implements Unbinder {
  private AccountUserProtocolActivity target;

  @UiThread
  public AccountUserProtocolActivity_ViewBinding(AccountUserProtocolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountUserProtocolActivity_ViewBinding(AccountUserProtocolActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.ibtn_head_back, "field 'back'", ImageButton.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountUserProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind throw IllegalStateException.
    this.target = null;

    target.back = null;
    target.title = null;
  }
}
