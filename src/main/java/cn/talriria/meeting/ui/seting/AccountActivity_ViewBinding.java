/*
 * Connects AccountActivity's view fields to layout views by id, using ButterKnife's Utils helpers.
 * Clicks on the back icon and on the mail, phone and password rows all go to target.click. The
 * constructor does every lookup and attaches the listeners. unbind nulls the target's fields,
 * detaches the listeners and drops the target.
 */
package cn.talriria.meeting.ui.seting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talriria.meeting.R;

public class AccountActivity_ViewBinding<T extends AccountActivity> implements Unbinder {
    /**
     * Set to null by unbind, so a second call to unbind throws IllegalStateException.
     */
    protected T target;

    /**
     * These four views are kept only so unbind can remove their click listeners.
     */
    private View imgBackView;
    private View lnMailView;
    private View lnPhoneView;
    private View lnRepwView;

    @UiThread
    public AccountActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string appears in the exception that Utils throws when the id is missing
        // from the layout.
        view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'click'");
        target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
        imgBackView = view;
        // A debouncing listener drops a click that arrives before the previous click's posted
        // reset has run, so quick repeat taps call click only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        target.img_clear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'img_clear'", ImageView.class);
        target.page_title = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'page_title'", TextView.class);
        // Bound as a plain View, without a type check.
        target.bgaphla = Utils.findRequiredView(source, R.id.bgaphla, "field 'bgaphla'");
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'",RelativeLayout.class);
        target.txt_mailbind = Utils.findRequiredViewAsType(source, R.id.txt_mailbind, "field 'txt_mailbind'", TextView.class);
        target.txt_phonebind = Utils.findRequiredViewAsType(source, R.id.txt_phonebind, "field 'txt_phonebind'", TextView.class);
        target.bound_winxin = Utils.findRequiredViewAsType(source, R.id.bound_winxin, "field 'bound_winxin'", TextView.class);
        target.bound_qq = Utils.findRequiredViewAsType(source, R.id.bound_qq, "field 'bound_qq'", TextView.class);
        target.bound_sina = Utils.findRequiredViewAsType(source, R.id.bound_sina, "field 'bound_sina'", TextView.class);

        target.weixinTogBtn = Utils.findRequiredViewAsType(source, R.id.weixinTogBtn, "field 'weixinTogBtn'", ToggleButton.class);
        target.qqTogBtn = Utils.findRequiredViewAsType(source, R.id.qqTogBtn, "field 'qqTogBtn'", ToggleButton.class);
        target.boTogBtn = Utils.findRequiredViewAsType(source, R.id.boTogBtn, "field 'boTogBtn'", ToggleButton.class);

        // The mail, phone and password rows have no fields; they are looked up only to route their
        // clicks.
        view = Utils.findRequiredView(source, R.id.ln_mail, "method 'click'");
        lnMailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ln_phone, "method 'click'");
        lnPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_repw, "method 'click'");
        lnRepwView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice or unbinding after a failed bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.img_back = null;
        target.img_clear = null;
        target.page_title = null;
        target.bgaphla = null;
        target.loading = null;

        target.txt_mailbind = null;
        target.txt_phonebind = null;

        target.bound_winxin = null;
        target.bound_qq = null;
        target.bound_sina = null;

        target.weixinTogBtn = null;
        target.qqTogBtn = null;
        target.boTogBtn = null;

        // The listeners are removed so the views no longer hold the activity through target.click.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        lnMailView.setOnClickListener(null);
        lnMailView = null;
        lnPhoneView.setOnClickListener(null);
        lnPhoneView = null;
        lnRepwView.setOnClickListener(null);
        lnRepwView = null;

        this.target = null;
    }
}
