/*
 * Covers another user's page (UserInfoActivity for p1), following, blacklisting and reporting that
 * user, the lists the page links to, and an organisation page with its four tabs. pageOfP1 reaches
 * the page through topic s1's opinion tab, tapping the first row's avatar, and waits until the
 * follow button has loaded. Each action is checked against server tables such as stans,
 * blacklists, reports, logs, messages and collections. Two rows helpers wait for a list's adapter
 * in an activity or in a fragment's view; neither checks a count, so each test asserts its own
 * counts.
 */
package cn.talriria.meeting.ui.personal;

import static cn.talriria.meeting.Host.click;
import static cn.talriria.meeting.Host.next;
import static cn.talriria.meeting.Host.server;
import static cn.talriria.meeting.Host.text;
import static cn.talriria.meeting.Host.toastAfter;
import static cn.talriria.meeting.ui.detail.TopicDetailTest.openS1;
import static cn.talriria.meeting.ui.detail.TopicDetailTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.OrganDynamicEntity;
import cn.talriria.meeting.standin.Server.Rec;
import cn.talriria.meeting.standin.Users;
import cn.talriria.meeting.ui.detail.DetailWillFragment;
import cn.talriria.meeting.ui.detail.DiscussionActivity;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;
import cn.talriria.meeting.ui.detail.OpinionWillActivity;
import cn.talriria.meeting.ui.my.KeepOrganizationFragment;
import cn.talriria.meeting.ui.my.KeepTopicFragment;
import cn.talriria.meeting.ui.my.KeepUsersFragment;
import cn.talriria.meeting.ui.my.MyCollectActivity;
import cn.talriria.meeting.ui.my.MyKeepActivity;
import cn.talriria.meeting.ui.my.MyKeepMeActivity;
import cn.talriria.meeting.ui.my.MyMeKeepActivity;
import cn.talriria.meeting.ui.my.MyOrganDynamicAllFragment;
import cn.talriria.meeting.ui.my.MyOrganDynamicFragment;
import cn.talriria.meeting.ui.my.MyOrganDynamicGoodFragment;
import cn.talriria.meeting.ui.my.MyOrganDynamicInfoFragment;
import cn.talriria.meeting.ui.my.MyOrganizationActivity;
import cn.talriria.meeting.ui.my.MySuggActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The page of 王小明 (p1), reached from his avatar in the 民意 tab of 地铁十一号线. */
public class PeopleTest extends AppTest {

