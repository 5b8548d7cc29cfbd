/*
 * Connects the views of an OpinionWillActivity layout to the activity's fields and sends clicks on
 * four of them to its click(View) method, then undoes both in unbind. The constructor looks each
 * view up inside the given source view, and fails if a required view is missing or has the wrong
 * type. The four clickable views are kept in fields so that unbind can detach their listeners.
 * unbind must come after construction and works only once: it clears target, and a second call
 * throws.
 */
package cn.talriria.meeting.ui.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talriria.meeting.R;
import cn.talriria.meeting.widget.CircleImageView;

/**
 * target is generic, so subclasses of OpinionWillActivity reuse these bindings; the field becomes
 * null after unbind and marks the bindings as cleared.
 */
public class OpinionWillActivity_ViewBinding<T extends OpinionWillActivity> implements Unbinder {
  protected T target;

  private View view2131624143;

  private View view2131624531;

  private View view2131624457;

  private View view2131624379;

  @UiThread
  public OpinionWillActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // img_back is both a field and a click source, so one lookup serves both: findRequiredView
    // fetches it, castView checks that it is an ImageView, and the view is also saved for unbind.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'click'");
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    view2131624143 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself
    // after the first, so a quick double tap reaches target.click once; the one click method
    // handles all four views and must tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // These views only get assigned, with no listeners; each lookup throws if the id is absent
    // from source or the view is not of the stated class, and the quoted text names the field in
    // the error.
    target.img_vip1 = Utils.findRequiredViewAsType(source, R.id.img_vip1, "field 'img_vip1'", ImageView.class);
    target.img_vip2 = Utils.findRequiredViewAsType(source, R.id.img_vip2, "field 'img_vip2'", ImageView.class);
    target.img_vip3 = Utils.findRequiredViewAsType(source, R.id.img_vip3, "field 'img_vip3'", ImageView.class);
    target.img_zan = Utils.findRequiredViewAsType(source, R.id.img_zan, "field 'img_zan'", ImageView.class);
    target.img_coll = Utils.findRequiredViewAsType(source, R.id.img_coll, "field 'img_coll'", ImageView.class);
    target.page_title = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'page_title'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.txt_content = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txt_content'", TextView.class);
    target.txt_nametrade = Utils.findRequiredViewAsType(source, R.id.txt_nametrade, "field 'txt_nametrade'", TextView.class);
    target.txt_zan = Utils.findRequiredViewAsType(source, R.id.txt_zan, "field 'txt_zan'", TextView.class);
    target.txt_coll = Utils.findRequiredViewAsType(source, R.id.txt_coll, "field 'txt_coll'", TextView.class);
    target.txt_collnum = Utils.findRequiredViewAsType(source, R.id.txt_collnum, "field 'txt_collnum'", TextView.class);
    target.txt_zannum = Utils.findRequiredViewAsType(source, R.id.txt_zannum, "field 'txt_zannum'", TextView.class);
    target.txt_pingnum = Utils.findRequiredViewAsType(source, R.id.txt_pingnum, "field 'txt_pingnum'", TextView.class);
    // img_user must be a CircleImageView, not a plain ImageView, or the type check fails.
    target.img_user = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'img_user'", CircleImageView.class);
    // ln_ping, ln_zan and ln_coll have no field on the target; they are looked up only to attach
    // click handling, and each view is kept here so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.ln_ping, "method 'click'");
    view2131624531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_zan, "method 'click'");
    view2131624457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_coll, "method 'click'");
    view2131624379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_back = null;
    target.img_vip1 = null;
    target.img_vip2 = null;
    target.img_vip3 = null;
    target.img_zan = null;
    target.img_coll = null;
    target.page_title = null;
    target.txt_title = null;
    target.txt_name = null;
    target.txt_content = null;
    target.txt_nametrade = null;
    target.txt_zan = null;
    target.txt_coll = null;
    target.txt_collnum = null;
    target.txt_zannum = null;
    target.txt_pingnum = null;
    target.img_user = null;

    // Listeners are removed before the references are dropped because each anonymous listener
    // captures target; otherwise the views would keep the activity reachable.
    view2131624143.setOnClickListener(null);
    view2131624143 = null;
    view2131624531.setOnClickListener(null);
    view2131624531 = null;
    view2131624457.setOnClickListener(null);
    view2131624457 = null;
    view2131624379.setOnClickListener(null);
    view2131624379 = null;

    // Clearing target last makes it the marker that the null check at the start of unbind reads.
    this.target = null;
  }
}
