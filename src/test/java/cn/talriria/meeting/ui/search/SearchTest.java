/*
 * Drives the search screen from the home screen's title bar and checks which screen each result
 * row opens, using the extras on the activity started next. One SearchActivity is kept for every
 * word in the first test, so each call to results replaces the previous answer. pageOf then picks
 * that answer's page of the wanted kind. A visitor, started with no user, gets a login popup in
 * place of the search screen.
 */
package cn.talriria.meeting.ui.search;

import static cn.talriria.meeting.Host.click;
import static cn.talriria.meeting.Host.next;
import static cn.talriria.meeting.Host.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.R;
import cn.talriria.meeting.standin.Server.Rec;
import cn.talriria.meeting.standin.Users;
import cn.talriria.meeting.ui.detail.DiscussionTempActivity;
import cn.talriria.meeting.ui.login.LoginActivity;
import cn.talriria.meeting.ui.my.MyOrganizationActivity;
import cn.talriria.meeting.ui.personal.UserInfoActivity;
import cn.talriria.meeting.ui.top.TopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends AppTest {

    /** Types a word and returns the page of results of the given kind, once the search's answer is shown. */
    private static View results(SearchActivity search, String word, Class<? extends Fragment> page) {
        Host.type(search, R.id.ed_search, word);
        // the search shows its loading dialog until the pages are rebuilt from the answer
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return pageOf(search, page);
    }

    /**
     * Returns the view of the first fragment of the given class that currently has a view, or null
     * when none has one yet. Fragments whose view is gone are skipped, so only a page that is on
     * screen is returned.
     */
    private static View pageOf(SearchActivity search, Class<? extends Fragment> page) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void searchFindsTopicsOrganisationsAndUsers() {
        Rec me = Users.add(server, "搜索者", "13800000041", "abc123");
        Users.add(server, "被搜索的人", "13800000042", "abc123");
        TopActivity top = Host.home(me);
        click(top, R.id.btn_top_title_right);
        SearchActivity search = next(top, SearchActivity.class);

        // The word must match exactly one topic, and clicking row 0 must open the by-id topic
        // screen for s1.
        ListView topics = results(search, "地铁", SearchResultTopicFragment.class).findViewById(R.id.list_pub);
        assertEquals(1, topics.getAdapter().getCount());
        topics.performItemClick(topics, 0, 0);
        assertEquals("s1", next(search, DiscussionTempActivity.class).getIntent().getStringExtra("id"));

        ListView organisations = results(search, "规划", SearchResultOrganizationFragment.class).findViewById(R.id.list_pub);
        organisations.performItemClick(organisations, 0, 0);
        assertEquals("org1", next(search, MyOrganizationActivity.class).getIntent().getStringExtra("id"));

        // Both users added above have names containing the word, so there are two rows. Row 0 is
        // the searching user, whose click only shows a toast and opens no profile. Row 1 opens the
        // other user's info, passed by name.
        ListView users = results(search, "搜索", SearchResultUsersFragment.class).findViewById(R.id.list_pub);
        assertEquals(2, users.getAdapter().getCount());
        assertEquals("本人信息请到个人中心查看", Host.toastAfter(() -> users.performItemClick(users, 0, 0)));
        users.performItemClick(users, 1, 1);
        assertEquals("被搜索的人", next(search, UserInfoActivity.class).getIntent().getStringExtra("uName"));

        // A word matching nothing must leave every page that has a view showing its no-data
        // layout; pages never created are not checked.
        results(search, "无此内容", SearchResultTopicFragment.class);
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null) {
                assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rela_nodata).getVisibility());
            }
        }
    }

    @Test
    public void aVisitorIsAskedToLogInInsteadOfSearching() {
        // Host.home(null) starts the home screen with no logged-in user.
        TopActivity top = Host.home(null);
        click(top, R.id.btn_top_title_right);
        // The looper must run idle before the started LoginActivity can be read with next.
        Host.popup().findViewById(R.id.txt_login).performClick();
        Host.idle();
        assertTrue(next(top) instanceof LoginActivity);
    }
}
