/*
 * Binds a UserInfoActivity, or a subclass of it, to views found under a source view, and later
 * releases them. The constructor looks up each required view by id, casts it to its field's type
 * and stores it in the target. For ten of these views it also installs a debouncing click listener
 * that forwards to target.click. Those ten views are kept in private fields so that unbind can
 * detach their listeners. unbind nulls every bound field, removes the listeners and drops the
 * target, so a second call throws IllegalStateException.
 */
package cn.talriria.meeting.ui.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talriria.meeting.R;

/**
 * The bound T lets the same binding fill the fields of any UserInfoActivity subclass, because
 * every field it writes is declared on UserInfoActivity.
 */
public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind, and unbind uses it as the guard against running
   * twice.
   */
  protected T target;

  /**
   * Each view field holds one clickable view, here img_back, so that unbind can remove its
   * listener after the target's own field has been cleared.
   */
  private View view2131624143;

  private View view2131624414;

  private View view2131624781;

  private View view2131624372;

  private View view2131624374;

  private View view2131624376;

  private View view2131624303;

  private View view2131624379;

  private View view2131624259;

  private View view2131624264;

  @UiThread
  public UserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'click'");
    // castView throws if the found view is not an ImageView, so the layout and the field type must
    // agree.
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    view2131624143 = view;
    // Every click listener captures the constructor's target parameter rather than this.target.
    // Unbind therefore has to remove the listeners to stop clicks from reaching the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All ten clickable views call the same target.click method, so that method must tell them
        // apart by the view's id.
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_talk, "field 'img_talk' and method 'click'");
    target.img_talk = Utils.castView(view, R.id.img_talk, "field 'img_talk'", ImageView.class);
    view2131624414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_more, "field 'img_more' and method 'click'");
    target.img_more = Utils.castView(view, R.id.img_more, "field 'img_more'", ImageView.class);
    view2131624781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which does the lookup and the cast
    // in one call, and no extra reference is kept for them.
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.page_title = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'page_title'", TextView.class);
    target.usericon = Utils.findRequiredViewAsType(source, R.id.usericon, "field 'usericon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.my_sugg, "field 'my_sugg' and method 'click'");
    target.my_sugg = Utils.castView(view, R.id.my_sugg, "field 'my_sugg'", LinearLayout.class);
    view2131624372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_mekeep, "field 'my_mekeep' and method 'click'");
    target.my_mekeep = Utils.castView(view, R.id.my_mekeep, "field 'my_mekeep'", LinearLayout.class);
    view2131624374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_keepme, "field 'my_keepme' and method 'click'");
    target.my_keepme = Utils.castView(view, R.id.my_keepme, "field 'my_keepme'", LinearLayout.class);
    view2131624376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_keep, "field 'ln_keep' and method 'click'");
    target.ln_keep = Utils.castView(view, R.id.ln_keep, "field 'ln_keep'", LinearLayout.class);
    view2131624303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_coll, "field 'ln_coll' and method 'click'");
    target.ln_coll = Utils.castView(view, R.id.ln_coll, "field 'ln_coll'", LinearLayout.class);
    view2131624379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // txt_keep is the only TextView here that also gets a click listener, which is why it is cast
    // to TextView rather than LinearLayout.
    view = Utils.findRequiredView(source, R.id.txt_keep, "field 'txt_keep' and method 'click'");
    target.txt_keep = Utils.castView(view, R.id.txt_keep, "field 'txt_keep'", TextView.class);
    view2131624259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.txt_suggnum = Utils.findRequiredViewAsType(source, R.id.txt_suggnum, "field 'txt_suggnum'", TextView.class);
    target.txt_mekeepnum = Utils.findRequiredViewAsType(source, R.id.txt_mekeepnum, "field 'txt_mekeepnum'", TextView.class);
    target.txt_keepmenum = Utils.findRequiredViewAsType(source, R.id.txt_keepmenum, "field 'txt_keepmenum'", TextView.class);
    target.txt_zan = Utils.findRequiredViewAsType(source, R.id.txt_zan, "field 'txt_zan'", TextView.class);
    target.txt_ping = Utils.findRequiredViewAsType(source, R.id.txt_ping, "field 'txt_ping'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    // rela_nodata is both a bound field and a click target, so it is stored in view2131624264 as
    // well as in the activity.
    view = Utils.findRequiredView(source, R.id.rela_nodata, "field 'rela_nodata' and method 'click'");
    target.rela_nodata = Utils.castView(view, R.id.rela_nodata, "field 'rela_nodata'", RelativeLayout.class);
    view2131624264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ln_all = Utils.findRequiredViewAsType(source, R.id.ln_all, "field 'ln_all'", LinearLayout.class);
    // The field bgaphla is filled from the id alphabg. It is typed as a plain View, so no cast is
    // needed.
    target.bgaphla = Utils.findRequiredView(source, R.id.alphabg, "field 'bgaphla'");
    target.ln_fav = Utils.findRequiredViewAsType(source, R.id.ln_fav, "field 'ln_fav'", LinearLayout.class);
    target.ln_work = Utils.findRequiredViewAsType(source, R.id.ln_work, "field 'ln_work'", LinearLayout.class);
    target.ln_edu = Utils.findRequiredViewAsType(source, R.id.ln_edu, "field 'ln_edu'", LinearLayout.class);
    target.ln_dataperfect = Utils.findRequiredViewAsType(source, R.id.ln_dataperfect, "field 'ln_dataperfect'", LinearLayout.class);
    target.txt_good = Utils.findRequiredViewAsType(source, R.id.txt_good, "field 'txt_good'", TextView.class);
    target.txt_work = Utils.findRequiredViewAsType(source, R.id.txt_work, "field 'txt_work'", TextView.class);
    target.txt_education = Utils.findRequiredViewAsType(source, R.id.txt_education, "field 'txt_education'", TextView.class);
    target.txt_myinfo = Utils.findRequiredViewAsType(source, R.id.txt_myinfo, "field 'txt_myinfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local lets the null check and all the clearing below work on the same
    // reference.
    T target = this.target;
    // The check only sees null once unbind has finished, because this.target is cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the activity's fields releases the views even if the activity itself outlives its
    // layout.
    target.img_back = null;
    target.img_talk = null;
    target.img_more = null;
    target.user_name = null;
    target.page_title = null;
    target.usericon = null;
    target.my_sugg = null;
    target.my_mekeep = null;
    target.my_keepme = null;
    target.ln_keep = null;
    target.ln_coll = null;
    target.txt_keep = null;
    target.txt_suggnum = null;
    target.txt_mekeepnum = null;
    target.txt_keepmenum = null;
    target.txt_zan = null;
    target.txt_ping = null;
    target.loading = null;
    target.rela_nodata = null;
    target.ln_all = null;
    target.bgaphla = null;
    target.ln_fav = null;
    target.ln_work = null;
    target.ln_edu = null;
    target.ln_dataperfect = null;
    target.txt_good = null;
    target.txt_work = null;
    target.txt_education = null;
    target.txt_myinfo = null;

    // The listeners are detached through the private fields rather than through the target's
    // fields, which are already null at this point.
    view2131624143.setOnClickListener(null);
    view2131624143 = null;
    view2131624414.setOnClickListener(null);
    view2131624414 = null;
    view2131624781.setOnClickListener(null);
    view2131624781 = null;
    view2131624372.setOnClickListener(null);
    view2131624372 = null;
    view2131624374.setOnClickListener(null);
    view2131624374 = null;
    view2131624376.setOnClickListener(null);
    view2131624376 = null;
    view2131624303.setOnClickListener(null);
    view2131624303 = null;
    view2131624379.setOnClickListener(null);
    view2131624379 = null;
    view2131624259.setOnClickListener(null);
    view2131624259 = null;
    view2131624264.setOnClickListener(null);
    view2131624264 = null;

    // This runs last, so a second unbind call fails at the guard above rather than on a null view
    // field.
    this.target = null;
  }
}
