/*
 * Generated-style view binding that fills a TopActivity's view fields from a root view and later
 * clears them. The constructor looks up each view by resource id and checks its type, and unbind()
 * sets the same fields back to null. The instance remembers its target between the two calls, so
 * unbind() works only once per binding.
 */
package cn.talriria.meeting.ui.top;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talriria.meeting.R;

public class TopActivity_ViewBinding<T extends TopActivity> implements Unbinder {
  /**
   * Held from construction until unbind(); null afterwards marks the binding as already released.
   */
  protected T target;

  /**
   * Must run on the UI thread because it reads the view hierarchy of source.
   */
  @UiThread
  public TopActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.btnTopTitleBack = Utils.findRequiredViewAsType(source, R.id.btn_top_title_back, "field 'btnTopTitleBack'", LinearLayout.class);
    target.meet_city = Utils.findRequiredViewAsType(source, R.id.meet_city, "field 'meet_city'", TextView.class);
    target.textTopTitle = Utils.findRequiredViewAsType(source, R.id.text_top_title, "field 'textTopTitle'", TextView.class);
    target.btnTopTitleRight = Utils.findRequiredViewAsType(source, R.id.btn_top_title_right, "field 'btnTopTitleRight'", ImageButton.class);
    target.icon_category = Utils.findRequiredViewAsType(source, R.id.icon_category, "field 'icon_category'", ImageView.class);
    target.category_layout = Utils.findRequiredViewAsType(source, R.id.category_layout, "field 'category_layout'", LinearLayout.class);
    target.rela_nodata = Utils.findRequiredViewAsType(source, R.id.rela_nodata, "field 'rela_nodata'", RelativeLayout.class);
    target.bgaphla = Utils.findRequiredViewAsType(source, R.id.bgaphla, "field 'bgaphla'", RelativeLayout.class);
    target.txt_nonet = Utils.findRequiredViewAsType(source, R.id.txt_nonet, "field 'txt_nonet'", TextView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
  }

  /**
   * Subclasses overriding this must call super so the target fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() lands here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewpager = null;
    target.btnTopTitleBack = null;
    target.meet_city = null;
    target.textTopTitle = null;
    target.btnTopTitleRight = null;
    target.icon_category = null;
    target.category_layout = null;
    target.rela_nodata = null;
    target.bgaphla = null;
    target.txt_nonet = null;
    target.tabs = null;

    // Dropping the target reference lets the activity be collected and arms the guard above.
    this.target = null;
  }
}
