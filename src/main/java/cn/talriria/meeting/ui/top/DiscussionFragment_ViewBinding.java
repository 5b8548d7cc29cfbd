/*
 * Finds the four views that DiscussionFragment's bound fields name in the inflated layout and
 * assigns them to the fragment; unbind sets the fields back to null.
 */
package cn.talriria.meeting.ui.top;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talriria.meeting.R;

public class DiscussionFragment_ViewBinding<T extends DiscussionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DiscussionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.mlist = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'mlist'", ListView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.rela_nodata, "field 'nodata'", RelativeLayout.class);
    target.bgaphla = Utils.findRequiredView(source, R.id.bgaphla, "field 'bgaphla'");
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mlist = null;
    target.nodata = null;
    target.bgaphla = null;
    target.swipe = null;

    this.target = null;
  }
}
