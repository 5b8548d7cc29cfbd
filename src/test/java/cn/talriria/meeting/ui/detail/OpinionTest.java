/*
 * Covers posting, viewing, liking and collecting opinions, mostly on topic s1. Posting runs
 * through SendMessageActivity and then LabelActivity, where one tag in each group is picked before
 * submitting. Outcomes are checked in the server's messages, drafts, tagChoices, logs, likes and
 * collections tables, as well as on screen. writer() sets the application's label flag before
 * adding the user. openM3 is also used by CommentTest.
 */
package cn.talriria.meeting.ui.detail;

import static cn.talriria.meeting.Host.click;
import static cn.talriria.meeting.Host.next;
import static cn.talriria.meeting.Host.server;
import static cn.talriria.meeting.Host.toastAfter;
import static cn.talriria.meeting.ui.detail.TopicDetailTest.openS1;
import static cn.talriria.meeting.ui.detail.TopicDetailTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.standin.Server.Rec;
import cn.talriria.meeting.standin.Users;
import cn.talriria.meeting.ui.my.MyCollectActivity;
import cn.talriria.meeting.ui.top.DiscussionFragment;
import cn.talriria.meeting.ui.top.TopActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OpinionTest extends AppTest {

    /** A user whose profile is complete, so that posting opinions is allowed. */
    private static Rec writer(String name, String phone) {
        // The flag is set on BaseApplication before the user is added, marking the profile as
        // complete so the posting screens accept submissions.
        BaseApplication.setLabel(true);
        return Users.add(server, name, phone, "abc123");
    }

    /** The tag screen that {@code from} opened, once the topic's tag groups are loaded. */
    private static LabelActivity labels(Activity from) {
        LabelActivity labels = next(from, LabelActivity.class);
        // The tag screen fetches its groups after it starts, so the loading view must be gone
        // before the list is used.
        Host.until(() -> labels.findViewById(R.id.loading).getVisibility() == View.GONE);
        return labels;
    }

    /** Picks one tag in each group of LabelActivity's list and submits. */
    private static String pickTagsAndSubmit(LabelActivity labels, int... tags) {
        ListView groups = (ListView) labels.findViewById(R.id.list);
        Host.until(() -> groups.getAdapter() != null);
        for (int group = 0; group < tags.length; group++) {
            // Each group row holds a GridView of tags, and tags[group] is passed as both position
            // and id. For example, (2, 0) picks the third tag of the first group and the first tag
            // of the second.
            GridView cells = groups.getAdapter().getView(group, null, groups).findViewById(R.id.list);
            cells.performItemClick(cells, tags[group], tags[group]);
        }
        // The toast is returned so callers can assert either success or a refusal.
        return toastAfter(() -> click(labels, R.id.txt_submit));
    }

    @Test
    public void writeAnOpinionWithTagsAfterADraft() {
        Rec me = writer("发表意见的人", "13800000061");
        TopActivity top = Host.home(me);
        DiscussionActivity topic = openS1(top);
        click(topic, R.id.ln_edit);
        SendMessageActivity write = next(topic, SendMessageActivity.class);
        Host.type(write, R.id.sugg_content, "建议夜间加开班次。");
        click(write, R.id.img_back);
        // Backing out of an unsent opinion raises a popup, and its txt_login button saves the
        // draft.
        assertEquals("保存草稿成功", toastAfter(() -> Host.popup().findViewById(R.id.txt_login).performClick()));
        assertEquals("建议夜间加开班次。", server.one("drafts", "userId", me.s("id")).s("content"));

        click(topic, R.id.ln_edit);
        SendMessageActivity again = next(topic, SendMessageActivity.class);
        // The saved draft fills the text field after the screen starts, so it is polled for.
        Host.until(() -> Host.text(again, R.id.sugg_content).equals("建议夜间加开班次。"));
        click(again, R.id.txt_submit);
        LabelActivity labels = labels(again);
        Host.until(() -> Host.text(labels, R.id.txt_tips).startsWith("此议题设置了2个标签"));
        // With two tag groups set, submitting with no tag picked is refused.
        assertEquals("请选择标签后提交", toastAfter(() -> click(labels, R.id.txt_submit)));
        assertEquals("提交成功", pickTagsAndSubmit(labels, 2, 0));
        // A successful submit finishes the writing screen, stores the text in the message's conten
        // field, and deletes the user's draft.
        assertTrue(again.isFinishing());
        Rec posted = server.one("messages", "userId", me.s("id"));
        assertEquals("建议夜间加开班次。", posted.s("conten"));
        assertTrue(server.all("drafts", "userId", me.s("id")).isEmpty());

        DetailWillFragment opinions = tab(topic, 3, DetailWillFragment.class);
        ListView list = opinions.getView().findViewById(R.id.list_pub);
        // The opinions tab is expected to list two fewer rows than the topic has messages, so the
        // count follows the new post.
        int shown = server.all("messages", "subjectId", "s1").size() - 2;
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == shown);
        // Reopening s1 gives a fresh overview tab whose statistics include the tags just chosen.
        DetailDiscussionFragment overview = tab(openS1(top), 0, DetailDiscussionFragment.class);
        ListView stats = overview.getView().findViewById(R.id.ls_listone);
        Host.until(() -> stats.getAdapter() != null);
        GridView ages = stats.getAdapter().getView(0, null, stats).findViewById(R.id.list);
        // 50岁以上 now counts this answer among those of the age group
        int older = server.all("tagChoices", "tagId", "t13").size();
        int answers = older + server.all("tagChoices", "tagId", "t11").size() + server.all("tagChoices", "tagId", "t12").size();
        assertTrue(older > 0);
        assertEquals(new BigDecimal(older * 100.0 / answers).setScale(2, RoundingMode.HALF_UP).doubleValue() + "%",
                ((TextView) ages.getAdapter().getView(2, null, ages).findViewById(R.id.number)).getText().toString());

        click(topic, R.id.ln_edit);
        SendMessageActivity twice = next(topic, SendMessageActivity.class);
        Host.type(twice, R.id.sugg_content, "再说一次。");
        click(twice, R.id.txt_submit);
        // A second post on the same topic is refused at the tag screen, and the user still has one
        // message.
        assertEquals("已对议题发表过意见", pickTagsAndSubmit(labels(twice), 0, 0));
        assertEquals(1, server.all("messages", "userId", me.s("id")).size());
    }

    @Test
    public void theListRowsQuickOpinionCountsTheNewOpinionAndARepeatIsRefused() {
        Rec me = writer("快速发表的人", "13800000062");
        TopActivity top = Host.home(me);
        ((ViewPager) top.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the home pager holds the fragment titled "城市建设". Its first row is topic s1.
        ListView list = Host.fragment(top, DiscussionFragment.class, "城市建设").getView().findViewById(R.id.lv_content);
        Host.until(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        // The row's count text is a number followed by "意见", so stripping that suffix leaves the
        // integer.
        int before = Integer.parseInt(Host.text(row, R.id.txt_people).replace("意见", ""));
        row.findViewById(R.id.txt_sugg).performClick();
        Host.idle();
        SendMessageActivity write = next(top, SendMessageActivity.class);
        // The row's quick-post button passes that row's topic id to the writing screen.
        assertEquals("s1", write.getIntent().getStringExtra("id"));
        Host.type(write, R.id.sugg_content, "换乘要方便。");
        click(write, R.id.txt_submit);
        assertEquals("提交成功", pickTagsAndSubmit(labels(write), 0, 1));
        View updated = list.getAdapter().getView(0, null, list);
        assertEquals((before + 1) + "意见", Host.text(updated, R.id.txt_people));
        // The redrawn row both shows the raised count and refuses a second quick post with a
        // toast.
        assertEquals("已对议题发表意见，不能再次发表", toastAfter(() -> updated.findViewById(R.id.txt_sugg).performClick()));

        // posted on s2 from its detail screen, the list's row of s2 is stale and lets the user try again
        list.performItemClick(list, 1, 1);
        DiscussionActivity s2 = next(top, DiscussionActivity.class);
        click(s2, R.id.ln_edit);
        SendMessageActivity first = next(s2, SendMessageActivity.class);
        Host.type(first, R.id.sugg_content, "补贴应覆盖维护费用。");
        click(first, R.id.txt_submit);
        // On s2, submitting without picking any tag succeeds.
        assertEquals("提交成功", toastAfter(() -> click(labels(first), R.id.txt_submit)));
        s2.finish();
        // Row 1 of the list has not been refreshed since the s2 post, so its quick-post button
        // still opens the writer. The refusal comes only at the tag screen, both screens stay
        // open, and s2 keeps a single message from this user.
        list.getAdapter().getView(1, null, list).findViewById(R.id.txt_sugg).performClick();
        Host.idle();
        SendMessageActivity repeat = next(top, SendMessageActivity.class);
        Host.type(repeat, R.id.sugg_content, "再补充一句。");
        click(repeat, R.id.txt_submit);
        LabelActivity refused = labels(repeat);
        assertEquals("已对议题发表过意见", toastAfter(() -> click(refused, R.id.txt_submit)));
        Host.idle();
        assertTrue(!refused.isFinishing() && !repeat.isFinishing());
        assertEquals(1, server.all("messages", "userId", me.s("id")).stream().filter(m -> m.s("subjectId").equals("s2")).count());
    }

    /** From the topic's 民意 tab, the row of 王小明's opinion (m3). */
    static OpinionWillActivity openM3(DiscussionActivity topic) {
        DetailWillFragment opinions = tab(topic, 3, DetailWillFragment.class);
        ListView list = opinions.getView().findViewById(R.id.list_pub);
        // At least one row must be loaded, because position 0 is where m3 is expected.
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list, 0, 0);
        return next(topic, OpinionWillActivity.class);
    }

    @Test
    public void viewAPublicAndAnExpertOpinionAndTheViewsAreLogged() {
        Rec me = writer("读意见的人", "13800000063");
        DiscussionActivity topic = openS1(Host.home(me));
        OpinionWillActivity will = openM3(topic);
        assertEquals("同意设站，希望早日开通。", Host.text(will, R.id.txt_content));
        assertEquals("王小明", Host.text(will, R.id.txt_name));
        // Opening the opinion writes exactly one log record with parentId m3, whose recordType is
        // checked as stored.
        Host.until(() -> server.all("logs", "parentId", "m3").size() == 1);
        assertEquals("4", server.one("logs", "parentId", "m3").s("recordType"));

        DetailProfessorFragment experts = tab(topic, 2, DetailProfessorFragment.class);
        ListView list = experts.getView().findViewById(R.id.list_pub);
        Host.until(() -> list.getAdapter() != null);
        list.performItemClick(list, 0, 0);
        OpinionActivity expert = next(topic, OpinionActivity.class);
        assertEquals("张教授", Host.text(expert, R.id.txt_name));
        assertEquals("城市交通规划专家", Host.text(expert, R.id.txt_nametrade));
        // The expert opinion screen shows the expert's trade line and the img_vip1 badge.
        assertEquals(View.VISIBLE, expert.findViewById(R.id.img_vip1).getVisibility());
        Host.until(() -> server.all("logs", "parentId", "m1").size() == 1);

        // the comments opened from the expert opinion mark its author
        server.insert("replies", "id", "r90", "messageId", "m1", "parentId", "", "userId", "e1", "reUserId", "",
                "content", "谢谢关注。", "createDate", 1781200000000L);
        try {
            click(expert, R.id.ln_ping);
            ReviewActivity comments = next(expert, ReviewActivity.class);
            ListView rows = (ListView) comments.findViewById(R.id.list);
            Host.until(() -> rows.getAdapter() != null);
            assertEquals("张教授(作者)", Host.text(rows.getAdapter().getView(0, null, rows), R.id.txt_name));
        } finally {
            server.table("replies").remove(server.one("replies", "id", "r90"));
        }
    }

    @Test
    public void likeAndCollectAnOpinionAndFindItInTheCollections() {
        Rec me = writer("点赞的人", "13800000064");
        TopActivity top = Host.home(me);
        DiscussionActivity topic = openS1(top);
        OpinionWillActivity will = openM3(topic);
        // The "赞同" label means the not-yet-liked state has loaded, so the like tap that follows is
        // a first like.
        Host.until(() -> Host.text(will, R.id.txt_zan).equals("赞同"));
        assertEquals("赞成功", toastAfter(() -> click(will, R.id.ln_zan)));
        // The like count becomes "(1)".
        assertEquals("(1)", Host.text(will, R.id.txt_zannum));
        assertEquals("收藏成功", toastAfter(() -> click(will, R.id.ln_coll)));
        will.finish();

        OpinionWillActivity reopened = openM3(topic);
        // The reopened screen reads back both the like and the collection from the server.
        Host.until(() -> Host.text(reopened, R.id.txt_zan).equals("已赞同") && Host.text(reopened, R.id.txt_coll).equals("已收藏"));
        Activity collections = Host.start(MyCollectActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class));
        ListView collected = (ListView) collections.findViewById(R.id.list);
        // The collections screen lists exactly the one collected opinion.
        Host.until(() -> collected.getAdapter() != null && collected.getAdapter().getCount() == 1);

        assertEquals("取消赞成功", toastAfter(() -> click(reopened, R.id.ln_zan)));
        assertEquals("取消收藏成功", toastAfter(() -> click(reopened, R.id.ln_coll)));
        // Undoing both actions leaves no like or collection rows for this user.
        assertTrue(server.all("likes", "userId", me.s("id")).isEmpty());
        assertTrue(server.all("collections", "userId", me.s("id")).isEmpty());
    }
}
