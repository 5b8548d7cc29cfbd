/*
 * Binds PersonalDataSActivity's fields to views found by id in source. Clicks on
 * btn_registerpw_back, btn_registerpw_submit, txt_degree, txt_schooltime and txt_zhtime all go to
 * the activity's single click method. txt_school, txt_zhname, txt_who and loading are bound as
 * fields only, with no listeners. Each clickable view is also kept privately so unbind can remove
 * its listener. unbind clears all nine fields and five listeners and throws if called twice.
 */
package cn.talriria.meeting.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talriria.meeting.R;

public class PersonalDataSActivity_ViewBinding<T extends PersonalDataSActivity> implements Unbinder {
  protected T target;

  private View btnRegisterpwBackView;

  private View btnRegisterpwSubmitView;

  private View txtDegreeView;

  private View txtSchooltimeView;

  private View txtZhtimeView;

  @UiThread
  public PersonalDataSActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws, naming the field and method in its message, if the id is absent
    // from the layout.
    View view = Utils.findRequiredView(source, R.id.btn_registerpw_back, "field 'btn_registerpw_back' and method 'click'");
    target.btn_registerpw_back = Utils.castView(view, R.id.btn_registerpw_back, "field 'btn_registerpw_back'", Button.class);
    btnRegisterpwBackView = view;
    // The debouncing listener ignores a second click until the first has been handled on the main
    // thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_registerpw_submit, "field 'btn_registerpw_submit' and method 'click'");
    target.btn_registerpw_submit = Utils.castView(view, R.id.btn_registerpw_submit, "field 'btn_registerpw_submit'", Button.class);
    btnRegisterpwSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    // These TextViews are bound as clickable and are not typed into, so the activity reacts to the
    // tap in click.
    view = Utils.findRequiredView(source, R.id.txt_degree, "field 'txt_degree' and method 'click'");
    target.txt_degree = Utils.castView(view, R.id.txt_degree, "field 'txt_degree'", TextView.class);
    txtDegreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    // Bound by type directly, with no listener, since it is only read or written as an EditText.
    target.txt_school = Utils.findRequiredViewAsType(source, R.id.txt_school, "field 'txt_school'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_schooltime, "field 'txt_schooltime' and method 'click'");
    target.txt_schooltime = Utils.castView(view, R.id.txt_schooltime, "field 'txt_schooltime'", TextView.class);
    txtSchooltimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.txt_zhname = Utils.findRequiredViewAsType(source, R.id.txt_zhname, "field 'txt_zhname'", EditText.class);
    target.txt_who = Utils.findRequiredViewAsType(source, R.id.txt_who, "field 'txt_who'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_zhtime, "field 'txt_zhtime' and method 'click'");
    target.txt_zhtime = Utils.castView(view, R.id.txt_zhtime, "field 'txt_zhtime'", TextView.class);
    txtZhtimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    // findRequiredViewAsType also throws if the view is not a RelativeLayout.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails because target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_registerpw_back = null;
    target.btn_registerpw_submit = null;
    target.txt_degree = null;
    target.txt_school = null;
    target.txt_schooltime = null;
    target.txt_zhname = null;
    target.txt_who = null;
    target.txt_zhtime = null;
    target.loading = null;

    // The saved views are used here to drop their listeners, which capture target.
    btnRegisterpwBackView.setOnClickListener(null);
    btnRegisterpwBackView = null;
    btnRegisterpwSubmitView.setOnClickListener(null);
    btnRegisterpwSubmitView = null;
    txtDegreeView.setOnClickListener(null);
    txtDegreeView = null;
    txtSchooltimeView.setOnClickListener(null);
    txtSchooltimeView = null;
    txtZhtimeView.setOnClickListener(null);
    txtZhtimeView = null;

    // Clearing target marks the binding as spent for the check above.
    this.target = null;
  }
}
