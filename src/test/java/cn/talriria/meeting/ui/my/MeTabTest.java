/*
 * Drives the 我的 tab and the screens it opens: the profile and its editor, identity, drafts,
 * replies, recently viewed, the personal lists, the avatar upload and logging out. The helpers
 * chain: meTab opens the tab and waits for its loading view to go, myProfile and profileEditor
 * start from it and wait for their own screen to load, so every test begins on a loaded page.
 * After each submit the test checks records in server (users, education, drafts, logs) and, for
 * login and logout, the authenticatedUser preferences read through DataHelper. Tests that change
 * data mostly add a new user with Users.add, leaving p1's records as the other tests expect them.
 */
package cn.talriria.meeting.ui.my;

import static cn.talriria.meeting.Host.click;
import static cn.talriria.meeting.Host.next;
import static cn.talriria.meeting.Host.server;
import static cn.talriria.meeting.Host.text;
import static cn.talriria.meeting.Host.toastAfter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.standin.Server.Rec;
import cn.talriria.meeting.standin.Users;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;
import cn.talriria.meeting.ui.detail.LabelActivity;
import cn.talriria.meeting.ui.detail.SendMessageActivity;
import cn.talriria.meeting.ui.login.LoginActivity;
import cn.talriria.meeting.ui.login.SignUpTest;
import cn.talriria.meeting.ui.seting.SetingActivity;
import cn.talriria.meeting.utils.DataHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The main screen's 我的 tab and the screens it opens. */
public class MeTabTest extends AppTest {

    /** The 我的 tab once its page has loaded, logged in as the user or as a visitor when the user is null. */
    public static MyFragment meTab(Rec user) {
        // A null user opens the tab as a visitor; waiting for the loading view to go keeps callers
        // from reading text before the page has filled in.
        MyFragment me = (MyFragment) Host.tab(user, "我的");
        Host.until(() -> me.findViewById(R.id.loading).getVisibility() == View.GONE);
        return me;
    }

    private static Rec p1() {
        return server.one("users", "id", "p1");
    }

