/*
 * Drives the comment screens of opinion m3. Each test adds a user, opens topic s1 from that user's
 * home screen, and opens m3 from the opinions tab. It then taps through ReviewActivity to
 * ReplyActivity, DialogListActivity and EditReviwActivity. Assertions read rows freshly drawn by
 * the list adapters. They also read the rows written to the server's "replies" table, so
 * messageId, parentId and reUserId are checked alongside what each screen shows. Replies a test
 * inserts are put in before the screens that list them are opened.
 */
package cn.talriria.meeting.ui.detail;

import static cn.talriria.meeting.Host.click;
import static cn.talriria.meeting.Host.next;
import static cn.talriria.meeting.Host.server;
import static cn.talriria.meeting.Host.text;
import static cn.talriria.meeting.Host.toastAfter;
import static cn.talriria.meeting.ui.detail.OpinionTest.openM3;
import static cn.talriria.meeting.ui.detail.TopicDetailTest.openS1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.R;
import cn.talriria.meeting.standin.Server.Rec;
import cn.talriria.meeting.standin.Users;

import org.junit.Test;

/** The comments on 王小明's opinion m3 (seeded: r1 by 陈丽, r2 王小明's reply to it, r3 陈丽's answer, r4 by 刘强). */
public class CommentTest extends AppTest {

    /**
     * Signs in as the given user through Host.home and opens topic s1, where every test in this
     * class begins.
     */
    private static DiscussionActivity topic(Rec user) {
        return openS1(Host.home(user));
    }

    private static ListView rows(Activity screen) {
        // The adapter may be attached some time after the screen starts, and getAdapter() would be
        // null until then, so callers must go through this wait before reading rows.
        ListView list = (ListView) screen.findViewById(R.id.list);
        Host.until(() -> list.getAdapter() != null);
        return list;
    }

    /** A row of a comment list, drawn afresh. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row from its current data, so
        // assertions don't depend on which rows the ListView has laid out or recycled.
        return list.getAdapter().getView(position, null, list);
    }

    /** Writes into EditReviwActivity and submits. */
    private static void write(EditReviwActivity edit, String words) {
        Host.type(edit, R.id.sugg_content, words);
        click(edit, R.id.txt_submit);
        // Waiting for the editor to finish lets the caller's later reads of the "replies" table
        // and of list counts see the submitted text.
        Host.until(edit::isFinishing);
    }

