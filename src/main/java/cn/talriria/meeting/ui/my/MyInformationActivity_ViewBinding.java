/*
 * Connects MyInformationActivity's view fields to the views in a layout, sends clicks on three of
 * those views to the activity's click method, and undoes all of this in unbind. The constructor
 * looks up each view by id in source, casts it to the field's type and stores it on target. For
 * the back image, the edit text and the user icon it also registers a click listener and keeps its
 * own reference to the view, so that unbind can detach the listener later. Build it only after a
 * layout holding all these ids is in place, and call unbind at most once, because unbind clears
 * target.
 */
package cn.talriria.meeting.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talriria.meeting.R;
import cn.talriria.meeting.widget.CircleImageView;
import cn.talriria.meeting.widget.MyListView;

public class MyInformationActivity_ViewBinding<T extends MyInformationActivity> implements Unbinder {
  /**
   * Activity whose fields this object fills. unbind sets it to null, and a second unbind detects
   * this and throws.
   */
  protected T target;

  /**
   * Holds the img_back view only so unbind can remove its click listener. The next two fields do
   * the same for txt_edit and usericon.
   */
  private View view2131624143;

  private View view2131624430;

  private View view2131624368;

  /**
   * Runs on the UI thread. Each required lookup throws an exception naming the field if source
   * lacks the id, so a layout that drops any of these ids fails here instead of leaving a null
   * field.
   */
  @UiThread
  public MyInformationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each of the three clickable views: looked up, cast into the field, stored for
    // unbind, then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'click'");
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    view2131624143 = view;
    // The debouncing listener ignores repeated clicks that arrive before its reset runs. All three
    // listeners call the same target.click, which must tell the views apart by the View passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Views without a click handler are found and cast in one call.
    target.img_gender = Utils.findRequiredViewAsType(source, R.id.img_gender, "field 'img_gender'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.txt_edit, "field 'txt_edit' and method 'click'");
    target.txt_edit = Utils.castView(view, R.id.txt_edit, "field 'txt_edit'", TextView.class);
    view2131624430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.txt_username = Utils.findRequiredViewAsType(source, R.id.txt_username, "field 'txt_username'", TextView.class);
    target.txt_locplace = Utils.findRequiredViewAsType(source, R.id.txt_locplace, "field 'txt_locplace'", TextView.class);
    target.txt_age = Utils.findRequiredViewAsType(source, R.id.txt_age, "field 'txt_age'", TextView.class);
    view = Utils.findRequiredView(source, R.id.usericon, "field 'usericon' and method 'click'");
    // The icon must be a CircleImageView in the layout, or the cast fails with an error naming
    // usericon.
    target.usericon = Utils.castView(view, R.id.usericon, "field 'usericon'", CircleImageView.class);
    view2131624368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.txt_trade = Utils.findRequiredViewAsType(source, R.id.txt_trade, "field 'txt_trade'", TextView.class);
    target.txt_income = Utils.findRequiredViewAsType(source, R.id.txt_income, "field 'txt_income'", TextView.class);
    target.txt_degree = Utils.findRequiredViewAsType(source, R.id.txt_degree, "field 'txt_degree'", TextView.class);
    target.txt_school = Utils.findRequiredViewAsType(source, R.id.txt_school, "field 'txt_school'", TextView.class);
    target.txt_schooltime = Utils.findRequiredViewAsType(source, R.id.txt_schooltime, "field 'txt_schooltime'", TextView.class);
    target.ln_cert = Utils.findRequiredViewAsType(source, R.id.ln_cert, "field 'ln_cert'", LinearLayout.class);
    target.txt_eduno = Utils.findRequiredViewAsType(source, R.id.txt_eduno, "field 'txt_eduno'", TextView.class);
    target.txt_certno = Utils.findRequiredViewAsType(source, R.id.txt_certno, "field 'txt_certno'", TextView.class);
    target.txt_aptitude = Utils.findRequiredViewAsType(source, R.id.txt_aptitude, "field 'txt_aptitude'", TextView.class);
    target.txt_typeno = Utils.findRequiredViewAsType(source, R.id.txt_typeno, "field 'txt_typeno'", TextView.class);
    target.list_cert = Utils.findRequiredViewAsType(source, R.id.list_cert, "field 'list_cert'", MyListView.class);
    target.list_edu = Utils.findRequiredViewAsType(source, R.id.list_edu, "field 'list_edu'", MyListView.class);
    target.ln_edu = Utils.findRequiredViewAsType(source, R.id.ln_edu, "field 'ln_edu'", LinearLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.sc_all = Utils.findRequiredViewAsType(source, R.id.sc_all, "field 'sc_all'", ScrollView.class);
  }

  /**
   * Sets every bound field to null and detaches the three click listeners. This lets the views be
   * released together with the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_back = null;
    target.img_gender = null;
    target.txt_edit = null;
    target.txt_username = null;
    target.txt_locplace = null;
    target.txt_age = null;
    target.usericon = null;
    target.txt_trade = null;
    target.txt_income = null;
    target.txt_degree = null;
    target.txt_school = null;
    target.txt_schooltime = null;
    target.ln_cert = null;
    target.txt_eduno = null;
    target.txt_certno = null;
    target.txt_aptitude = null;
    target.txt_typeno = null;
    target.list_cert = null;
    target.list_edu = null;
    target.ln_edu = null;
    target.loading = null;
    target.sc_all = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds target.
    view2131624143.setOnClickListener(null);
    view2131624143 = null;
    view2131624430.setOnClickListener(null);
    view2131624430 = null;
    view2131624368.setOnClickListener(null);
    view2131624368 = null;

    // Clearing target last marks this binder as spent, which the null check at the top relies on.
    this.target = null;
  }
}