    /**
     * Unlike the message tests' rows this waits on the screen's loading view rather than the
     * adapter and checks no count, so callers assert the count themselves.
     */
    private static ListView rows(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        Host.until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void myPageShowsMyNameCountsWorkAndEducation() {
        MyFragment me = meTab(p1());
        // Education is waited for instead of asserted straight away, because it can still be
        // filling in after the loading view is gone.
        Host.until(() -> text(me, R.id.txt_education).equals("华南理工大学|本科"));
        assertEquals("王小明", text(me, R.id.user_name));
        assertEquals("1", text(me, R.id.txt_suggnum));
        assertEquals("2", text(me, R.id.txt_mekeepnum));
        assertEquals("1", text(me, R.id.txt_keepmenum));
        assertEquals("1", text(me, R.id.txt_repleynumber));
        assertEquals("4", text(me, R.id.txt_ping));
        assertEquals("软件|工程师", text(me, R.id.txt_work));
        // p1's profile is complete, so the 完善资料 entry stays hidden.
        assertEquals(View.GONE, me.findViewById(R.id.ln_dataperfect).getVisibility());
    }

    @Test
    public void aVisitorIsAskedToLogInAndThenSeesTheirPage() {
        Rec user = Users.add(server, "后登录的人", "13800000101", "abc123");
        MyFragment me = meTab(null);
        // As a visitor the name field shows the visitor label instead of a name.
        assertEquals("游客    如需查看更多请登录", text(me, R.id.user_name));
        // A visitor tapping drafts gets the login popup; the login screen it starts carries
        // visitor "4" and, after logging in, returns result code 4 and the tab reloads as that
        // user.
        click(me, R.id.ln_draft);
        Host.popup().findViewById(R.id.txt_login).performClick();
        LoginActivity login = next(me, LoginActivity.class);
        assertEquals("4", login.getIntent().getStringExtra("visitor"));
        // Switches the login screen to account and password entry before typing.
        click(login, R.id.tv_login_account_toggle);
        Host.type(login, R.id.ed_login_account, "13800000101");
        Host.type(login, R.id.ed_login_password, "abc123");
        click(login, R.id.btn_login_submit);
        // Waits for the login screen to finish and for the tab to finish reloading, since the name
        // is read next.
        Host.until(() -> login.isFinishing() && me.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("后登录的人", text(me, R.id.user_name));
        assertEquals(4, shadowOf(login).getResultCode());
        click(me, R.id.ln_draft);
        assertTrue(next(me) instanceof MyDraftActivity);
        // The logged-in id is kept in the authenticatedUser preferences under userId.
        assertEquals(user.s("id"), DataHelper.getPreferencesData("authenticatedUser", me).get("userId"));
    }

    @Test
    public void aPickedImageBecomesMyAvatar() throws Exception {
        // A small file is put in the public Pictures directory so the picker has an image to
        // return; its bytes are compared below with what server received, so the upload must send
        // the file unchanged.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, (byte) 0xff, (byte) 0xd9};
        Files.write(new File(pictures, "me.jpg").toPath(), image);
        MyFragment me = meTab(p1());
        // The toast is captured around the avatar tap and Host.next(me), which takes the picker
        // screen the tap starts.
        assertEquals("更新头像成功", toastAfter(() -> {
            click(me, R.id.usericon);
            Host.next(me);
        }));
        // The stored photo URL ends in the image's key; the substring after the last '/' is the
        // key server.images is read with, so for ".../img/a.jpg" that is "a.jpg".
        String photo = p1().s("photo");
        assertTrue(photo.startsWith("http://203.0.113.10:8260/discussion/img/"));
        assertArrayEquals(image, server.images.get(photo.substring(photo.lastIndexOf('/') + 1)));
    }

    /** 我的资料 of the user, opened from the 我的 tab, once loaded. */
    private static MyInformationActivity myProfile(Rec user) {
        MyFragment me = meTab(user);
        // txt_myinfo is only tapped once it is visible on the loaded page.
        Host.until(() -> me.findViewById(R.id.txt_myinfo).getVisibility() == View.VISIBLE);
        click(me, R.id.txt_myinfo);
        MyInformationActivity profile = next(me, MyInformationActivity.class);
        Host.until(() -> profile.findViewById(R.id.loading).getVisibility() == View.GONE);
        return profile;
    }

    @Test
    public void myProfileShowsWhatIEnteredAndOpensTheEditor() {
        MyInformationActivity profile = myProfile(p1());
        assertEquals("王小明", text(profile, R.id.txt_username));
        assertEquals("广州", text(profile, R.id.txt_locplace));
        assertEquals("软件 | 工程师", text(profile, R.id.txt_trade));
        // The gender icon is identified by the mipmap resource its drawable was created from.
        assertEquals(R.mipmap.icon_male,
                shadowOf(((ImageView) profile.findViewById(R.id.img_gender)).getDrawable()).getCreatedFromResId());
        assertEquals(1, ((ListView) profile.findViewById(R.id.list_edu)).getAdapter().getCount());
        click(profile, R.id.txt_edit);
        assertTrue(next(profile) instanceof MyInformatEditActivity);
    }

    @Test
    public void myProfileShowsARowPerEducationRecord() {
        // A second education record for p1, so the profile's education list must show two rows.
        server.insert("education", "userId", "p1", "education", "4", "schoolName", "清华大学", "starTime", 1346428800000L);
        ListView education = (ListView) myProfile(p1()).findViewById(R.id.list_edu);
        assertTrue(education.isShown());
        assertEquals(2, education.getAdapter().getCount());
    }

    /** The profile editor, opened from the 我的 tab's 完善资料 entry, once loaded. */
    private static MyInformatEditActivity profileEditor(MyFragment me) {
        click(me, R.id.ln_dataperfect);
        MyInformatEditActivity edit = next(me, MyInformatEditActivity.class);
        // citylist and templist must also be loaded, since the area and industry pickers opened
        // from the editor read them.
        Host.until(() -> edit.findViewById(R.id.loading).getVisibility() == View.GONE && edit.citylist != null && edit.templist != null);
        return edit;
    }

    @Test
    public void completingMyProfileSavesItAndAllowsOpinions() {
        Rec user = Users.add(server, "新来的", "13800000102", "abc123");
        MyFragment me = meTab(user);
        MyInformatEditActivity edit = profileEditor(me);
        // btn_mam is saved as sex "1" below.
        click(edit, R.id.btn_mam);
        click(edit, R.id.txt_birthday);
        ((DatePicker) Host.dialog().findViewById(R.id.date_picker)).updateDate(1990, 4, 20);
        Host.confirm();
        click(edit, R.id.txt_place);
        Host.until(() -> Host.dialog() != null && Host.dialog().isShowing() && Host.dialog().findViewById(R.id.city) != null);
        Host.pick(R.id.province, 0);
        Host.pick(R.id.city, 2);
        // a province with fewer cities than the chosen index starts again at its first city
        Host.pick(R.id.province, 1);
        Host.confirm();
        // The industry, income and degree pickers reuse the province and city wheel ids; industry
        // row 2 with sub-row 1 is saved as professionId 302 and shown as 保险.
        click(edit, R.id.txt_trade);
        Host.pick(R.id.province, 2);
        Host.pick(R.id.city, 1);
        Host.confirm();
        Host.type(edit, R.id.txt_job, "出纳");
        click(edit, R.id.txt_income);
        // Income row 2 is saved as income "2".
        Host.pick(R.id.province, 2);
        Host.confirm();
        click(edit, R.id.txt_degree);
        Host.pick(R.id.province, 4);
        Host.confirm();
        Host.type(edit, R.id.txt_school, "复旦大学");
        // Submitting must report 提交成功 before the saved record is read.
        assertEquals("提交成功", toastAfter(() -> click(edit, R.id.txt_submit)));

        Rec saved = server.one("users", "id", user.s("id"));
        assertEquals("1", saved.s("sex"));
        assertEquals("3101", saved.s("areaId"));
        assertEquals("302", saved.s("professionId"));
        assertEquals("2", saved.s("income"));
        assertEquals("复旦大学", server.one("education", "userId", user.s("id")).s("schoolName"));
        // Completing the profile turns on the flag that the test name ties to being allowed to
        // post opinions.
        assertTrue(BaseApplication.getLabel());
        // The tab picks up the new industry and job without being reopened, and the 完善资料 entry is
        // hidden again.
        Host.until(() -> text(me, R.id.txt_work).equals("保险|出纳"));
        assertEquals(View.GONE, me.findViewById(R.id.ln_dataperfect).getVisibility());
    }

    @Test
    public void reopenedPickersCancelledOrConfirmedWithoutAChoiceKeepTheChosenAreaAndIndustry() {
        Rec user = Users.add(server, "改资料的", "13800000103", "abc123");
        MyFragment me = meTab(user);
        MyInformatEditActivity edit = profileEditor(me);
        // The shared picker sequence from SignUpTest must leave the confirmed area and industry
        // shown, and submit them as areaId 4403 and professionId 302.
        SignUpTest.pickThenCancelAnotherThenReopenAndConfirm(edit);
        assertEquals("广东 深圳", text(edit, R.id.txt_place).trim());
        assertEquals("金融 - 保险", text(edit, R.id.txt_trade));
        assertEquals("提交成功", toastAfter(() -> click(edit, R.id.txt_submit)));
        Rec saved = server.one("users", "id", user.s("id"));
        assertEquals("4403", saved.s("areaId"));
        assertEquals("302", saved.s("professionId"));
    }

    @Test
    public void theIdentityScreenStepsFromTheFormToTheApprovedPanelAndDials() {
        MyFragment me = meTab(p1());
        // The first tap on txt_edit opens the form and turns the button into 确定; the second shows
        // the approved panel, hides the button and shows the ID number with its middle masked.
        click(me, R.id.ln_identification);
        MyIdcardActivity id = next(me, MyIdcardActivity.class);
        click(id, R.id.txt_edit);
        assertEquals(View.VISIBLE, id.findViewById(R.id.ln_noapprove).getVisibility());
        assertEquals("确定", text(id, R.id.txt_edit));
        click(id, R.id.txt_edit);
        assertEquals(View.VISIBLE, id.findViewById(R.id.ln_isapprove).getVisibility());
        assertEquals(View.GONE, id.findViewById(R.id.txt_edit).getVisibility());
        assertEquals("21*************1314", text(id, R.id.txt_idnumbe));
        click(id, R.id.txt_phone);
        // Tapping the phone starts a dial intent whose tel: number is the identification_tipphone
        // string.
        Intent dial = shadowOf(id).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + id.getString(R.string.identification_tipphone), dial.getDataString());
    }

    @Test
    public void aDraftOpensInTheEditorAndLeavesTheListOncePublished() {
        // Turns on the flag the profile test shows being set on completion, so this new user,
        // whose profile is empty, can publish a draft.
        BaseApplication.setLabel(true);
        Rec user = Users.add(server, "写草稿的人", "13800000103", "abc123");
        // Two drafts for the new user; row 0 is the one for s2, and it is the one opened and
        // published.
        server.insert("drafts", "parentId", "s2", "userId", user.s("id"), "content", "电梯补贴要公开。", "createDate", 1781500000000L);
        server.insert("drafts", "parentId", "s4", "userId", user.s("id"), "content", "校门口要限速。", "createDate", 1781600000000L);
        MyFragment me = meTab(user);
        click(me, R.id.ln_draft);
        MyDraftActivity drafts = next(me, MyDraftActivity.class);
        ListView list = rows(drafts);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list, 0, 0);
        SendMessageActivity write = next(drafts, SendMessageActivity.class);
        Host.until(() -> text(write, R.id.sugg_content).equals("电梯补贴要公开。"));
        // Submitting a draft goes through LabelActivity, and only its submit publishes; the draft
        // list then drops to one row without being reopened.
        click(write, R.id.txt_submit);
        LabelActivity labels = next(write, LabelActivity.class);
        Host.until(() -> labels.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("提交成功", toastAfter(() -> click(labels, R.id.txt_submit)));
        Host.until(() -> list.getAdapter().getCount() == 1);

        // Clearing through img_clear and the popup's ok deletes every draft in server and switches
        // the screen to its empty view.
        click(drafts, R.id.img_clear);
        Host.popup().findViewById(R.id.ok).performClick();
        Host.until(() -> server.all("drafts", "userId", user.s("id")).isEmpty()
                && drafts.findViewById(R.id.rela_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void myRepliesListWhatIWrote() {
        MyFragment me = meTab(p1());
        click(me, R.id.ln_reply);
        MyReplyActivity replies = next(me, MyReplyActivity.class);
        ListView list = rows(replies);
        assertEquals(1, list.getAdapter().getCount());
        List<String> row = Host.texts(list.getAdapter().getView(0, null, list));
        // Passing the row's texts as the message shows what the row held when the check fails.
        assertTrue(row.toString(), row.contains("希望大家多提意见。") && row.contains("地铁十一号线站点设置征求意见"));
    }

    @Test
    public void recentlyViewedListsNewestFirstOpensARowAndClears() {
        // Three viewed items of different recordType; s3's createDate 1781800000000 is the newest,
        // so the topic s3 is row 0 and tapping it opens DiscussionTempActivity for s3.
        server.insert("logs", "userId", "p1", "parentId", "p2", "recordType", "1", "subjectUserId", "", "createDate", 1781700000000L);
        server.insert("logs", "userId", "p1", "parentId", "s3", "recordType", "3", "subjectUserId", "", "createDate", 1781800000000L);
        server.insert("logs", "userId", "p1", "parentId", "org2", "recordType", "2", "subjectUserId", "", "createDate", 1781600000000L);
        MyFragment me = meTab(p1());
        click(me, R.id.ln_lately);
        MyLatelyActivity lately = next(me, MyLatelyActivity.class);
        ListView list = rows(lately);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("义务教育阶段课后服务收费标准", text(list.getAdapter().getView(0, null, list), R.id.txt_title));
        list.performItemClick(list, 0, 0);
        DiscussionTempActivity topic = next(lately, DiscussionTempActivity.class);
        assertEquals("s3", topic.getIntent().getStringExtra("id"));

        click(lately, R.id.img_clear);
        Host.popup().findViewById(R.id.ok).performClick();
        // Clearing the list deletes all of p1's logs in server.
        Host.until(() -> server.all("logs", "userId", "p1").isEmpty());
    }

    @Test
    public void aViewedOpinionShowsItsAuthorTopicAndText() {
        // A viewed opinion (recordType 4) names its author through subjectUserId, so the row shows
        // exactly the author with the topic and the author with the opinion's text.
        server.insert("logs", "userId", "p1", "parentId", "m5", "recordType", "4", "subjectUserId", "p3", "createDate", 1781700000000L);
        MyFragment me = meTab(p1());
        click(me, R.id.ln_lately);
        ListView list = rows(next(me, MyLatelyActivity.class));
        assertEquals(List.of("刘强 的回答地铁十一号线站点设置征求意见", "刘强 : 站点太少，建议加密。"),
                Host.texts(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void myListsOpenWithoutAUserSoTheyShowMine() {
        MyFragment me = meTab(p1());
        // entries and screens are paired by index, each tap checked against the screen class at
        // the same position.
        int[] entries = {R.id.my_sugg, R.id.my_mekeep, R.id.my_keepme, R.id.ln_coll, R.id.ln_keep};
        Class<?>[] screens = {MySuggActivity.class, MyMeKeepActivity.class, MyKeepMeActivity.class, MyCollectActivity.class,
                MyKeepActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(me, entries[i]);
            Activity list = next(me);
            assertEquals(screens[i], list.getClass());
            // Each screen is started without uId, which is how these lists show the logged-in
            // user's own items.
            assertNull(list.getIntent().getStringExtra("uId"));
            // Each screen is finished and the looper run before the next tap, so the next loop
            // reads the newly started screen.
            list.finish();
            Host.idle();
        }
    }

    @Test
    public void loggingOutFromSettingsClearsTheUserAndOpensTheLoginScreen() {
        MyFragment me = meTab(p1());
        // img_edit opens the settings screen.
        click(me, R.id.img_edit);
        SetingActivity settings = next(me, SetingActivity.class);
        click(settings, R.id.btn_exit);
        Host.popup().findViewById(R.id.txt_exit).performClick();
        Host.idle();
        LoginActivity login = next(me, LoginActivity.class);
        // Logging out starts the login screen with visitor "5", finishes the main screen, empties
        // the authenticatedUser preferences and leaves the login screen open.
        assertEquals("5", login.getIntent().getStringExtra("visitor"));
        assertTrue(me.getParent().isFinishing());
        assertTrue(DataHelper.getPreferencesData("authenticatedUser", me).isEmpty());
        assertFalse(login.isFinishing());
    }
}
