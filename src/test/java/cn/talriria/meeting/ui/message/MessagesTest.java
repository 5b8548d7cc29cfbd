/*
 * Drives the main screen's 消息, 动态 and 私信 tabs through Host against records held in server,
 * asserting row text, row order and which screen each tap starts with which intent extras. A test
 * opens a tab with Host.tab, either logged in as a user record or as a visitor when given null,
 * then waits with rows for an exact item count and inspects rows that row builds through the
 * adapter. The refresh tests insert a record, call onRefresh, let time pass and wait for the
 * larger count, so the new row must come from a reload against server. The 私信 test also reads the
 * app's local database through DBHelperManager to check that the chat partner was stored.
 */
package cn.talriria.meeting.ui.message;

import static cn.talriria.meeting.Host.next;
import static cn.talriria.meeting.Host.server;
import static cn.talriria.meeting.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.R;
import cn.talriria.meeting.standin.Server.Rec;
import cn.talriria.meeting.standin.Users;
import cn.talriria.meeting.ui.detail.DialogListActivity;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;
import cn.talriria.meeting.ui.detail.EditReviwActivity;
import cn.talriria.meeting.ui.detail.OpinionWillActivity;
import cn.talriria.meeting.ui.dynamic.DynamicActivity;
import cn.talriria.meeting.ui.personal.ConversationActivity;
import cn.talriria.meeting.ui.personal.LetterFragment;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
import cn.talriria.meeting.ui.personal.UserSearchActivity;
import cn.talriria.meeting.utils.DBHelperManager;

import java.time.Duration;

import org.junit.Test;

/** The main screen's 动态, 消息 and 私信 tabs. */
public class MessagesTest extends AppTest {

