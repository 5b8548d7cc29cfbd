package cn.talriria.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import cn.talriria.meeting.standin.Server;
import cn.talriria.meeting.ui.login.SplashActivity;
import cn.talriria.meeting.ui.top.TopActivity;
import cn.talriria.meeting.utils.DataHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the part of the system for the tests and the start: launches the activities the app starts, hands results
 * back to the caller when a screen finishes, and runs the main looper while the stand-in answers.
 */
public final class Host {
    private Host() {}

    /** The stand-in server, started once per JVM. */
    public static final Server server = Server.get();

    private static final class Launch {
        final Activity caller;
        final Intent intent;
        final int requestCode;
        boolean delivered;

        Launch(Activity caller, Intent intent, int requestCode) {
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private static final Map<Activity, Launch> launches = new IdentityHashMap<>();
    private static final List<Activity> stack = new ArrayList<>();

    /** Forgets the screens of the previous test. */
    public static void reset() {
        launches.clear();
        stack.clear();
        ShadowToast.reset();
    }

    /** Starts an activity as the launcher would. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        stack.add(activity);
        idle();
        return activity;
    }

    /** Starts the program as the launcher does and returns the screen it reaches after the splash. */
    public static Activity launch() {
        Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        pass(Duration.ofSeconds(3));
        return next(splash);
    }

    /**
     * The main screen's 首页 tab once its category tabs are built: logged in as the user (saved as the login screens
     * save it), or as a visitor through the login screen's visitor entry when the user is null.
     */
    public static TopActivity home(Server.Rec user) {
        Activity main;
        if (user != null) {
            loginAs(user);
            main = launch();
        } else {
            DataHelper.clearPreferencesData("authenticatedUser", RuntimeEnvironment.getApplication());
            Activity login = launch();
            click(login, R.id.tv_login_youke);
            main = next(login);
        }
        TopActivity top = (TopActivity) tab(main);
        ViewPager pager = (ViewPager) top.findViewById(R.id.viewpager);
        until(() -> pager.getAdapter() != null);
        return top;
    }

    /** Saves a user as logged in, as the login screens do. */
    public static void loginAs(Server.Rec user) {
        HashMap<String, Object> saved = new HashMap<>();
        saved.put("userId", user.s("id"));
        saved.put("userName", user.s("name"));
        saved.put("userImg", "");
        saved.put("logoName", user.s("name"));
        DataHelper.savePreferencesData("authenticatedUser", saved, RuntimeEnvironment.getApplication());
    }

    /** A tab of the main screen, shown by its label, logged in as the user or as a visitor when the user is null. */
    public static Activity tab(Server.Rec user, String label) {
        TabActivity main = (TabActivity) home(user).getParent();
        main.getTabHost().setCurrentTabByTag(label);
        return tab(main);
    }

    /** The screen showing in the main screen's current tab. */
    public static Activity tab(Activity main) {
        return ((ActivityGroup) main).getCurrentActivity();
    }

    /** Launches the activity that {@code from} (or a screen embedded in it) started last. */
    public static Activity next(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        until(() -> {
            // the permission request (and any other screen outside the app) is the system's, not shown here
            while (shadow.peekNextStartedActivityForResult() != null && screen(shadow.peekNextStartedActivityForResult().intent) == null) {
                shadow.getNextStartedActivityForResult();
            }
            return shadow.peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        try {
            Class<? extends Activity> type = Class.forName(screen(started.intent).getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, started.intent).setup().get();
            launches.put(activity, new Launch(from, started.intent, started.requestCode));
            stack.add(activity);
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's screen an intent opens, named or found through the manifest's intent filters; null for the system's. */
    private static ComponentName screen(Intent intent) {
        ComponentName screen = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        return screen != null && screen.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()) ? screen : null;
    }

    /** The activity {@code from} started last, launched, as the given type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Activity next = next(from);
        if (!type.isInstance(next)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but " + next.getClass().getSimpleName() + " started");
        }
        return type.cast(next);
    }

    /** The screen on top: the last one launched that has not finished. */
    public static Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** Runs what is due on the main looper and hands the results of finished screens to their callers. */
    public static void idle() {
        for (boolean again = true; again; ) {
            shadowOf(Looper.getMainLooper()).idle();
            again = false;
            for (Map.Entry<Activity, Launch> e : new ArrayList<>(launches.entrySet())) {
                Launch launch = e.getValue();
                if (e.getKey().isFinishing() && !launch.delivered) {
                    launch.delivered = true;
                    if (launch.requestCode >= 0) {
                        ShadowActivity done = shadowOf(e.getKey());
                        shadowOf(launch.caller).receiveResult(launch.intent, done.getResultCode(), done.getResultIntent());
                        again = true;
                    }
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads); fails after 10 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + top() + "; toast: " + toast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits, without running the main looper, until the stand-in has been quiet a while: the answers still under way
     * then reach the looper of their own test, which drops them when it ends, and not the next test's.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        while (!server.quietFor(Duration.ofMillis(100)) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass on the main looper. */
    public static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        idle();
    }

    /** Waits for the toast that follows an action and returns its text. */
    public static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        until(() -> ShadowToast.getLatestToast() != null);
        return toast();
    }

    /** The code in the last SMS or e-mail the stand-in delivered to an account. */
    public static String codeSentTo(String account) {
        List<Server.Rec> sent = new ArrayList<>();
        for (Server.Rec sms : server.sms) {
            if (sms.s("m").equals(account)) {
                sent.add(sms);
            }
        }
        for (Server.Rec mail : server.mail) {
            if (mail.s("Addressee").equals(account)) {
                sent.add(mail);
            }
        }
        if (sent.isEmpty()) {
            throw new AssertionError("nothing was sent to " + account);
        }
        Server.Rec last = sent.get(sent.size() - 1);
        Matcher code = Pattern.compile("\\d{6}").matcher(last.s("c") + last.s("content"));
        if (!code.find()) {
            throw new AssertionError("no code in " + last);
        }
        return code.group();
    }

    /** The content of the popup window shown last (a PopupWindow's view is a window of its own). */
    public static View popup() {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return windows.get(windows.size() - 1);
    }

    /** The fragment of a screen whose arguments carry this name (the home tab's pages, the search's pages). */
    public static <F extends Fragment> F fragment(Activity activity, Class<F> type, String name) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && (name == null || name.equals(fragment.getArguments().getString("name")))) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + name);
    }

    /** The page of a screen built from support-library fragments (the topic's tabs), by its type. */
    public static <F extends android.support.v4.app.Fragment> F page(FragmentActivity activity, Class<F> type) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The dialog showing last. */
    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a row of a list in the dialog showing last. */
    public static void pick(int listId, int position) {
        ListView list = (ListView) dialog().findViewById(listId);
        shadowOf(list).performItemClick(position);
        idle();
    }

    /** Taps the dialog's positive button. */
    public static void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    /** Taps the middle of a view through its window, as a finger does: the touch goes to what lies on top there. */
    public static void tap(View view) {
        pass(Duration.ofMillis(20));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Checks the rows a list shows once laid out, views that it reuses as it scrolls or reloads, against its items
     * drawn afresh: each row must show its own item's values and no other's.
     */
    public static void assertRowsShowTheirOwnItems(ListView list) {
        pass(Duration.ofMillis(20));
        if (list.getChildCount() == 0) {
            throw new AssertionError("the list shows no rows");
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            List<String> own = texts(list.getAdapter().getView(position, null, list));
            List<String> shown = texts(list.getChildAt(i));
            if (!own.equals(shown)) {
                throw new AssertionError("row " + position + " shows " + shown + " instead of " + own);
            }
        }
    }

    /** Scrolls a list to its end, half its height at a time, checking its rows before and after each step. */
    public static void assertRowsShowTheirOwnItemsWhileScrolling(ListView list) {
        assertRowsShowTheirOwnItems(list);
        for (int step = 0; step < 20 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; step++) {
            list.scrollListBy(list.getHeight() / 2);
            assertRowsShowTheirOwnItems(list);
        }
    }

    /** Has the screen send a second code five minutes after the first, then lets six more minutes pass. */
    public static void sendASecondCodeFiveMinutesLater(Activity screen) {
        pass(Duration.ofMinutes(5));
        toastAfter(() -> click(screen, R.id.tv_timertextview));
        pass(Duration.ofMinutes(6));
    }

    /** The texts of the visible views of a screen, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint() == null ? "" : text.getHint());
            if (!shown.isEmpty()) {
                texts.add(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
