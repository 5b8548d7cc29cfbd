/*
 * Drives the topic detail screen, DiscussionActivity, through Android view calls and checks what
 * it shows and stores. openS1 starts from a home TopActivity, selects page 2 of its pager and
 * clicks the first row of the 城市建设 list. tab then switches the topic's own pager and returns a
 * page fragment once its loading view is gone. Each test reads one page or button: the overview
 * statistics and follow toggle, the body and attachments, expert and public opinions with the tag
 * filter, share, invite, and the login or profile prompts. Their effects are checked in the tables
 * of the shared `server` (logs, subjectFollows, messages, invites).
 */
package cn.talriria.meeting.ui.detail;

import static cn.talriria.meeting.Host.click;
import static cn.talriria.meeting.Host.next;
import static cn.talriria.meeting.Host.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.standin.Server.Rec;
import cn.talriria.meeting.standin.Users;
import cn.talriria.meeting.ui.login.LoginActivity;
import cn.talriria.meeting.ui.my.MyInformatEditActivity;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
import cn.talriria.meeting.ui.top.DiscussionFragment;
import cn.talriria.meeting.ui.top.DiscussionHotFragment;
import cn.talriria.meeting.ui.top.TopActivity;
import cn.talriria.meeting.utils.DataHelper;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;

public class TopicDetailTest extends AppTest {

    private static Rec user(String name, String phone) {
        // Every user made here gets the same password, and each test passes its own phone number
        // so that its rows can be told apart by user id.
        return Users.add(server, name, phone, "abc123");
    }

    /** From the home tab's 城市建设 list, the row of 地铁十一号线 (s1) opens DiscussionActivity. */
    public static DiscussionActivity openS1(TopActivity top) {
        // Page 2 is selected first, so that the fragment lookup on the next line finds the 城市建设
        // list with a view to search.
        ViewPager tabs = (ViewPager) top.findViewById(R.id.viewpager);
        tabs.setCurrentItem(2);
        ListView list = Host.fragment(top, DiscussionFragment.class, "城市建设").getView().findViewById(R.id.lv_content);
        // Clicking position 0 needs the adapter in place; before it is set, the list has no row to
        // open.
        Host.until(() -> list.getAdapter() != null);
        list.performItemClick(list, 0, 0);
        DiscussionActivity topic = next(top, DiscussionActivity.class);
        // Checking the title proves that row 0 really is topic s1, because callers go on to assert
        // s1's data.
        assertEquals("地铁十一号线站点设置征求意见", Host.text(topic, R.id.page_title));
        return topic;
    }

