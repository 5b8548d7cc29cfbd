/*
 * Wires the views of a layout into a MyFragment and sends taps on fifteen of them to the
 * fragment's single click(View) method. The constructor looks up each id under the given source
 * view, casts it to the field's declared type and stores it in the target. Views that also take
 * clicks are kept in private fields here as well. unbind reverses this in one pass: it nulls every
 * target field, detaches each stored listener and finally drops the target. It must therefore run
 * once after construction, and the fragment must not read a bound field afterwards.
 */
package cn.talriria.meeting.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talriria.meeting.R;

/**
 * The type parameter lets this binder serve MyFragment or any subclass, because only fields and
 * the click method declared on MyFragment are touched.
 */
public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared as the last step of unbind; a null here is what marks the
   * bindings as already released.
   */
  protected T target;

  /**
   * This field and the fourteen below each hold one view that received a click listener, so unbind
   * can still reach that view after it has nulled the target's own field for it.
   */
  private View view2131624334;

  private View view2131624368;

  private View view2131624384;

  private View view2131624370;

  private View view2131624372;

  private View view2131624374;

  private View view2131624376;

  private View view2131624303;

  private View view2131624379;

  private View view2131624380;

  private View view2131624382;

  private View view2131624393;

  private View view2131624395;

  private View view2131624264;

  private View view2131624396;

  @UiThread
  public MyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView builds its exception message from this description when the id is not found
    // under source, so the text names both the field and the handler that expected the view.
    view = Utils.findRequiredView(source, R.id.img_edit, "field 'img_edit' and method 'click'");
    // castView throws if the found view is not an ImageView, so the layout and the declared field
    // type must agree.
    target.img_edit = Utils.castView(view, R.id.img_edit, "field 'img_edit'", ImageView.class);
    view2131624334 = view;
    // DebouncingOnClickListener calls doClick only while its shared enabled flag is set, then
    // clears the flag and posts a re-enable to the view. A second tap on this or any other
    // debounced view before that post runs is dropped. Every handler here forwards to
    // target.click, which has to tell the views apart by getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Views without a click handler are fetched and cast in one call and need no field in this
    // class, since unbind only has to null them on the target.
    target.sc_all = Utils.findRequiredViewAsType(source, R.id.sc_all, "field 'sc_all'", ScrollView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.usericon, "field 'usericon' and method 'click'");
    target.usericon = Utils.castView(view, R.id.usericon, "field 'usericon'", ImageView.class);
    view2131624368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_lately, "field 'ln_lately' and method 'click'");
    target.ln_lately = Utils.castView(view, R.id.ln_lately, "field 'ln_lately'", LinearLayout.class);
    view2131624384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ln_my = Utils.findRequiredViewAsType(source, R.id.ln_my, "field 'ln_my'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ln_identification, "field 'ln_identification' and method 'click'");
    target.ln_identification = Utils.castView(view, R.id.ln_identification, "field 'ln_identification'", LinearLayout.class);
    view2131624370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.ln_draft, "field 'ln_draft' and method 'click'");
    target.ln_draft = Utils.castView(view, R.id.ln_draft, "field 'ln_draft'", LinearLayout.class);
    view2131624380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_reply, "field 'ln_reply' and method 'click'");
    target.ln_reply = Utils.castView(view, R.id.ln_reply, "field 'ln_reply'", LinearLayout.class);
    view2131624382 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // bgaphla is taken as a plain View with no cast, so any view type under that id satisfies it.
    target.bgaphla = Utils.findRequiredView(source, R.id.bgaphla, "field 'bgaphla'");
    target.txt_suggnum = Utils.findRequiredViewAsType(source, R.id.txt_suggnum, "field 'txt_suggnum'", TextView.class);
    target.txt_mekeepnum = Utils.findRequiredViewAsType(source, R.id.txt_mekeepnum, "field 'txt_mekeepnum'", TextView.class);
    target.txt_keepmenum = Utils.findRequiredViewAsType(source, R.id.txt_keepmenum, "field 'txt_keepmenum'", TextView.class);
    target.txt_draftnumber = Utils.findRequiredViewAsType(source, R.id.txt_draftnumber, "field 'txt_draftnumber'", TextView.class);
    target.txt_repleynumber = Utils.findRequiredViewAsType(source, R.id.txt_repleynumber, "field 'txt_repleynumber'", TextView.class);
    target.txt_tips1 = Utils.findRequiredViewAsType(source, R.id.txt_tips1, "field 'txt_tips1'", TextView.class);
    target.txt_tips2 = Utils.findRequiredViewAsType(source, R.id.txt_tips2, "field 'txt_tips2'", TextView.class);
    target.txt_tips3 = Utils.findRequiredViewAsType(source, R.id.txt_tips3, "field 'txt_tips3'", TextView.class);
    target.txt_zan = Utils.findRequiredViewAsType(source, R.id.txt_zan, "field 'txt_zan'", TextView.class);
    target.txt_ping = Utils.findRequiredViewAsType(source, R.id.txt_ping, "field 'txt_ping'", TextView.class);
    target.list_id = Utils.findRequiredViewAsType(source, R.id.list_id, "field 'list_id'", ListView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.ln_authentication = Utils.findRequiredViewAsType(source, R.id.ln_authentication, "field 'ln_authentication'", LinearLayout.class);
    target.ln_fav = Utils.findRequiredViewAsType(source, R.id.ln_fav, "field 'ln_fav'", LinearLayout.class);
    target.ln_work = Utils.findRequiredViewAsType(source, R.id.ln_work, "field 'ln_work'", LinearLayout.class);
    target.ln_edu = Utils.findRequiredViewAsType(source, R.id.ln_edu, "field 'ln_edu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ln_dataperfect, "field 'ln_dataperfect' and method 'click'");
    target.ln_dataperfect = Utils.castView(view, R.id.ln_dataperfect, "field 'ln_dataperfect'", LinearLayout.class);
    view2131624393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.txt_good = Utils.findRequiredViewAsType(source, R.id.txt_good, "field 'txt_good'", TextView.class);
    target.txt_work = Utils.findRequiredViewAsType(source, R.id.txt_work, "field 'txt_work'", TextView.class);
    target.txt_education = Utils.findRequiredViewAsType(source, R.id.txt_education, "field 'txt_education'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_myinfo, "field 'txt_myinfo' and method 'click'");
    target.txt_myinfo = Utils.castView(view, R.id.txt_myinfo, "field 'txt_myinfo'", TextView.class);
    view2131624395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_nodata, "field 'rela_nodata' and method 'click'");
    target.rela_nodata = Utils.castView(view, R.id.rela_nodata, "field 'rela_nodata'", RelativeLayout.class);
    view2131624264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_nowifi, "field 'rela_nowifi' and method 'click'");
    target.rela_nowifi = Utils.castView(view, R.id.rela_nowifi, "field 'rela_nowifi'", RelativeLayout.class);
    view2131624396 = view;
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
    // The check comes before any field is touched, so a repeated call fails without side effects.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is nulled, including those without listeners, so the fragment no longer
    // holds the old views; any later access to these fields in the fragment sees null.
    target.img_edit = null;
    target.sc_all = null;
    target.user_name = null;
    target.usericon = null;
    target.ln_lately = null;
    target.ln_my = null;
    target.ln_identification = null;
    target.my_sugg = null;
    target.my_mekeep = null;
    target.my_keepme = null;
    target.ln_keep = null;
    target.ln_coll = null;
    target.ln_draft = null;
    target.ln_reply = null;
    target.bgaphla = null;
    target.txt_suggnum = null;
    target.txt_mekeepnum = null;
    target.txt_keepmenum = null;
    target.txt_draftnumber = null;
    target.txt_repleynumber = null;
    target.txt_tips1 = null;
    target.txt_tips2 = null;
    target.txt_tips3 = null;
    target.txt_zan = null;
    target.txt_ping = null;
    target.list_id = null;
    target.loading = null;
    target.ln_authentication = null;
    target.ln_fav = null;
    target.ln_work = null;
    target.ln_edu = null;
    target.ln_dataperfect = null;
    target.txt_good = null;
    target.txt_work = null;
    target.txt_education = null;
    target.txt_myinfo = null;
    target.rela_nodata = null;
    target.rela_nowifi = null;

    // Each stored view has its listener removed before its reference is dropped, which breaks the
    // chain from view to listener to target. The order of the pairs does not matter, but within a
    // pair the listener must be cleared first, or the call would run on a null reference.
    view2131624334.setOnClickListener(null);
    view2131624334 = null;
    view2131624368.setOnClickListener(null);
    view2131624368 = null;
    view2131624384.setOnClickListener(null);
    view2131624384 = null;
    view2131624370.setOnClickListener(null);
    view2131624370 = null;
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
    view2131624380.setOnClickListener(null);
    view2131624380 = null;
    view2131624382.setOnClickListener(null);
    view2131624382 = null;
    view2131624393.setOnClickListener(null);
    view2131624393 = null;
    view2131624395.setOnClickListener(null);
    view2131624395 = null;
    view2131624264.setOnClickListener(null);
    view2131624264 = null;
    view2131624396.setOnClickListener(null);
    view2131624396 = null;

    // Cleared last, so the guard above trips only once the whole release has finished.
    this.target = null;
  }
}
