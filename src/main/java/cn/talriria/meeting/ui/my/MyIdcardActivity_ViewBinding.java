/*
 * Binds the twelve views of the identity screen's layout into a MyIdcardActivity and sends taps on
 * its back, phone and edit views to the activity's click(View). Lookups throw if an id is missing
 * or has the wrong type, so construction either binds every field or stops with an exception.
 * unbind clears the fields and the three listeners and may be called only once.
 */
package cn.talriria.meeting.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talriria.meeting.R;

public class MyIdcardActivity_ViewBinding<T extends MyIdcardActivity> implements Unbinder {
  protected T target;

  /**
   * These three fields keep the clickable views, so unbind can still detach their listeners after
   * the matching activity fields are nulled.
   */
  private View view2131624468;

  private View view2131624477;

  private View view2131624430;

  /**
   * target is final so the three anonymous listeners can capture it; each keeps the activity
   * reachable until unbind removes it.
   */
  @UiThread
  public MyIdcardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txt_back, "field 'txt_back' and method 'click'");
    target.txt_back = Utils.castView(view, R.id.txt_back, "field 'txt_back'", TextView.class);
    view2131624468 = view;
    // The debounce flag is shared by all DebouncingOnClickListener instances, so a tap on the
    // phone link right after one on back is dropped if it comes before the main thread re-enables
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_phone, "field 'txt_phone' and method 'click'");
    target.txt_phone = Utils.castView(view, R.id.txt_phone, "field 'txt_phone'", TextView.class);
    view2131624477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_edit, "field 'txt_edit' and method 'click'");
    target.txt_edit = Utils.castView(view, R.id.txt_edit, "field 'txt_edit'", TextView.class);
    view2131624430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The three layouts and the text and edit fields below have no handler, so they are set on the
    // activity directly and need no field in this class.
    target.ln_isapprove = Utils.findRequiredViewAsType(source, R.id.ln_isapprove, "field 'ln_isapprove'", LinearLayout.class);
    target.ln_noapprove = Utils.findRequiredViewAsType(source, R.id.ln_noapprove, "field 'ln_noapprove'", LinearLayout.class);
    target.ln_idtips = Utils.findRequiredViewAsType(source, R.id.ln_idtips, "field 'ln_idtips'", LinearLayout.class);
    target.txt_name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.txt_idname = Utils.findRequiredViewAsType(source, R.id.txt_idname, "field 'txt_idname'", TextView.class);
    target.txt_idnumbe = Utils.findRequiredViewAsType(source, R.id.txt_idnumbe, "field 'txt_idnumbe'", TextView.class);
    target.ed_name = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'ed_name'", EditText.class);
    target.ed_idcardname = Utils.findRequiredViewAsType(source, R.id.ed_idcardname, "field 'ed_idcardname'", EditText.class);
    target.ed_idcardnnumber = Utils.findRequiredViewAsType(source, R.id.ed_idcardnnumber, "field 'ed_idcardnnumber'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws before changing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txt_back = null;
    target.txt_phone = null;
    target.txt_edit = null;
    target.ln_isapprove = null;
    target.ln_noapprove = null;
    target.ln_idtips = null;
    target.txt_name = null;
    target.txt_idname = null;
    target.txt_idnumbe = null;
    target.ed_name = null;
    target.ed_idcardname = null;
    target.ed_idcardnnumber = null;

    // Listeners are removed through the stored views, which are still set here even though the
    // activity's own fields were just cleared.
    view2131624468.setOnClickListener(null);
    view2131624468 = null;
    view2131624477.setOnClickListener(null);
    view2131624477 = null;
    view2131624430.setOnClickListener(null);
    view2131624430 = null;

    this.target = null;
  }
}
