/*
 * Checks the screens reached from the Me tab's settings. Each test acts through the UI and then
 * reads the shared server's tables to confirm what was stored. It waits with Host.until where the
 * app answers asynchronously. The helpers chain: user adds an account, settings opens
 * SetingActivity from a Me tab, and account opens AccountActivity and waits for it to finish
 * loading. logsIn drops the saved session and logs in from the login screen, which proves a
 * credential change took effect.
 */
package cn.talriria.meeting.ui.seting;

import static cn.talriria.meeting.Host.click;
import static cn.talriria.meeting.Host.codeSentTo;
import static cn.talriria.meeting.Host.next;
import static cn.talriria.meeting.Host.server;
import static cn.talriria.meeting.Host.text;
import static cn.talriria.meeting.Host.toastAfter;
import static cn.talriria.meeting.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.R;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.standin.Server.Rec;
import cn.talriria.meeting.standin.Users;
import cn.talriria.meeting.ui.detail.DetailBodyFragment;
import cn.talriria.meeting.ui.detail.TopicDetailTest;
import cn.talriria.meeting.ui.login.LoginActivity;
import cn.talriria.meeting.ui.login.LoginTest;
import cn.talriria.meeting.ui.my.MeTabTest;
import cn.talriria.meeting.ui.my.MyFragment;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
import cn.talriria.meeting.ui.top.DiscussionHotFragment;
import cn.talriria.meeting.ui.top.TopActivity;
import cn.talriria.meeting.utils.DataHelper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The settings screens, each reached from the 我的 tab's 设置. */
public class SettingsTest extends AppTest {

    /**
     * Every account made here gets the password abc123, which the binding and password tests log
     * in with.
     */
    private static Rec user(String name, String account) {
        return Users.add(server, name, account, "abc123");
    }

    /**
     * Opens settings from a fresh Me tab for the user.
     */
    private static SetingActivity settings(Rec user) {
        return settings(MeTabTest.meTab(user));
    }

    /**
     * Reuses an existing Me tab, for tests that later switch tabs through that fragment's parent.
     */
    private static SetingActivity settings(MyFragment me) {
        click(me, R.id.img_edit);
        return next(me, SetingActivity.class);
    }

    /**
     * Waiting for the loading view to become GONE means the binding labels are filled before a
     * test reads them.
     */
    private static AccountActivity account(SetingActivity settings) {
        click(settings, R.id.ln_accountpw);
        AccountActivity account = next(settings, AccountActivity.class);
        Host.until(() -> account.findViewById(R.id.loading).getVisibility() == View.GONE);
        return account;
    }

    /** The banner above the 推荐 list of a freshly started home tab, or null when it shows none. */
    private static View banner(Rec user) {
        // Host.home starts a new home tab on each call, so the banner reflects whatever image
        // setting is saved at that moment.
        ListView list = Host.fragment(Host.home(user), DiscussionHotFragment.class, "推荐").getView().findViewById(R.id.lv_content);
        Host.until(() -> list.getAdapter() != null);
        return list.findViewById(R.id.banner);
    }

    /** Logs in from the login screen with an account and a password, as after a fresh start. */
    private static boolean logsIn(String account, String password) {
        // Removing the "authenticatedUser" preference discards the session of the test's user, so
        // the login below really checks the typed credentials. The result is true only when the
        // toast equals the login-success text.
        DataHelper.clearPreferencesData("authenticatedUser", RuntimeEnvironment.getApplication());
        Activity login = LoginTest.accountLogin();
        type(login, R.id.ed_login_account, account);
        type(login, R.id.ed_login_password, password);
        return toastAfter(() -> click(login, R.id.btn_login_submit)).equals("登录成功");
    }

    @Test
    public void imageFreeModeHidesTheBannerUntilItIsTurnedOff() {
        Rec me = user("省流量的人", "13800000111");
        // Turning the toggle on saves image-free mode, so the next home tab has no banner.
        // Reopening settings must show the toggle still checked, and turning it off brings the
        // banner back.
        click(settings(me), R.id.mTogBtn);
        assertNull(banner(me));
        SetingActivity again = settings(me);
        assertTrue(((CompoundButton) again.findViewById(R.id.mTogBtn)).isChecked());
        click(again, R.id.mTogBtn);
        assertNotNull(banner(me));
    }

