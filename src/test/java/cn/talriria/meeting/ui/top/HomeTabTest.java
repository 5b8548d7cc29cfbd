/*
 * Exercises the home screen, TopActivity, whose ViewPager holds the category tabs. The recommended
 * tab is a DiscussionHotFragment with a banner header, and the others are DiscussionFragment
 * lists. The helpers find a tab by its page title, select it and wait until its list has an
 * adapter. title reads a row whose item may be either of two entity types. Other tests cover the
 * visitor's limit on opened topics, kept in BaseApplication.getseeDis, plus reordering tabs by
 * dragging in the category popup, the city popup, the chat connection and image-free mode.
 */
package cn.talriria.meeting.ui.top;

import static cn.talriria.meeting.Host.click;
import static cn.talriria.meeting.Host.next;
import static cn.talriria.meeting.Host.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.standin.Server.Rec;
import cn.talriria.meeting.standin.Users;
import cn.talriria.meeting.ui.detail.DiscussionActivity;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;
import cn.talriria.meeting.ui.login.LoginActivity;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.widget.BGABannerzhy;
import cn.talriria.meeting.widget.DragGridView;

import io.rong.imlib.RongIMClient;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class HomeTabTest extends AppTest {

    static Rec user(String name, String phone) {
        return Users.add(server, name, phone, "abc123");
    }

    private static ViewPager pager(TopActivity top) {
        return (ViewPager) top.findViewById(R.id.viewpager);
    }

    /**
     * The title comes from the adapter at the pager's current index.
     */
    private static String currentTab(TopActivity top) {
        return pager(top).getAdapter().getPageTitle(pager(top).getCurrentItem()).toString();
    }

    /** Shows a category tab and returns its rows, once loaded. */
    private static ListView list(TopActivity top, String tab) {
        // Every page whose title matches is selected. If none matches, the pager is left where it
        // was.
        for (int i = 0; i < pager(top).getAdapter().getCount(); i++) {
            if (pager(top).getAdapter().getPageTitle(i).toString().equals(tab)) {
                pager(top).setCurrentItem(i);
            }
        }
        ListView list = Host.fragment(top, DiscussionFragment.class, tab).getView().findViewById(R.id.lv_content);
        Host.until(() -> list.getAdapter() != null);
        return list;
    }

    private static String title(ListView list, int row) {
        Object item = list.getAdapter().getItem(row);
        // Rows hold either SubjectSetBean or TopTuiEntity.ResponseBean items, each with its own
        // getTitle. Any other item type fails the cast.
        return item instanceof cn.talriria.meeting.entity.DisHotEntity.ResponseBean.SubjectSetBean
                ? ((cn.talriria.meeting.entity.DisHotEntity.ResponseBean.SubjectSetBean) item).getTitle()
                : ((cn.talriria.meeting.entity.TopTuiEntity.ResponseBean) item).getTitle();
    }

    @Test
    public void tabsAreTheRecommendedTagsThenTheTypesAndEachListsItsTopics() {
        TopActivity top = Host.home(user("浏览者", "13800000031"));
        ViewPager pager = pager(top);
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = pager.getAdapter().getPageTitle(i).toString();
        }
        // The recommended tags 推荐 and 热议 come first, then the topic types, and the first tab is
        // the one showing at start.
        assertEquals("[推荐, 热议, 城市建设, 教育, 环境]", java.util.Arrays.toString(titles));
        assertEquals("推荐", currentTab(top));

        DiscussionHotFragment hot = Host.fragment(top, DiscussionHotFragment.class, "推荐");
        ListView hotList = hot.getView().findViewById(R.id.lv_content);
        Host.until(() -> hotList.getAdapter() != null);
        BGABannerzhy banner = hotList.findViewById(R.id.banner);
        assertEquals(3, banner.getAdapter().getCount());
        // The banner is a list header, so headers are subtracted from the count. One topic row
        // follows, and the first real row is at index getHeaderViewsCount().
        assertEquals(1, hotList.getAdapter().getCount() - hotList.getHeaderViewsCount());
        assertEquals("中小学校园周边交通管理", title(hotList, hotList.getHeaderViewsCount()));

        ListView city = list(top, "城市建设");
        assertEquals(2, city.getAdapter().getCount());
        assertEquals("地铁十一号线站点设置征求意见", title(city, 0));
        ListView hotTag = list(top, "热议");
        assertEquals(3, hotTag.getAdapter().getCount());

        // a topic posted meanwhile shows after a pull to refresh
        server.insert("topics", "id", "s90", "title", "新建停车场选址", "content", "拟新建停车场。", "sketch", "", "code", "",
                "pushUserId", "org1", "pushDate", 1780000000000L, "typeId", "t1", "hotTags", "", "recommended", "0", "covers", "");
        // The added topic is removed in finally so it cannot leak into other tests, even if the
        // wait fails. onRefresh is called directly, and 300 ms pass before waiting for the third
        // row.
        try {
            Host.fragment(top, DiscussionFragment.class, "城市建设").onRefresh();
            Host.pass(Duration.ofMillis(300));
            Host.until(() -> city.getAdapter().getCount() == 3);
        } finally {
            server.table("topics").remove(server.one("topics", "id", "s90"));
        }
    }

    @Test
    public void theRecommendedTabShowsItsBanner() {
        TopActivity top = Host.home(user("看横幅的人", "13800000037"));
        ListView hotList = Host.fragment(top, DiscussionHotFragment.class, "推荐").getView().findViewById(R.id.lv_content);
        Host.until(() -> hotList.getAdapter() != null);
        // Letting 100 ms pass gives the banner time to lay out, so a positive height shows it was
        // drawn.
        Host.pass(Duration.ofMillis(100));
        assertTrue(hotList.findViewById(R.id.banner).getHeight() > 0);
    }

    @Test
    public void aRowOpensTheTopicAndTheBannerOpensItById() {
        TopActivity top = Host.home(user("读者", "13800000032"));
        ListView city = list(top, "城市建设");
        // Row 1 of the city list opens DiscussionActivity, titled with that topic.
        city.performItemClick(city, 1, 1);
        DiscussionActivity row = next(top, DiscussionActivity.class);
        assertEquals("老旧小区加装电梯补贴办法", Host.text(row, R.id.page_title));

        ListView hotList = Host.fragment(top, DiscussionHotFragment.class, "推荐").getView().findViewById(R.id.lv_content);
        Host.until(() -> hotList.getAdapter() != null);
        BGABannerzhy banner = hotList.findViewById(R.id.banner);
        // Each of the SEE_NUM + 1 banner clicks opens DiscussionTempActivity with id s1. The
        // viewed set must still be empty afterwards, so a logged-in user's opens are not counted
        // against the visitor limit.
        for (int i = 0; i <= Constants.SEE_NUM; i++) {
            banner.getChildAt(0).performClick();
            DiscussionTempActivity byId = next(top, DiscussionTempActivity.class);
            assertEquals("s1", byId.getIntent().getStringExtra("id"));
        }
        assertTrue(BaseApplication.getseeDis().isEmpty());
    }

    @Test
    public void aVisitorOpensUpToSeeNumTopicsThenIsAskedToLogIn() {
        TopActivity top = Host.home(null);
        // Filling SEE_NUM - 1 ids makes the next open reach exactly SEE_NUM; if SEE_NUM were 5,
        // four are added and the fifth open still works. The following row is refused with the
        // login prompt.
        for (int i = 0; i < Constants.SEE_NUM - 1; i++) {
            BaseApplication.getseeDis().add("seen" + i);
        }
        ListView city = list(top, "城市建设");
        city.performItemClick(city, 0, 0);
        assertTrue(next(top) instanceof DiscussionActivity);
        assertEquals(Constants.SEE_NUM, BaseApplication.getseeDis().size());
        city.performItemClick(city, 1, 1);
        View prompt = Host.popup();
        assertEquals("登录后才能使用此功能", Host.texts(prompt).get(0));
        prompt.findViewById(R.id.txt_login).performClick();
        Host.idle();
        assertTrue(next(top) instanceof LoginActivity);
        // Choosing login also finishes the activity that hosts the tabs.
        assertTrue(top.getParent().isFinishing());
    }

    /** Long-presses the cell at {@code from} of the category grid and drags it onto the cell at {@code to}. */
    private static void drag(DragGridView grid, int from, int to) {
        // Children are taken by position among the grid's visible cells. The one-second pause
        // after the down event makes the press a long press before the move. The move and up
        // events share one later time at the target's center.
        View source = grid.getChildAt(from);
        View target = grid.getChildAt(to);
        long down = SystemClock.uptimeMillis();
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.pass(Duration.ofSeconds(1));
        float tx = target.getLeft() + target.getWidth() / 2f;
        float ty = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, tx, ty, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, tx, ty, 0));
        Host.idle();
    }

    @Test
    public void reorderingTheTabsKeepsTheTabThatWasShowing() {
        TopActivity top = Host.home(user("排序者", "13800000033"));
        // The second move undoes the first, so titles 2 and 4 end back at 城市建设 and 环境. Before each
        // move a different tab is shown, index 3 and then index 1. It must still be the current
        // tab after the popup is closed with img_scroll.
        for (int[] move : new int[][]{{4, 2}, {2, 4}}) {
            pager(top).setCurrentItem(move[0] == 4 ? 3 : 1);
            Host.idle();
            String showing = currentTab(top);
            click(top, R.id.icon_category);
            View popup = Host.popup();
            drag((DragGridView) popup.findViewById(R.id.glist), move[0], move[1]);
            popup.findViewById(R.id.img_scroll).performClick();
            Host.idle();
            assertEquals(showing, currentTab(top));
        }
        ViewPager pager = pager(top);
        assertEquals("环境", pager.getAdapter().getPageTitle(4).toString());
        assertEquals("城市建设", pager.getAdapter().getPageTitle(2).toString());
    }

    @Test
    public void theCityPopupSetsTheTitleLabel() {
        TopActivity top = Host.home(user("市民", "13800000034"));
        click(top, R.id.btn_top_title_back);
        ListView cities = Host.popup().findViewById(R.id.list);
        // Row 3 must set the label to Constants.citylist[3], so the popup lists cities in that
        // array's order.
        cities.performItemClick(cities, 3, 3);
        Host.idle();
        assertEquals(Constants.citylist[3], Host.text(top, R.id.meet_city));
    }

    @Test
    public void loggedInTheHomeConnectsToTheChatService() {
        Rec user = user("聊天者", "13800000035");
        Host.home(user);
        // Connecting is asynchronous, so the test waits until the chat client reports this user's
        // id. It then checks the host the server's front recorded and the name stored with the
        // user's token.
        Host.until(() -> user.s("id").equals(RongIMClient.getInstance().getCurrentUserId()));
        assertTrue(server.front.connects.contains("api.cn.ronghub.com:443"));
        assertEquals("聊天者", server.one("rongTokens", "userId", user.s("id")).s("name"));
    }

    @Test
    public void withImagesOffEveryRecommendedTopicIsListed() {
        // Saving imgflag true before the home tab starts turns images off. The recommended list
        // then has no banner header and lists every topic flagged recommended on the server,
        // compared with one row after the banner in the default case.
        HashMap<String, Object> off = new HashMap<>();
        off.put("imgflag", true);
        DataHelper.savePreferencesData("imgflag", off, org.robolectric.RuntimeEnvironment.getApplication());
        TopActivity top = Host.home(user("省流量", "13800000036"));
        ListView hotList = Host.fragment(top, DiscussionHotFragment.class, "推荐").getView().findViewById(R.id.lv_content);
        Host.until(() -> hotList.getAdapter() != null);
        assertEquals(0, hotList.getHeaderViewsCount());
        List<Rec> recommended = server.all("topics", "recommended", "1");
        assertEquals(recommended.size(), hotList.getAdapter().getCount());
        assertFalse(top.isFinishing());
    }
}
