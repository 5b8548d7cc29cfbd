/*
 * Starts content screens directly from explicit intents carrying the extras their callers pass,
 * and checks that each one comes up. open() wraps a Bundle into an Intent aimed at the screen
 * class and hands it to Host.start. extras() builds the Bundle from alternating key and value
 * strings.
 */
package cn.talriria.meeting.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.R;
import cn.talriria.meeting.entity.PeopleMessageEntity;
import cn.talriria.meeting.ui.my.MyOrganizationActivity;
import cn.talriria.meeting.ui.personal.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The content screens open from their callers' extras against the stand-in. */
public class ContentScreensTest extends AppTest {

    private static <T extends Activity> T open(Class<T> type, Bundle extras) {
        return Host.start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras));
    }

    /**
     * Arguments are read in pairs as key then value. With an odd count, the last key's value is
     * read past the array's end and throws.
     */
    private static Bundle extras(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    @Test
    public void aTopicOpensByIdWithItsFourTabs() {
        DiscussionTempActivity topic = open(DiscussionTempActivity.class, extras("id", "s1", "title", "地铁十一号线站点设置征求意见"));
        ViewPager pager = (ViewPager) topic.findViewById(R.id.view_pager);
        Host.until(() -> pager.getAdapter() != null);
        // Four tabs, with the pager starting on index 1 rather than the first tab.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Each tab is visited in turn so that any fragment which makes the activity finish on load
        // fails the test.
        for (int tab = 0; tab < 4; tab++) {
            pager.setCurrentItem(tab);
            Host.idle();
            assertFalse(topic.isFinishing());
        }
        assertTrue(Host.texts(topic.getWindow().getDecorView()).contains("地铁十一号线站点设置征求意见"));
    }

    @Test
    public void aUserAnOpinionAndAnOrganisationOpenFromTheirCallersExtras() {
        Activity user = open(UserInfoActivity.class, extras("uId", "org1", "uName", "广州市规划局"));
        assertEquals(View.VISIBLE, user.findViewById(R.id.ln_all).getVisibility());

        // OpinionWillActivity takes the opinion from the serializable "entry" extra. The content
        // it shows is the value passed to setConten.
        PeopleMessageEntity.ResponseBean entry = new PeopleMessageEntity.ResponseBean();
        entry.setId("m1");
        entry.setUserId("org1");
        entry.setUsername("广州市规划局");
        entry.setJob("");
        entry.setConten("同意设站");
        Bundle opinion = extras("title", "地铁十一号线站点设置征求意见", "id", "m1");
        opinion.putSerializable("entry", entry);
        Activity will = open(OpinionWillActivity.class, opinion);
        assertEquals("同意设站", Host.text(will, R.id.txt_content));

        Activity organisation = open(MyOrganizationActivity.class, extras("id", "org1", "title", "广州市规划局"));
        // The organisation screen is only checked for staying open once started with its id and
        // title.
        assertFalse(organisation.isFinishing());
    }
}