    @Test
    public void clearingTheCacheEmptiesGlidesDiskCache() throws Exception {
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // A 2048-byte file in Glide's photo cache dir is shown as 2.0KB (2048 / 1024 = 2.0).
        // Clicking the clear row must bring it to 0B.
        Files.write(new File(cache, "cached-image").toPath(), new byte[2048]);
        SetingActivity settings = settings(user("清缓存的人", "13800000112"));
        assertEquals("2.0KB", text(settings, R.id.txt_cachesize));
        click(settings, R.id.ln_cacher);
        assertEquals("0B", text(settings, R.id.txt_cachesize));
    }

    @Test
    public void theChosenFontSizeShowsInThePreviewAndInATopicsBody() {
        MyFragment me = MeTabTest.meTab(user("看大字的人", "13800000113"));
        SetingActivity settings = settings(me);
        click(settings, R.id.ln_font);
        FontSizeActivity font = next(settings, FontSizeActivity.class);
        SeekBar bar = (SeekBar) font.findViewById(R.id.seekbar);
        // setProgress causes no touch, so the stop-tracking callback is fired by hand. The
        // listener then moves progress 70 to 66, which stands for size index 2 in
        // Constants.txtsize.
        bar.setProgress(70);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(66, bar.getProgress());
        TextView preview = (TextView) font.findViewById(R.id.txt_detail);
        // getTextSize returns pixels, so dividing by scaledDensity gives the sp value compared
        // with the table entry.
        float scaled = font.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(Constants.txtsize[2], preview.getTextSize() / scaled, 0.01);

        // The Me tab's parent is the TabActivity. Switching it to the home tab and opening topic
        // s1 shows that the same size applies to a topic body, found on the detail's tab at index
        // 1.
        TabActivity main = (TabActivity) me.getParent();
        main.getTabHost().setCurrentTabByTag("首页");
        DetailBodyFragment body = TopicDetailTest.tab(TopicDetailTest.openS1((TopActivity) Host.tab(main)), 1, DetailBodyFragment.class);
        TextView content = body.getView().findViewById(R.id.txt_content);
        assertEquals(Constants.txtsize[2], content.getTextSize() / scaled, 0.01);
    }

    @Test
    public void theBlacklistListsOpensRemovesAndClears() {
        Rec me = user("拉黑的人", "13800000114");
        // Two blacklist rows for this user, p2 then p3, give a two-row list whose row 0 is p2.
        server.insert("blacklists", "userId", me.s("id"), "blacklistId", "p2");
        server.insert("blacklists", "userId", me.s("id"), "blacklistId", "p3");
        SetingActivity settings = settings(me);
        click(settings, R.id.ln_blacklist);
        BlackListActivity black = next(settings, BlackListActivity.class);
        ListView list = (ListView) black.findViewById(R.id.list);
        Host.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list, 0, 0);
        assertEquals("p2", next(black, UserInfoActivity.class).getIntent().getStringExtra("uId"));

        // The row view is built straight from the adapter because the cancel button sits inside
        // the row. Removing p2 must leave only p3 on the server.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("移除黑名单成功", toastAfter(() -> row.findViewById(R.id.txt_cancel).performClick()));
        Host.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("p3", server.one("blacklists", "userId", me.s("id")).s("blacklistId"));

