/*
 * Connects a LoginActivity's views to its fields and routes the store id field's editor action and
 * the login button's click to its methods. unbind clears the fields and both listeners and may run
 * only once.
 */
package com.dranotro.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds LoginActivity's fields, the store id's editor action and the login button.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View mStoreIdView;

  private View mLoginButtonView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Looks the views up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the view is missing or has another type.
    target.mEndpoint = Utils.findRequiredViewAsType(source, R.id.login_endpoint, "field 'mEndpoint'", TextView.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'mUsername'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_store_id, "field 'mStoreId' and method 'onStoreIdAction'");
    target.mStoreId = Utils.castView(view, R.id.login_store_id, "field 'mStoreId'", EditText.class);
    // Kept so that unbind can remove the editor action listener.
    mStoreIdView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // onStoreIdAction's result tells the editor whether the action was handled.
        return target.onStoreIdAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "method 'onLoginClick'");
    mLoginButtonView = view;
    // The debouncing listener ignores a second click until the first one's re-enable has run on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEndpoint = null;
    target.mUsername = null;
    target.mPassword = null;
    target.mStoreId = null;

    ((TextView) mStoreIdView).setOnEditorActionListener(null);
    mStoreIdView = null;
    mLoginButtonView.setOnClickListener(null);
    mLoginButtonView = null;
  }
}