    @Test
    public void readTheCommentsWithTheAuthorMarked() {
        OpinionWillActivity opinion = openM3(topic(Users.add(server, "读评论的人", "13800000071", "abc123")));
        click(opinion, R.id.ln_ping);
        ReviewActivity comments = next(opinion, ReviewActivity.class);
        ListView list = rows(comments);
        // Four seeded comments. Row 1 is the opinion author's reply, so its name carries the
        // author suffix and its ln_isreplay block is shown with the name of the person answered.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("陈丽", text(row(list, 0), R.id.txt_name));
        assertEquals("王小明(作者)", text(row(list, 1), R.id.txt_name));
        assertEquals("陈丽", text(row(list, 1), R.id.txt_rename));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ln_isreplay).getVisibility());
    }

    @Test
    public void commentsOpenedFromTheTopicsListsMarkThatOpinionsAuthor() {
        // Top-level replies (empty parentId) by p3 on m5 and by e2 on m2. Each becomes the first
        // row of the comment screen opened from its opinion's row, where it should carry the
        // author mark.
        server.insert("replies", "id", "r90", "messageId", "m5", "parentId", "", "userId", "p3", "reUserId", "", "content", "补充一句。", "createDate", 1781400000000L);
        server.insert("replies", "id", "r91", "messageId", "m2", "parentId", "", "userId", "e2", "reUserId", "", "content", "补充说明。", "createDate", 1781400000000L);
        DiscussionActivity topic = topic(Users.add(server, "看作者的人", "13800000075", "abc123"));
        openM3(topic);
        ListView opinions = TopicDetailTest.tab(topic, 3, DetailWillFragment.class).getView().findViewById(R.id.list_pub);
        // Row 2 of the opinions tab is tapped on its txt_seeinfo link rather than the row itself,
        // so the comment screen is opened straight from the list.
        row(opinions, 2).findViewById(R.id.txt_seeinfo).performClick();
        Host.idle();
        assertEquals("刘强(作者)", text(row(rows(next(topic, ReviewActivity.class)), 0), R.id.txt_name));
        ListView experts = TopicDetailTest.tab(topic, 2, DetailProfessorFragment.class).getView().findViewById(R.id.list_pub);
        // The experts tab loads separately from the opinions tab, so its adapter is awaited before
        // row 1 is drawn.
        Host.until(() -> experts.getAdapter() != null);
        row(experts, 1).findViewById(R.id.txt_seeinfo).performClick();
        Host.idle();
        assertEquals("李研究员(作者)", text(row(rows(next(topic, ReviewActivity.class)), 0), R.id.txt_name));
    }

    @Test
    public void aLongThreadKeepsReplyOnTheOtherPersonsRowsAsItScrolls() {
        // Eight replies under r3, with ids r90 to r97 and createDate one second apart. They
        // alternate between p1 and p2, each addressed to the other: i=0 is from p1 to p2, i=1 from
        // p2 to p1.
        for (int i = 0; i < 8; i++) {
            String from = i % 2 == 0 ? "p1" : "p2";
            server.insert("replies", "id", "r9" + i, "messageId", "m3", "parentId", "r3", "userId", from, "reUserId", from.equals("p1") ? "p2" : "p1",
                    "content", "第" + i + "句", "createDate", 1781300200000L + i * 1000);
        }
        OpinionWillActivity opinion = openM3(topic(Users.add(server, "看长对话的人", "13800000076", "abc123")));
        click(opinion, R.id.ln_ping);
        ReviewActivity comments = next(opinion, ReviewActivity.class);
        // Row 1's txt_reordial opens the conversation under that comment as a DialogListActivity,
        // which then holds the long alternating thread.
        row(rows(comments), 1).findViewById(R.id.txt_reordial).performClick();
        Host.idle();
        Host.assertRowsShowTheirOwnItemsWhileScrolling(rows(next(comments, DialogListActivity.class)));
    }

    @Test
    public void theAuthorsOwnCommentsAndTheRepliesKeepTheirOwnRowsAsTheyScroll() {
        // 王小明 comments on his own opinion between 陈丽's replies to him
        for (int i = 0; i < 8; i++) {
            // Even i gives a top-level comment by p1 with empty parentId and reUserId. Odd i gives
            // p2's reply to the comment just before it: i=1 has parentId r90 and reUserId p1.
            boolean his = i % 2 == 0;
            server.insert("replies", "id", "r9" + i, "messageId", "m3", "parentId", his ? "" : "r9" + (i - 1), "userId", his ? "p1" : "p2",
                    "reUserId", his ? "" : "p1", "content", "第" + i + "条", "createDate", 1781300200000L + i * 1000);
        }
        OpinionWillActivity opinion = openM3(topic(Users.add(server, "翻评论的人", "13800000077", "abc123")));
        click(opinion, R.id.ln_ping);
        Host.assertRowsShowTheirOwnItemsWhileScrolling(rows(next(opinion, ReviewActivity.class)));
    }

    @Test
    public void writeACommentAndTheCountsFollow() {
        Rec me = Users.add(server, "评论者", "13800000072", "abc123");
        DiscussionActivity topic = topic(me);
        OpinionWillActivity opinion = openM3(topic);
        // The "(4)" count is awaited before the comment screen opens, so the later "(5)" compares
        // against a loaded value.
        Host.until(() -> text(opinion, R.id.txt_pingnum).equals("(4)"));
        click(opinion, R.id.ln_ping);
        ReviewActivity comments = next(opinion, ReviewActivity.class);
        rows(comments);
        click(comments, R.id.img_edit);
        EditReviwActivity edit = next(comments, EditReviwActivity.class);
        assertEquals("新评论", text(edit, R.id.page_title));
        // Submitting an empty editor only raises a toast, and the editor stays open for the real
        // text.
        assertEquals("请输入内容", toastAfter(() -> click(edit, R.id.txt_submit)));
        write(edit, "支持早日开工。");
        Host.until(() -> rows(comments).getAdapter().getCount() == 5);
        // The new user's only reply is the one just written. Its empty parentId marks it as a
        // top-level comment on m3.
        Rec stored = server.one("replies", "userId", me.s("id"));
        assertEquals("m3", stored.s("messageId"));
        assertEquals("", stored.s("parentId"));

        click(comments, R.id.img_back);
        // Going back, the opinion screen's count has moved from "(4)" to "(5)".
        assertEquals("(5)", text(opinion, R.id.txt_pingnum));

        // from the 民意 list's 查看评论 the list's count follows too
        DetailWillFragment opinions = Host.page(topic, DetailWillFragment.class);
        ListView list = opinions.getView().findViewById(R.id.list_pub);
        // Row 0 of the opinions tab is m3, so this second comment screen lists the same five
        // comments.
        row(list, 0).findViewById(R.id.txt_seeinfo).performClick();
        Host.idle();
        ReviewActivity again = next(topic, ReviewActivity.class);
        rows(again);
        click(again, R.id.img_edit);
        write(next(again, EditReviwActivity.class), "再补充一点。");
        // Six because this comment adds to the five left by the first part of the test.
        Host.until(() -> rows(again).getAdapter().getCount() == 6);
        click(again, R.id.img_back);
        // The row's count is refreshed after returning, so it is polled, redrawing row 0 each
        // time.
        Host.until(() -> text(row(list, 0), R.id.txt_ping).contains("6"));
    }

    @Test
    public void replyToACommentButNotToOnesOwn() {
        Rec me = Users.add(server, "回复者", "13800000073", "abc123");
        OpinionWillActivity opinion = openM3(topic(me));
        click(opinion, R.id.ln_ping);
        ReviewActivity comments = next(opinion, ReviewActivity.class);
        ListView list = rows(comments);
        // Row 3 is r4, the comment by p3. A reply from its txt_reply stores parentId r4 and
        // reUserId p3, and the editor title names the person answered.
        row(list, 3).findViewById(R.id.txt_reply).performClick();
        Host.idle();
        EditReviwActivity edit = next(comments, EditReviwActivity.class);
        assertEquals("回复 刘强", text(edit, R.id.page_title));
        write(edit, "间距确实偏大。");
        Host.until(() -> rows(comments).getAdapter().getCount() == 5);
        Rec reply = server.one("replies", "userId", me.s("id"));
        assertEquals("m3", reply.s("messageId"));
        assertEquals("r4", reply.s("parentId"));
        assertEquals("p3", reply.s("reUserId"));
        // The new reply is drawn as row 4, naming p3's user as the one it answers.
        View shown = row(rows(comments), 4);
        assertEquals("刘强", text(shown, R.id.txt_rename));

        // Replying to one's own row is refused with a toast, and no editor opens.
        assertEquals("不能对自己的意见发表评论", toastAfter(() -> row(rows(comments), 4).findViewById(R.id.txt_reply).performClick()));
    }

    @Test
    public void theRepliesAndTheThreadCanBeAnsweredInPlace() {
        Rec me = Users.add(server, "看对话的人", "13800000074", "abc123");
        OpinionWillActivity opinion = openM3(topic(me));
        click(opinion, R.id.ln_ping);
        ReviewActivity comments = next(opinion, ReviewActivity.class);
        ListView list = rows(comments);

        // Row 0 is r1. Its txt_reordial opens ReplyActivity listing the single seeded reply under
        // it.
        row(list, 0).findViewById(R.id.txt_reordial).performClick();
        Host.idle();
        ReplyActivity replies = next(comments, ReplyActivity.class);
        ListView replyRows = rows(replies);
        assertEquals(1, replyRows.getAdapter().getCount());
        assertEquals("希望大家多提意见。", text(row(replyRows, 0), R.id.txt_detail));
        // The edit button on the replies screen answers r1 itself, so the stored parentId is r1.
        click(replies, R.id.img_edit);
        write(next(replies, EditReviwActivity.class), "同意楼上。");
        Rec inPlace = server.one("replies", "userId", me.s("id"));
        assertEquals("r1", inPlace.s("parentId"));
        assertEquals("m3", inPlace.s("messageId"));
        Host.until(() -> replyRows.getAdapter().getCount() == 2);
        // Replying from row 0 of the replies screen answers that row's reply r2, so the stored
        // parentId is r2.
        row(replyRows, 0).findViewById(R.id.txt_reply).performClick();
        Host.idle();
        write(next(replies, EditReviwActivity.class), "也同意作者。");
        Rec onRow = server.all("replies", "userId", me.s("id")).get(1);
        assertEquals("r2", onRow.s("parentId"));
        assertEquals("m3", onRow.s("messageId"));

        // Row 1 is r2. Its thread holds three entries, and answering from the thread's edit button
        // also stores parentId r2.
        row(list, 1).findViewById(R.id.txt_reordial).performClick();
        Host.idle();
        DialogListActivity thread = next(comments, DialogListActivity.class);
        ListView threadRows = rows(thread);
        assertEquals(3, threadRows.getAdapter().getCount());
        assertEquals("一起关注进展。", text(row(threadRows, 2), R.id.txt_detail));
        click(thread, R.id.img_edit);
        write(next(thread, EditReviwActivity.class), "对话很有意思。");
        assertEquals("r2", server.all("replies", "userId", me.s("id")).get(2).s("parentId"));
        // The thread is allowed to finish reloading before the signed-in user changes and its rows
        // are tapped.
        Host.until(() -> thread.findViewById(R.id.loading).getVisibility() == View.GONE);

        // the comment that starts the thread is 陈丽's: its replies, opened by her, refuse her own answer
        Host.loginAs(server.one("users", "id", "p2"));
        // Signed in as p2 and opening the replies under the thread's first row, the screen carries
        // uid p2, so its edit button refuses with a toast.
        row(threadRows, 0).findViewById(R.id.txt_reordial).performClick();
        Host.idle();
        ReplyActivity underHers = next(thread, ReplyActivity.class);
        assertEquals("p2", underHers.getIntent().getStringExtra("uid"));
        rows(underHers);
        assertEquals("不能对自己的意见发表评论", toastAfter(() -> click(underHers, R.id.img_edit)));
    }
}