        // Clearing asks for confirmation in a popup. After OK, the no-data layout shows and no
        // blacklist row remains for the user.
        click(black, R.id.img_clear);
        assertEquals("清空黑名单成功", toastAfter(() -> Host.popup().findViewById(R.id.ok).performClick()));
        Host.until(() -> black.findViewById(R.id.rela_nodata).getVisibility() == View.VISIBLE);
        assertTrue(server.all("blacklists", "userId", me.s("id")).isEmpty());
    }

    @Test
    public void feedbackNeedsMoreThanTenCharacters() {
        Rec me = user("提反馈的人", "13800000115");
        SetingActivity settings = settings(me);
        click(settings, R.id.ln_feedback);
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        // Exactly ten characters are refused and eleven are accepted, so the check requires more
        // than ten. The stored feedback must equal the typed text.
        type(feedback, R.id.sugg_content, "一二三四五六七八九十");
        assertEquals("请输入10字符以上的意见", toastAfter(() -> click(feedback, R.id.txt_submit)));
        type(feedback, R.id.sugg_content, "一二三四五六七八九十一");
        assertEquals("提交反馈成功", toastAfter(() -> click(feedback, R.id.txt_submit)));
        assertEquals("一二三四五六七八九十一", server.one("feedback", "createBy", me.s("id")).s("content"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        SetingActivity settings = settings(user("看版本的人", "13800000116"));
        click(settings, R.id.ln_aboutus);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertEquals("当前版本:V 1.0", text(about, R.id.vname));
        click(about, R.id.ln_deal);
        assertTrue(next(about) instanceof DealActivity);
    }

    @Test
    public void notificationSwitchesAreSavedOnLeavingAndShownAgain() {
        Rec me = user("管通知的人", "13800000117");
        // Every switch is stored as "0" except commentMe, which is "1", so the screen's loaded
        // state can be told apart from its defaults.
        Rec saved = server.insert("pushes", "userId", me.s("id"));
        for (String key : new String[]{"subNewExpert", "subNewPeople", "followNewMsg", "followMe", "praiseMe", "privateMsg", "inventMsg"}) {
            saved.put(key, "0");
        }
        saved.put("commentMe", "1");
        SetingActivity settings = settings(me);
        click(settings, R.id.ln_message);
        MessageSetActivity switches = next(settings, MessageSetActivity.class);
        // As the asserts show, a switch is checked when its stored value is "0". commentMe "1"
        // shows TogBtn_meping unchecked, and toggling TogBtn_mezan and TogBtn_meping saves
        // praiseMe "1" and commentMe "0".
        Host.until(() -> !((CompoundButton) switches.findViewById(R.id.TogBtn_meping)).isChecked());
        click(switches, R.id.TogBtn_mezan);
        click(switches, R.id.TogBtn_meping);
        // The server is polled only after img_back, because the switches are saved on leaving the
        // screen.
        click(switches, R.id.img_back);
        Host.until(() -> server.one("pushes", "userId", me.s("id")).s("praiseMe").equals("1"));
        assertEquals("0", server.one("pushes", "userId", me.s("id")).s("commentMe"));

        click(settings, R.id.ln_message);
        MessageSetActivity again = next(settings, MessageSetActivity.class);
        Host.until(() -> !((CompoundButton) again.findViewById(R.id.TogBtn_mezan)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.TogBtn_meping)).isChecked());
    }

    @Test
    public void theAccountBindsAndUnbindsPlatformsAndUnbindsAPhoneWhileAnotherLoginRemains() {
        Rec me = user("绑账号的人", "13800000118");
        // An extra email login for the same user lets the phone binding be removed later. The
        // phone label keeps the first three and last four digits: 13800000118 shows as
        // 138****0118.
        server.insert("logins", "id", "l-mail", "userId", me.s("id"), "loginTypeId", "2", "thirdId", "bind@example.com", "password", "abc123");
        AccountActivity account = account(settings(me));
        assertEquals("138****0118", text(account, R.id.txt_phonebind));
        assertEquals("未绑定", text(account, R.id.bound_winxin));

        // Turning the WeChat toggle on creates a login with third id wx-0001 for this user, and
        // turning it off deletes that row.
        click(account, R.id.weixinTogBtn);
        Host.until(() -> "绑定成功".equals(Host.toast()) && text(account, R.id.bound_winxin).equals("微信用户"));
        assertTrue(((CompoundButton) account.findViewById(R.id.weixinTogBtn)).isChecked());
        assertEquals(me.s("id"), server.one("logins", "thirdId", "wx-0001").s("userId"));

        assertEquals("解绑成功", toastAfter(() -> click(account, R.id.weixinTogBtn)));
        Host.until(() -> server.one("logins", "thirdId", "wx-0001") == null
                && account.findViewById(R.id.loading).getVisibility() == View.GONE);

        // Confirming in the popup removes the phone login. The email login is then the only one
        // left, so unbinding email is refused with a toast.
        click(account, R.id.ln_phone);
        assertEquals("解绑成功", toastAfter(() -> Host.popup().findViewById(R.id.txt_exit).performClick()));
        Host.until(() -> text(account, R.id.txt_phonebind).equals("未绑定"));
        assertNull(server.one("logins", "thirdId", "13800000118"));
        assertEquals("只有一个账号，不可进行解除绑定操作", toastAfter(() -> click(account, R.id.ln_mail)));
    }

    @Test
    public void aPlatformAccountBindsAPhoneWithAPasswordAndThenLogsInWithIt() {
        // This user's only login is a platform one with an empty password, so setting a password
        // is refused until a phone or email is bound.
        Rec me = server.insert("users", "id", "u-wb", "name", "微博来的人", "photo", "", "userType", "1");
        server.insert("logins", "id", "l-wb", "userId", "u-wb", "loginTypeId", "5", "thirdId", "wb-0009", "thirdName", "微博来的人", "password", "");
        AccountActivity account = account(settings(me));
        assertEquals("第三方登录，请先绑定手机或邮箱，再设置", toastAfter(() -> click(account, R.id.ln_repw)));
        click(account, R.id.ln_phone);
        PhoneActivity phone = next(account, PhoneActivity.class);
        // An account made on 13800000121 makes that number count as already bound when it is
        // typed.
        user("占用者", "13800000121");
        type(phone, R.id.ed_register_num, "13800000121");
        assertEquals("该手机已经绑定，请重新输入", toastAfter(() -> click(phone, R.id.tv_timertextview)));
        type(phone, R.id.ed_register_num, "13800000119");
        assertEquals("验证码已发送", toastAfter(() -> click(phone, R.id.tv_timertextview)));
        // a second code sent five minutes later has its own ten minutes
        Host.sendASecondCodeFiveMinutesLater(phone);
        type(phone, R.id.ed_register_captcha, codeSentTo("13800000119"));
        click(phone, R.id.btn_sendphone);
        // Once the code is accepted, BoundThirdActivity sets the password for the new phone login.
        // After success the phone screen finishes, the account shows 138****0119, and that phone
        // and password log in.
        BoundThirdActivity password = next(phone, BoundThirdActivity.class);
        type(password, R.id.ed_register_num, "newpw1");
        type(password, R.id.ed_register_numb, "newpw1");
        assertEquals("绑定成功", toastAfter(() -> click(password, R.id.btn_registerpw_submit)));
        Host.until(() -> phone.isFinishing() && text(account, R.id.txt_phonebind).equals("138****0119"));
        assertTrue(logsIn("13800000119", "newpw1"));
    }

    @Test
    public void anEmailIsBoundWithItsCodeAndLogsInWithTheAccountsPassword() {
        Rec me = user("绑邮箱的人", "13800000120");
        user("占用者", "taken@example.com");
        AccountActivity account = account(settings(me));
        click(account, R.id.ln_mail);
        ChengMailActivity mail = next(account, ChengMailActivity.class);
        type(mail, R.id.ed_register_num, "taken@example.com");
        assertEquals("该账号已存在", toastAfter(() -> click(mail, R.id.tv_timertextview)));
        type(mail, R.id.ed_register_num, "mine@example.com");
        toastAfter(() -> click(mail, R.id.tv_timertextview));
        // a second code sent five minutes later has its own ten minutes
        Host.sendASecondCodeFiveMinutesLater(mail);
        type(mail, R.id.ed_register_captcha, codeSentTo("mine@example.com"));
        assertEquals("绑定成功", toastAfter(() -> click(mail, R.id.btn_sendphone)));
        Host.until(() -> text(account, R.id.txt_mailbind).equals("mi**@example.com"));
        assertTrue(logsIn("mine@example.com", "abc123"));
    }

    @Test
    public void changingThePasswordChecksTheOldOneThenLogsOut() {
        MyFragment me = MeTabTest.meTab(user("改密码的人", "13800000122"));
        SetingActivity settings = settings(me);
        AccountActivity account = account(settings);
        click(account, R.id.ln_repw);
        // Changing the password first asks for the current one in a popup. A wrong one gives the
        // failure toast, and the right one opens PassWordNewActivity.
        View check = Host.popup();
        ((TextView) check.findViewById(R.id.ed_login_password)).setText("wrong1");
        assertEquals("验证失败", toastAfter(() -> check.findViewById(R.id.txt_exit).performClick()));

        click(account, R.id.ln_repw);
        View again = Host.popup();
        ((TextView) again.findViewById(R.id.ed_login_password)).setText("abc123");
        assertEquals("验证成功", toastAfter(() -> again.findViewById(R.id.txt_exit).performClick()));
        PassWordNewActivity change = next(account, PassWordNewActivity.class);
        type(change, R.id.ed_register_num, "xyz789");
        type(change, R.id.ed_register_numb, "xyz789");
        // Submitting finishes both the account and settings screens and starts LoginActivity from
        // the Me tab with visitor extra "5". Only the new password is then tried and must log in.
        click(change, R.id.btn_registerpw_submit);
        Host.until(() -> account.isFinishing() && settings.isFinishing());
        LoginActivity login = next(me, LoginActivity.class);
        assertEquals("5", login.getIntent().getStringExtra("visitor"));
        assertTrue(logsIn("13800000122", "xyz789"));
    }
}