    /** Shows a tab of the topic and returns its page once it has a view. */
    public static <F extends Fragment> F tab(FragmentActivity topic, int index, Class<F> type) {
        ((ViewPager) topic.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        // With smoothScroll false the page switches at once, and the idle step lets the fragment
        // be created before Host.page looks for it.
        Host.idle();
        F page = Host.page(topic, type);
        // A page counts as ready only when its R.id.loading view is GONE, so callers read its
        // lists after the data request has settled.
        Host.until(() -> page.getView() != null && page.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        return page;
    }

    /** The list of a page once it has rows. */
    private static ListView rows(Fragment page, int id) {
        ListView list = page.getView().findViewById(id);
        // This waits for at least one row, so it suits only lists that are expected to have data.
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void aTopicOpensOnItsBodyAndTheViewIsLoggedForAUser() {
        Rec reader = user("看议题的人", "13800000051");
        DiscussionActivity topic = openS1(Host.home(reader));
        // A topic opens on pager index 1, the body, and not on the overview at index 0.
        assertEquals(1, ((ViewPager) topic.findViewById(R.id.view_pager)).getCurrentItem());
        // The view log is written by the server, so the test waits for a logs row for this user.
        // That row must carry parentId s1 and recordType "3".
        Host.until(() -> !server.all("logs", "userId", reader.s("id")).isEmpty());
        Rec log = server.one("logs", "userId", reader.s("id"));
        assertEquals("s1", log.s("parentId"));
        assertEquals("3", log.s("recordType"));

        // The visitor half counts the logs table, opens s1 without a user, lets one second pass
        // and expects the count unchanged.
        TopActivity visitorHome = Host.home(null);
        int logs = server.table("logs").size();
        openS1(visitorHome);
        Host.pass(Duration.ofSeconds(1));
        assertEquals(logs, server.table("logs").size());
    }

    @Test
    public void theOverviewShowsTagStatisticsAndFollowsTheTopic() {
        Rec follower = user("关注者", "13800000052");
        TopActivity top = Host.home(follower);
        DiscussionActivity topic = openS1(top);
        DetailDiscussionFragment overview = tab(topic, 0, DetailDiscussionFragment.class);
        ListView stats = rows(overview, R.id.ls_listone);
        // s1 has two tag groups. Group 0 is the age tag with three bars, and bar 1 reads 31-50岁.
        assertEquals(2, stats.getAdapter().getCount());
        View ages = stats.getAdapter().getView(0, null, stats);
        assertEquals("标签1: 年龄", ((TextView) ages.findViewById(R.id.txt_title)).getText().toString());
        GridView bars = ages.findViewById(R.id.list);
        assertEquals(3, bars.getAdapter().getCount());
        assertEquals("31-50岁", ((TextView) bars.getAdapter().getView(1, null, bars).findViewById(R.id.name)).getText().toString());

        // txt_sugg works as the follow toggle. A click shows a toast, turns 关注议题 into 已关注 and adds
        // one subjectFollows row for the user.
        TextView follow = overview.getView().findViewById(R.id.txt_sugg);
        assertEquals("关注议题", follow.getText().toString());
        assertEquals("添加关注成功", Host.toastAfter(follow::performClick));
        assertEquals("已关注", follow.getText().toString());
        assertEquals(1, server.all("subjectFollows", "userId", follower.s("id")).size());

        // The topic is finished and reopened from the same home screen, which shows the followed
        // state is read back from the server. The second click then removes the row.
        topic.finish();
        DetailDiscussionFragment again = tab(openS1(top), 0, DetailDiscussionFragment.class);
        TextView followAgain = again.getView().findViewById(R.id.txt_sugg);
        assertEquals("已关注", followAgain.getText().toString());
        assertEquals("取消关注成功", Host.toastAfter(followAgain::performClick));
        assertTrue(server.all("subjectFollows", "userId", follower.s("id")).isEmpty());
    }

    @Test
    public void theBodyUsesTheChosenFontSizeAndListsTheAttachments() {
        TopActivity top = Host.home(user("读正文的人", "13800000053"));
        DetailBodyFragment body = tab(openS1(top), 1, DetailBodyFragment.class);
        TextView content = body.getView().findViewById(R.id.txt_content);
        // getTextSize is in pixels. Dividing by scaledDensity turns it back into sp, which is
        // compared with a Constants.txtsize entry within 0.01. With no textsize preference saved,
        // entry 1 is expected.
        assertEquals(Constants.txtsize[1], content.getTextSize() / content.getResources().getDisplayMetrics().scaledDensity, 0.01);
        Host.until(() -> Host.text(body.getActivity(), R.id.txt_accessorynum).equals("附件2个"));

        HashMap<String, Object> size = new HashMap<>();
        size.put("size", 3);
        // Storing {"size": 3} under "textsize" makes the next opened body use
        // Constants.txtsize[3]. The first topic stays open underneath.
        DataHelper.savePreferencesData("textsize", size, top);
        DiscussionActivity topic = openS1(top);
        DetailBodyFragment larger = tab(topic, 1, DetailBodyFragment.class);
        TextView largerContent = larger.getView().findViewById(R.id.txt_content);
        assertEquals(Constants.txtsize[3], largerContent.getTextSize() / largerContent.getResources().getDisplayMetrics().scaledDensity, 0.01);

        // The attachment count loads separately, so ln_accessory is tapped only after "附件2个"
        // shows. It opens AccessoryActivity with the same two files.
        Host.until(() -> Host.text(topic, R.id.txt_accessorynum).equals("附件2个"));
        larger.getView().findViewById(R.id.ln_accessory).performClick();
        AccessoryActivity files = next(topic, AccessoryActivity.class);
        ListView list = (ListView) files.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("站点规划图.pdf", Host.texts(list.getAdapter().getView(0, null, list)).get(0));
    }

    @Test
    public void expertOpinionsRefreshAndOpenTheOpinionTheExpertAndTheComments() {
        TopActivity top = Host.home(user("看专家的人", "13800000054"));
        DiscussionActivity topic = openS1(top);
        DetailProfessorFragment experts = tab(topic, 2, DetailProfessorFragment.class);
        ListView list = rows(experts, R.id.list_pub);
        assertEquals(2, list.getAdapter().getCount());

        // A third expert message for s1 is put straight into the messages table, so only a new
        // fetch triggered by onRefresh can raise the count from 2 to 3.
        server.insert("messages", "id", "m90", "subjectId", "s1", "userId", "e1", "conten", "补充：换乘站要有无障碍设施。", "createDate", 1781100000000L);
        try {
            experts.onRefresh();
            Host.pass(Duration.ofMillis(300));
            Host.until(() -> list.getAdapter().getCount() == 3);
        } finally {
            // The finally block removes m90 even when the wait fails, leaving the messages table
            // as it was for the clicks below.
            server.table("messages").remove(server.one("messages", "id", "m90"));
        }

        // Row 0 opens OpinionActivity with that opinion's text. Row 1's avatar opens
        // UserInfoActivity with uId e2, and its txt_seeinfo opens ReviewActivity with message id
        // m2.
        list.performItemClick(list, 0, 0);
        assertEquals("建议在大学城增设站点，并与既有线路换乘。", Host.text(next(topic, OpinionActivity.class), R.id.txt_content));
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.img_user).performClick();
        Host.idle();
        assertEquals("e2", next(topic, UserInfoActivity.class).getIntent().getStringExtra("uId"));
        row.findViewById(R.id.txt_seeinfo).performClick();
        Host.idle();
        assertEquals("m2", next(topic, ReviewActivity.class).getIntent().getStringExtra("id"));
    }

    /** Taps a tag of the filter popup: the cell of a group's grid. */
    private static void pickTag(ListView groups, int group, int tag) {
        // Row `group` is built fresh through getView with no convertView, and cell `tag` of its
        // grid is clicked, using the cell's position as its id too. The idle step lets the click
        // take effect before the next pick.
        GridView cells = groups.getAdapter().getView(group, null, groups).findViewById(R.id.list);
        cells.performItemClick(cells, tag, tag);
        Host.idle();
    }

    @Test
    public void publicOpinionsAreFilteredByTheChosenTags() {
        TopActivity top = Host.home(user("筛选者", "13800000055"));
        DetailWillFragment opinions = tab(openS1(top), 3, DetailWillFragment.class);
        ListView list = rows(opinions, R.id.list_pub);
        // Without a filter, s1 has three public opinions, and each row must show its own item.
        assertEquals(3, list.getAdapter().getCount());
        Host.assertRowsShowTheirOwnItems(list);

        opinions.getView().findViewById(R.id.ln_chose).performClick();
        Host.until(() -> Host.popup().findViewById(R.id.ok) != null);
        View popup = Host.popup();
        ListView groups = popup.findViewById(R.id.list);
        // Picking tag 1 of group 0 and tag 2 of group 1 gives the summary "31-50岁/自驾", the names
        // joined by "/".
        pickTag(groups, 0, 1);
        pickTag(groups, 1, 2);
        assertEquals("31-50岁/自驾", ((TextView) popup.findViewById(R.id.txt_chose)).getText().toString());
        // the popup's rows, drawn again, still show the picked tags
        ((BaseAdapter) groups.getAdapter()).notifyDataSetChanged();
        Host.idle();
        // After the redraw, cell 1 of the age group has white text, the marking of a picked tag.
        GridView ages = groups.getChildAt(0).findViewById(R.id.list);
        assertEquals(Color.WHITE, ((TextView) ages.getChildAt(1).findViewById(R.id.txt_tips)).getCurrentTextColor());
        // ok applies the filter. The list shrinks from 3 rows to 1, and the page's
        // txt_filtrateword repeats the popup summary.
        popup.findViewById(R.id.ok).performClick();
        Host.until(() -> list.getAdapter().getCount() == 1);
        assertTrue(Host.texts(list.getAdapter().getView(0, null, list)).contains("站点太少，建议加密。"));
        // the row 王小明's opinion showed before the filter now shows 刘强's, who gave no industry, degree or age
        Host.assertRowsShowTheirOwnItems(list);
        assertEquals("31-50岁/自驾", ((TextView) opinions.getView().findViewById(R.id.txt_filtrateword)).getText().toString());
    }

    @Test
    public void afterAFilterWithNoMatchTheFilterCanBeChangedAgain() {
        TopActivity top = Host.home(user("无结果筛选者", "13800000059"));
        DetailWillFragment opinions = tab(openS1(top), 3, DetailWillFragment.class);
        // This waits for the unfiltered opinions to load before the filter is opened.
        rows(opinions, R.id.list_pub);
        View chose = opinions.getView().findViewById(R.id.ln_chose);
        chose.performClick();
        Host.until(() -> Host.popup().findViewById(R.id.ok) != null);
        // Tag 2 of the age group alone matches no opinion, so the page shows rela_nodata. Tapping
        // ln_chose again must still open the popup with its ok button.
        pickTag(Host.popup().findViewById(R.id.list), 0, 2);
        Host.popup().findViewById(R.id.ok).performClick();
        Host.until(() -> opinions.getView().findViewById(R.id.rela_nodata).getVisibility() == View.VISIBLE);
        Host.tap(chose);
        assertTrue(Host.popup().findViewById(R.id.ok) != null);
    }

    @Test
    public void shareHandsTheTopicToEachPlatform() {
        DiscussionActivity topic = openS1(Host.home(user("分享者", "13800000056")));
        // The share popup is opened anew for each of the four buttons, and every button must give
        // the same 分享成功啦 toast.
        for (int button : new int[]{R.id.ln_share_weix, R.id.ln_share_weixfr, R.id.ln_share_qq, R.id.ln_share_sina}) {
            click(topic, R.id.img_share);
            View popup = Host.popup();
            assertEquals("分享成功啦", Host.toastAfter(() -> popup.findViewById(button).performClick()));
        }
    }

    @Test
    public void inviteAFollowedUserToTheTopic() {
        Rec me = user("邀请人", "13800000057");
        // The two stans rows make p1 and p2 the users this user follows, and these are the only
        // rows the invite list should show.
        server.insert("stans", "userId", me.s("id"), "followUserId", "p1");
        server.insert("stans", "userId", me.s("id"), "followUserId", "p2");
        DiscussionActivity topic = openS1(Host.home(me));
        click(topic, R.id.ln_invite);
        ShareActivity invite = next(topic, ShareActivity.class);
        // ShareActivity receives the topic id under "id" and the whole SubjectSetBean under
        // "body".
        assertEquals("s1", invite.getIntent().getStringExtra("id"));
        assertEquals("s1", ((cn.talriria.meeting.entity.DisHotEntity.ResponseBean.SubjectSetBean)
                invite.getIntent().getSerializableExtra("body")).getId());
        ListView followed = (ListView) invite.findViewById(R.id.list);
        Host.until(() -> followed.getAdapter() != null);
        assertEquals(2, followed.getAdapter().getCount());

        View row = followed.getAdapter().getView(0, null, followed);
        // Two ways of inviting are checked: row 0's txt_invite button and a click on row 1 itself.
        // The invites rows are then read in that order, p1 before p2, by inventUserId.
        assertEquals("邀请成功", Host.toastAfter(() -> row.findViewById(R.id.txt_invite).performClick()));
        assertEquals("邀请成功", Host.toastAfter(() -> followed.performItemClick(followed, 1, 1)));
        assertEquals("p1", server.all("invites", "userId", me.s("id")).get(0).s("inventUserId"));
        assertEquals("p2", server.all("invites", "userId", me.s("id")).get(1).s("inventUserId"));
    }

    @Test
    public void aVisitorIsSentToLoginAndAnIncompleteProfileToTheEditor() {
        TopActivity visitorHome = Host.home(null);
        DiscussionActivity topic = openS1(visitorHome);
        DetailDiscussionFragment overview = tab(topic, 0, DetailDiscussionFragment.class);
        // A visitor tapping follow gets a popup. Its txt_login finishes the topic and opens
        // LoginActivity from the home screen.
        overview.getView().findViewById(R.id.txt_sugg).performClick();
        Host.popup().findViewById(R.id.txt_login).performClick();
        Host.idle();
        assertTrue(topic.isFinishing());
        assertTrue(next(visitorHome) instanceof LoginActivity);

        TopActivity home = Host.home(user("资料不全的人", "13800000058"));
        DiscussionActivity mine = openS1(home);
        // For a newly added user, getLabel() is expected to be false. The ln_edit popup then leads
        // to MyInformatEditActivity instead of login.
        assertFalse(BaseApplication.getLabel());
        click(mine, R.id.ln_edit);
        Host.popup().findViewById(R.id.txt_login).performClick();
        Host.idle();
        assertTrue(next(mine) instanceof MyInformatEditActivity);
    }
}
