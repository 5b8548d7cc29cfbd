/*
 * Wires BindLoginActivity's layout views to its fields and routes clicks on the submit button,
 * password-visibility icon and back icon to the activity's click method. The constructor looks
 * each view up by id in source and fails on a missing or wrongly typed view. It keeps the three
 * clickable views so unbind can detach their listeners. unbind clears every field and listener,
 * and a second call throws.
 */
package cn.talriria.meeting.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talriria.meeting.R;

public class BindLoginActivity_ViewBinding<T extends BindLoginActivity> implements Unbinder {
  protected T target;

  private View btnLoginSubmitView;

  private View imgVisionView;

  private View imgBackView;

  @UiThread
  public BindLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.edLoginAccount = Utils.findRequiredViewAsType(source, R.id.ed_login_account, "field 'edLoginAccount'", EditText.class);
    target.edLoginPassword = Utils.findRequiredViewAsType(source, R.id.ed_login_password, "field 'edLoginPassword'", EditText.class);
    // Fetched as a plain View so the same reference serves both the cast field and the listener.
    View view = Utils.findRequiredView(source, R.id.btn_login_submit, "field 'btnLoginSubmit' and method 'click'");
    target.btnLoginSubmit = Utils.castView(view, R.id.btn_login_submit, "field 'btnLoginSubmit'", Button.class);
    btnLoginSubmitView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables it
    // after the previous click, cutting down on double submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_vision, "field 'img_vision' and method 'click'");
    target.img_vision = Utils.castView(view, R.id.img_vision, "field 'img_vision'", ImageView.class);
    imgVisionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.bgaphla = Utils.findRequiredView(source, R.id.bgaphla, "field 'bgaphla'");
    // The back image has no activity field; only its view is kept, so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'click'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edLoginAccount = null;
    target.edLoginPassword = null;
    target.btnLoginSubmit = null;
    target.img_vision = null;
    target.loading = null;
    target.bgaphla = null;

    // Removing the listeners drops the views' references to the activity held through target.
    btnLoginSubmitView.setOnClickListener(null);
    btnLoginSubmitView = null;
    imgVisionView.setOnClickListener(null);
    imgVisionView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;

    this.target = null;
  }
}
