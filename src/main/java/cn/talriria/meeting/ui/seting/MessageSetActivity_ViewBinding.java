/*
 * Connects MessageSetActivity's fields to the views of its inflated layout and sends clicks on the
 * back arrow to its click method. The constructor looks up each id, stores the view in the
 * matching field and keeps the back view so its listener can be removed later. unbind clears the
 * fields, drops that listener and forgets the target.
 */
package cn.talriria.meeting.ui.seting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talriria.meeting.R;

public class MessageSetActivity_ViewBinding<T extends MessageSetActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null after unbind, which is how a second
   * unbind is detected.
   */
  protected T target;

  private View imgBackView;

  @UiThread
  public MessageSetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so a bad layout fails at bind
    // time instead of later with a null field.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'click'");
    target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been posted
    // back, so a quick double tap calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.img_clear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'img_clear'", ImageView.class);
    target.page_title = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'page_title'", TextView.class);
    // bgaphla is bound as a plain View, so no type check is made for it.
    target.bgaphla = Utils.findRequiredView(source, R.id.bgaphla, "field 'bgaphla'");
    target.TogBtn_professor = Utils.findRequiredViewAsType(source, R.id.TogBtn_professor, "field 'TogBtn_professor'", ToggleButton.class);
    target.TogBtn_people = Utils.findRequiredViewAsType(source, R.id.TogBtn_people, "field 'TogBtn_people'", ToggleButton.class);
    target.TogBtn_mekeepsugg = Utils.findRequiredViewAsType(source, R.id.TogBtn_mekeepsugg, "field 'TogBtn_mekeepsugg'", ToggleButton.class);
    target.TogBtn_mekeep = Utils.findRequiredViewAsType(source, R.id.TogBtn_mekeep, "field 'TogBtn_mekeep'", ToggleButton.class);
    target.TogBtn_mezan = Utils.findRequiredViewAsType(source, R.id.TogBtn_mezan, "field 'TogBtn_mezan'", ToggleButton.class);
    target.TogBtn_meprivate = Utils.findRequiredViewAsType(source, R.id.TogBtn_meprivate, "field 'TogBtn_meprivate'", ToggleButton.class);
    target.TogBtn_meping = Utils.findRequiredViewAsType(source, R.id.TogBtn_meping, "field 'TogBtn_meping'", ToggleButton.class);
    target.TogBtn_meinvite = Utils.findRequiredViewAsType(source, R.id.TogBtn_meinvite, "field 'TogBtn_meinvite'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second call, because the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_back = null;
    target.img_clear = null;
    target.page_title = null;
    target.bgaphla = null;
    target.TogBtn_professor = null;
    target.TogBtn_people = null;
    target.TogBtn_mekeepsugg = null;
    target.TogBtn_mekeep = null;
    target.TogBtn_mezan = null;
    target.TogBtn_meprivate = null;
    target.TogBtn_meping = null;
    target.TogBtn_meinvite = null;

    // Removes the listener so the back view no longer holds the target through the anonymous
    // listener.
    imgBackView.setOnClickListener(null);
    imgBackView = null;

    this.target = null;
  }
}
