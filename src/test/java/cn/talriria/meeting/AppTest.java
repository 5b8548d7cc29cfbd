package cn.talriria.meeting;

import cn.talriria.meeting.base.BaseApplication;
import cn.talriria.meeting.standin.Server;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import butterknife.internal.DebouncingOnClickListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The tests run the app under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The stand-in listens before the application of a class's first test is created (and sends its start). */
    @BeforeClass
    public static void standInFirst() {
        Server.get();
    }

    @Before
    public void freshHost() {
        Host.reset();
        Host.server.reset();
        // the app's static state lives as long as the test JVM
        BaseApplication.getseeDis().clear();
        BaseApplication.setLabel(false);
        // Glide keeps the first test's application and its cache folder
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        // the chat stand-in keeps the device's conversations and user info in memory
        ReflectionHelpers.setStaticField(RongIM.class, "instance", ReflectionHelpers.callConstructor(RongIM.class));
        ReflectionHelpers.setStaticField(RongIMClient.class, "instance", ReflectionHelpers.callConstructor(RongIMClient.class));
        // a click lifts its debounce with a message, lost when the previous test ended before it ran
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void lateAnswersStayInTheirTest() {
        Host.settle();
    }
}