    private static UserInfoActivity pageOfP1(Rec me) {
        DiscussionActivity topic = openS1(Host.home(me));
        // Tab index 3 of topic s1 is its opinion list, whose first row's avatar belongs to p1.
        DetailWillFragment opinions = tab(topic, 3, DetailWillFragment.class);
        ListView list = opinions.getView().findViewById(R.id.list_pub);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_user).performClick();
        Host.idle();
        UserInfoActivity page = next(topic, UserInfoActivity.class);
        // The follow button must also be visible, since callers read its text right away.
        Host.until(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE
                && page.findViewById(R.id.txt_keep).getVisibility() == View.VISIBLE);
        return page;
    }

    private static ListView rows(Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(id);
        // Waits only for an adapter, not for items; callers assert the count themselves.
        Host.until(() -> list.getAdapter() != null);
        return list;
    }

    private static Rec user(String name, String phone) {
        // Every test passes a different phone so its user is a separate record.
        return Users.add(server, name, phone, "abc123");
    }

    @Test
    public void aUsersPageShowsTheProfileAndCountsAndTheVisitIsLogged() {
        Rec me = user("访客甲", "13800000081");
        UserInfoActivity page = pageOfP1(me);
        assertEquals("王小明", text(page, R.id.user_name));
        assertEquals("软件|工程师", text(page, R.id.txt_work));
        Host.until(() -> text(page, R.id.txt_education).equals("华南理工大学|本科"));
        assertEquals("1", text(page, R.id.txt_suggnum));
        assertEquals("2", text(page, R.id.txt_mekeepnum));
        assertEquals("1", text(page, R.id.txt_keepmenum));
        assertEquals("4", text(page, R.id.txt_ping));
        // The visit is logged once with parentId p1 and recordType "1"; the wait needs both the
        // visitor's log and exactly one log about p1.
        Host.until(() -> server.one("logs", "userId", me.s("id")) != null && server.all("logs", "parentId", "p1").size() == 1);
        assertEquals("1", server.one("logs", "parentId", "p1").s("recordType"));
    }

    @Test
    public void followAndUnfollowAUser() {
        Rec me = user("关注王小明的人", "13800000082");
        UserInfoActivity page = pageOfP1(me);
        assertEquals("关注", text(page, R.id.txt_keep));
        assertEquals("关注成功", toastAfter(() -> click(page, R.id.txt_keep)));
        assertEquals("已关注", text(page, R.id.txt_keep));
        page.finish();

        // Reopening the page reads the follow from server: the button stays 已关注 and the fans count
        // goes from 1 to 2.
        UserInfoActivity again = pageOfP1(me);
        assertEquals("已关注", text(again, R.id.txt_keep));
        assertEquals("2", text(again, R.id.txt_keepmenum));
        // Started without uId, MyMeKeepActivity lists whom the logged-in user follows, which is
        // now p1 alone.
        Activity mine = Host.start(MyMeKeepActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMeKeepActivity.class));
        ListView followed = rows(mine, R.id.list);
        assertEquals(1, followed.getAdapter().getCount());
        assertEquals("王小明", text(followed.getAdapter().getView(0, null, followed), R.id.txt_username));

        // Unfollowing removes every stans row of this user.
        assertEquals("取消关注成功", toastAfter(() -> click(again, R.id.txt_keep)));
        assertTrue(server.all("stans", "userId", me.s("id")).isEmpty());
    }

    @Test
    public void blacklistAndReportAUser() {
        Rec me = user("拉黑者", "13800000083");
        UserInfoActivity page = pageOfP1(me);
        click(page, R.id.img_more);
        // The blacklist is confirmed in a second popup, whose confirm button reuses the txt_login
        // id.
        Host.popup().findViewById(R.id.txt_addblack).performClick();
        Host.idle();
        assertEquals("加入黑名单成功", toastAfter(() -> Host.popup().findViewById(R.id.txt_login).performClick()));
        assertEquals("p1", server.one("blacklists", "userId", me.s("id")).s("blacklistId"));

        click(page, R.id.img_more);
        Host.popup().findViewById(R.id.txt_addinform).performClick();
        Host.idle();
        InformActivity report = next(page, InformActivity.class);
        // Submitting with no reason chosen is refused with a toast; choosing positions 0 and 2
        // stores the reasons as "0,2".
        assertEquals("请选择后提交", toastAfter(() -> click(report, R.id.btn_submit)));
        ListView reasons = (ListView) report.findViewById(R.id.list);
        reasons.performItemClick(reasons, 0, 0);
        reasons.performItemClick(reasons, 2, 2);
        assertEquals("举报成功", toastAfter(() -> click(report, R.id.btn_submit)));
        Rec stored = server.one("reports", "userId", me.s("id"));
        assertEquals("p1", stored.s("reportUserId"));
        assertEquals("0,2", stored.s("reportReason"));
    }

    @Test
    public void theUsersListsOpenWhatTheyList() {
        UserInfoActivity page = pageOfP1(user("看列表的人", "13800000084"));

        click(page, R.id.ln_keep);
        MyKeepActivity keeps = next(page, MyKeepActivity.class);
        ViewPager tabs = (ViewPager) keeps.findViewById(R.id.view_pager);
        // Host.page finds each tab's fragment; the pager is moved to a tab before its fragment's
        // list is read.
        ListView topics = rows(Host.page(keeps, KeepTopicFragment.class).getView(), R.id.list_pub);
        topics.performItemClick(topics, 0, 0);
        assertEquals("s1", next(keeps, DiscussionTempActivity.class).getIntent().getStringExtra("id"));
        tabs.setCurrentItem(1);
        ListView organisations = rows(Host.page(keeps, KeepOrganizationFragment.class).getView(), R.id.list_pub);
        organisations.performItemClick(organisations, 0, 0);
        assertEquals("org1", next(keeps, MyOrganizationActivity.class).getIntent().getStringExtra("id"));
        tabs.setCurrentItem(2);
        ListView users = rows(Host.page(keeps, KeepUsersFragment.class).getView(), R.id.list_pub);
        users.performItemClick(users, 0, 0);
        assertEquals("p2", next(keeps, UserInfoActivity.class).getIntent().getStringExtra("uId"));

        click(page, R.id.my_mekeep);
        ListView followed = rows(next(page, MyMeKeepActivity.class), R.id.list);
        assertEquals(1, followed.getAdapter().getCount());
        click(page, R.id.my_keepme);
        MyKeepMeActivity fansScreen = next(page, MyKeepMeActivity.class);
        ListView fans = rows(fansScreen, R.id.list);
        fans.performItemClick(fans, 0, 0);
        assertEquals("p3", next(fansScreen, UserInfoActivity.class).getIntent().getStringExtra("uId"));
        click(page, R.id.my_sugg);
        MySuggActivity opinionsScreen = next(page, MySuggActivity.class);
        ListView opinions = rows(opinionsScreen, R.id.list);
        // On another user's opinion list the clear button is hidden; the next test shows it
        // working on one's own lists.
        assertEquals(View.GONE, opinionsScreen.findViewById(R.id.img_clear).getVisibility());
        opinions.performItemClick(opinions, 0, 0);
        assertEquals("m3", next(opinionsScreen, OpinionWillActivity.class).getIntent().getStringExtra("id"));
        click(page, R.id.ln_coll);
        MyCollectActivity collectionsScreen = next(page, MyCollectActivity.class);
        ListView collections = rows(collectionsScreen, R.id.list);
        collections.performItemClick(collections, 0, 0);
        assertEquals("m4", next(collectionsScreen, OpinionWillActivity.class).getIntent().getStringExtra("id"));
    }

    private static ListView rows(View page, int id) {
        // Same wait as the activity version, for lists inside a fragment's view.
        ListView list = page.findViewById(id);
        Host.until(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void onesOwnOpinionsAndCollectionsAreCleared() {
        Rec me = server.one("users", "id", "p1");
        // Logged in as p1 so these lists show p1's own opinions and collections, both cleared
        // through img_clear and ok.
        Host.loginAs(me);
        for (Class<? extends Activity> screen : java.util.List.of(MySuggActivity.class, MyCollectActivity.class)) {
            Activity own = Host.start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
            rows(own, R.id.list);
            click(own, R.id.img_clear);
            Host.popup().findViewById(R.id.ok).performClick();
            Host.idle();
        }
        Host.until(() -> server.all("messages", "userId", "p1").isEmpty() && server.all("collections", "userId", "p1").isEmpty());
        // the emptied collections offer nothing more to delete
        Activity collections = Host.top();
        Host.until(() -> collections.findViewById(R.id.list).getVisibility() == View.GONE);
        assertEquals("暂无收藏可删除", toastAfter(() -> click(collections, R.id.img_clear)));
    }

    @Test
    public void anOrganisationsTopicRowsShowTheirCountsAndNoAuthorAsItsFeedScrolls() {
        Host.loginAs(user("看机构动态的人", "13800000086"));
        MyOrganizationActivity organisation = Host.start(MyOrganizationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrganizationActivity.class).putExtra("id", "org1").putExtra("title", "广州市规划局"));
        ViewPager tabs = (ViewPager) organisation.findViewById(R.id.view_pager);
        Host.until(() -> tabs.getAdapter() != null);
        // false skips the smooth scroll, so the dynamics tab is current straight away.
        tabs.setCurrentItem(1, false);
        ListView dynamics = rows(Host.page(organisation, MyOrganDynamicFragment.class).getView(), R.id.list_pub);
        for (int position = 0; position < dynamics.getAdapter().getCount(); position++) {
            OrganDynamicEntity.ResponseBean item = (OrganDynamicEntity.ResponseBean) dynamics.getAdapter().getItem(position);
            // A row whose getStanSub is "1" must show just the name and two counts, with no
            // author: a read count of 12 shows as "12看过".
            if (item.getStanSub().equals("1")) {
                assertEquals(List.of(item.getSubName(), item.getReadCount() + "看过", item.getMsgCommentCount() + "意见"),
                        Host.texts(dynamics.getAdapter().getView(position, null, dynamics)));
            }
        }
        Host.assertRowsShowTheirOwnItemsWhileScrolling(dynamics);
    }

    @Test
    public void anOrganisationsPageWithItsFourTabs() {
        Rec me = user("关注机构的人", "13800000085");
        Host.loginAs(me);
        MyOrganizationActivity organisation = Host.start(MyOrganizationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrganizationActivity.class).putExtra("id", "org1").putExtra("title", "广州市规划局"));
        // The follow button is read only once it has loaded.
        Host.until(() -> organisation.findViewById(R.id.btn_keep).getVisibility() == View.VISIBLE);
        assertEquals("关注", text(organisation, R.id.btn_keep));
        assertEquals("关注成功", toastAfter(() -> click(organisation, R.id.btn_keep)));
        assertEquals("已关注", text(organisation, R.id.btn_keep));
        // Following the organisation logs one record of recordType "2" for this user.
        Host.until(() -> server.all("logs", "userId", me.s("id")).size() == 1);
        assertEquals("2", server.one("logs", "userId", me.s("id")).s("recordType"));

        View info = Host.page(organisation, MyOrganDynamicInfoFragment.class).getView();
        assertEquals("负责城市总体规划与重大项目的公众咨询。", text(info, R.id.txt_intro));
        ViewPager tabs = (ViewPager) organisation.findViewById(R.id.view_pager);
        // The pager is moved to each tab before its fragment's list is read.
        tabs.setCurrentItem(1);
        ListView dynamics = rows(Host.page(organisation, MyOrganDynamicFragment.class).getView(), R.id.list_pub);
        assertEquals(2 + 5, dynamics.getAdapter().getCount());
        tabs.setCurrentItem(2);
        ListView topics = rows(Host.page(organisation, MyOrganDynamicAllFragment.class).getView(), R.id.list_pub);
        // Position 1 in the all-topics tab opens topic s2.
        topics.performItemClick(topics, 1, 1);
        DiscussionTempActivity topic = next(organisation, DiscussionTempActivity.class);
        assertEquals("s2", topic.getIntent().getStringExtra("id"));
        tabs.setCurrentItem(3);
        ListView commenters = rows(Host.page(organisation, MyOrganDynamicGoodFragment.class).getView(), R.id.list_pub);
        assertEquals(5, commenters.getAdapter().getCount());
    }
}