    /**
     * Waits for an exact count, not merely a non-empty list, so a test never reads rows left over
     * from before a reload; callers that expect growth pass the new total.
     */
    private static ListView rows(Activity screen, int id, int count) {
        ListView list = (ListView) screen.findViewById(id);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Passing null as the recycled view makes the adapter build a fresh row bound to that
     * position, so clicks on it run the listeners getView attaches, independent of what the
     * on-screen list currently shows.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Looks the record up again on each call, so a test sees any change made to p1 earlier in the
     * same test.
     */
    private static Rec p1() {
        return server.one("users", "id", "p1");
    }

    @Test
    public void notificationsListWhatOthersDidToMeNewestFirstAndOpenWhatTheyAreAbout() {
        // These two inserts plus three notifications p1 already has make the five rows waited for
        // below.
        server.insert("invites", "subjectId", "s2", "userId", "org1", "inventUserId", "p1", "createDate", 1781300240000L);
        server.insert("likes", "id", "k1", "messageId", "m3", "userId", "p2", "createDate", 1781300300000L);
        MessageActivity messages = (MessageActivity) Host.tab(p1(), "消息");
        ListView list = rows(messages, R.id.lv_content, 5);
        // Rows are newest first: the like's createDate 1781300300000 is larger than the invite's
        // 1781300240000, so the like takes row 0 and the invite row 1, ahead of the older comment
        // and reply.
        assertEquals("赞了你的意见", text(row(list, 0), R.id.txt_zanorsugg));
        assertEquals("邀请你发表意见", text(row(list, 1), R.id.txt_zanorsugg));
        assertEquals("评论了你的意见", text(row(list, 2), R.id.txt_zanorsugg));
        assertEquals("站点间距有点大。", text(row(list, 2), R.id.txt_content));
        assertEquals("回复了你的评论", text(row(list, 3), R.id.txt_zanorsugg));
        assertEquals("你: 希望大家多提意见。", text(row(list, 3), R.id.txt_detail));

        // Each part of a row leads somewhere different: the detail opens the opinion, rl_repley
        // opens the reply editor with the comment as parent, the title opens the topic and the
        // avatar opens the actor's page. Host.idle after each click lets the started screen settle
        // before next checks it.
        row(list, 2).findViewById(R.id.txt_detail).performClick();
        Host.idle();
        OpinionWillActivity opinion = next(messages, OpinionWillActivity.class);
        assertEquals("m3", opinion.getIntent().getStringExtra("id"));
        row(list, 2).findViewById(R.id.rl_repley).performClick();
        Host.idle();
        EditReviwActivity reply = next(messages, EditReviwActivity.class);
        assertEquals("r4", reply.getIntent().getStringExtra("parentId"));
        assertEquals("m3", reply.getIntent().getStringExtra("messageId"));
        // A reply notification's detail opens the thread of the comment r3 rather than the
        // opinion.
        row(list, 3).findViewById(R.id.txt_detail).performClick();
        Host.idle();
        DialogListActivity thread = next(messages, DialogListActivity.class);
        assertEquals("r3", thread.getIntent().getStringExtra("id"));
        row(list, 1).findViewById(R.id.txt_title).performClick();
        Host.idle();
        assertEquals("s2", next(messages, DiscussionTempActivity.class).getIntent().getStringExtra("id"));
        row(list, 2).findViewById(R.id.img_user).performClick();
        Host.idle();
        assertEquals("p3", next(messages, UserInfoActivity.class).getIntent().getStringExtra("uId"));

        // A second like, newer than every other row, so after the refresh the list has to reach
        // six rows.
        server.insert("likes", "id", "k2", "messageId", "m3", "userId", "p3", "createDate", 1781300400000L);
        messages.onRefresh();
        // Time is advanced before the wait so the refresh's delayed work gets to run.
        Host.pass(Duration.ofMillis(300));
        rows(messages, R.id.lv_content, 6);
    }

    @Test
    public void aReloadedNotificationListShowsEachRowsOwnBarAndTags() {
        // The inserted like plus p1's three existing notifications gives four rows.
        server.insert("likes", "id", "k1", "messageId", "m3", "userId", "p2", "createDate", 1781300300000L);
        MessageActivity messages = (MessageActivity) Host.tab(p1(), "消息");
        ListView list = rows(messages, R.id.lv_content, 4);
        // Checked both before and after the reload, so a row view that keeps bar or tag state from
        // the item it showed before is caught.
        Host.assertRowsShowTheirOwnItems(list);
        // 刘强's new comment takes the row of 陈丽's like, which had no 赞/评论 bar and showed her degree and age
        server.insert("replies", "id", "r90", "messageId", "m3", "parentId", "", "userId", "p3", "reUserId", "",
                "content", "再补充一点。", "createDate", 1781300400000L);
        // The new reply's createDate 1781300400000 is the newest, so it sorts to row 0 and every
        // other item moves down one row, putting each on a view that showed a different kind of
        // item.
        messages.onRefresh();
        Host.pass(Duration.ofMillis(300));
        rows(messages, R.id.lv_content, 5);
        Host.assertRowsShowTheirOwnItems(list);
    }

    @Test
    public void aThreadOpenedFromAReplyNotificationOffersReplyOnTheOtherPersonsRows() {
        // With nothing inserted p1 has three notifications, and row 1 is a reply whose detail
        // opens its thread.
        MessageActivity messages = (MessageActivity) Host.tab(p1(), "消息");
        row(rows(messages, R.id.lv_content, 3), 1).findViewById(R.id.txt_detail).performClick();
        Host.idle();
        ListView thread = rows(next(messages, DialogListActivity.class), R.id.list, 3);
        // Of the thread's three rows, row 1 hides the reply action and row 2 shows it; the test
        // name ties this to whose message each row is.
        assertEquals(View.GONE, row(thread, 1).findViewById(R.id.ln_goreplay).getVisibility());
        assertEquals(View.VISIBLE, row(thread, 2).findViewById(R.id.ln_goreplay).getVisibility());
    }

    @Test
    public void withoutNotificationsTheEmptyViewShows() {
        // A newly added user has no notifications, so the screen must switch to rela_nodata.
        Activity messages = Host.tab(Users.add(server, "新人", "13800000131", "abc123"), "消息");
        Host.until(() -> messages.findViewById(R.id.rela_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theFeedListsWhatThePeopleIFollowPostedOrAgreedWith() {
        // p2's like of m1 becomes the feed's top row, shown as " 赞同了意见" above the opinion's text,
        // ahead of two existing posts.
        server.insert("likes", "id", "k1", "messageId", "m1", "userId", "p2", "createDate", 1781500000000L);
        DynamicActivity feed = (DynamicActivity) Host.tab(p1(), "动态");
        ListView list = rows(feed, R.id.list, 3);
        assertEquals(" 赞同了意见", text(row(list, 0), R.id.txt_zanorsugg));
        assertEquals("建议在大学城增设站点，并与既有线路换乘。", text(row(list, 0), R.id.txt_detail));
        assertEquals("收费标准合理。", text(row(list, 1), R.id.txt_detail));

        // In the feed the whole row is clickable, and position 1 opens that row's opinion m6.
        list.performItemClick(list, 1, 1);
        assertEquals("m6", next(feed, OpinionWillActivity.class).getIntent().getStringExtra("id"));
        row(list, 1).findViewById(R.id.txt_title).performClick();
        Host.idle();
        assertEquals("s3", next(feed, DiscussionTempActivity.class).getIntent().getStringExtra("id"));
        row(list, 0).findViewById(R.id.img_user).performClick();
        Host.idle();
        assertEquals("p2", next(feed, UserInfoActivity.class).getIntent().getStringExtra("uId"));
    }

    @Test
    public void aReloadedFeedShowsEachRowsOwnTags() {
        DynamicActivity feed = (DynamicActivity) Host.tab(p1(), "动态");
        ListView list = rows(feed, R.id.list, 2);
        Host.assertRowsShowTheirOwnItems(list);
        // 刘强's opinion comes between 陈丽's two, in the row that showed her job, degree and age
        server.insert("stans", "userId", "p1", "followUserId", "p3");
        feed.onRefresh();
        Host.pass(Duration.ofMillis(300));
        rows(feed, R.id.list, 3);
        Host.assertRowsShowTheirOwnItems(list);
    }

    @Test
    public void aVisitorIsAskedToLogInToWrite() {
        // A null user opens the tab as a visitor; tapping the new-letter button shows bgaphla and
        // a login popup instead of the user search.
        LetterFragment letters = (LetterFragment) Host.tab(null, "私信");
        letters.findViewById(R.id.img_new).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, letters.findViewById(R.id.bgaphla).getVisibility());
        Host.popup().findViewById(R.id.txt_login).performClick();
        Host.idle();
        // The screen started from the login prompt receives visitor "0"; the 我的 tab and settings
        // pass other values.
        assertEquals("0", next(letters).getIntent().getStringExtra("visitor"));
    }

    @Test
    public void aChatStartedOnAUsersPageShowsInLettersUntilDeleted() {
        Rec me = Users.add(server, "写私信的人", "13800000132", "abc123");
        LetterFragment letters = (LetterFragment) Host.tab(me, "私信");
        // The tab host is used below to switch to 首页 and back to 私信; the conversation list is
        // checked only after such a switch.
        TabActivity main = (TabActivity) letters.getParent();
        letters.findViewById(R.id.img_new).performClick();
        Host.idle();
        UserSearchActivity search = next(letters, UserSearchActivity.class);
        // Typing "王小" into the search narrows it to exactly one user, p1.
        Host.type(search, R.id.ed_search, "王小");
        ListView found = rows(search, R.id.list, 1);
        found.performItemClick(found, 0, 0);
        UserInfoActivity page = next(search, UserInfoActivity.class);
        assertEquals("p1", page.getIntent().getStringExtra("uId"));
        // The page's talk button is tapped only once its loading view has gone.
        Host.until(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        Host.click(page, R.id.img_talk);
        ConversationActivity chat = next(page, ConversationActivity.class);
        assertEquals("王小明", text(chat, R.id.page_title));

        main.getTabHost().setCurrentTabByTag("首页");
        main.getTabHost().setCurrentTabByTag("私信");
        // The conversation list is the root view of the fragment held in R.id.conversationlist,
        // found through the support fragment manager.
        ListView conversations = (ListView) ((FragmentActivity) letters).getSupportFragmentManager()
                .findFragmentById(R.id.conversationlist).getView();
        // The row must both exist and carry the partner's name, since a row can appear before its
        // text is filled in.
        Host.until(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() == 1
                && Host.texts(row(conversations, 0)).contains("王小明"));
        // Starting the chat also stored the partner in the local database; moveToFirst returns
        // false if no row for p1 exists.
        Cursor friend = new DBHelperManager(letters).queryUser("p1");
        assertTrue(friend.moveToFirst());
        assertEquals("王小明", friend.getString(friend.getColumnIndex("user_name")));

        conversations.performItemClick(conversations, 0, 0);
        ConversationActivity again = next(letters, ConversationActivity.class);
        // Deleting from the chat needs the popup's txt_del, after which the chat screen finishes
        // and, after another tab switch, the list is empty.
        Host.click(again, R.id.img_clear);
        Host.popup().findViewById(R.id.txt_del).performClick();
        Host.idle();
        assertTrue(again.isFinishing());
        main.getTabHost().setCurrentTabByTag("首页");
        main.getTabHost().setCurrentTabByTag("私信");
        Host.until(() -> conversations.getAdapter().getCount() == 0);
    }
}
