/*
 * Tests the crash reporter that the application builds at start, against the server in
 * Host.server. Each test works through the reporter held in the application's private
 * crashReporter field. Sending is asynchronous, so each test then waits with Host.until for rows
 * tagged with this install's id to reach the server's tables. The tests cover the install and
 * startup records sent at start, and error reports with stack, device, runtime and metadata. They
 * also cover the order in which an uncaught exception is sent or saved before being handed on, the
 * resending of saved reports at the next start, and the version check's callbacks.
 */
package im.fir.sdk;

import static cn.talriria.meeting.Host.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.standin.Server.Rec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The crash reporter that the application creates at start, against the stand-in of its server. */
public class CrashReporterTest extends AppTest {

    /**
     * The field is read again on each call rather than cached, so after onCreate is run again the
     * helper returns whatever reporter the application holds at that moment.
     */
    private static CrashReporter reporter() {
        return ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "crashReporter");
    }

    /** The stand-in's rows of a table that came from this install. */
    private static List<Rec> mine(String table) {
        // Rows are filtered by this install's id, so rows that other installs leave in the shared
        // server are not counted.
        return server.all(table, "install_id", reporter().store.getId());
    }

    private static Rec reportSaying(String message) {
        // The wait yields only a boolean, so the list is queried again afterwards and the first
        // report with that message is returned.
        Host.until(() -> mine("crashReports").stream().anyMatch(report -> report.s("message").equals(message)));
        return mine("crashReports").stream().filter(report -> report.s("message").equals(message)).findFirst().get();
    }

    @Test
    public void atStartTheInstallAndStartupInfoAreSent() {
        // Both records are sent in the background, so the test waits for both tables before
        // reading either.
        Host.until(() -> !mine("crashInstalls").isEmpty() && !mine("crashStartups").isEmpty());
        Rec install = mine("crashInstalls").get(0);
        assertEquals("YOUR_BUG_HD_GENERAL_KEY", install.s("key"));
        assertEquals("cn.talriria.meeting", install.s("package"));
        assertEquals("1", install.s("version_code"));
        assertTrue(((Map<?, ?>) install.get("device")).containsKey("os_version"));
        assertTrue(((Map<?, ?>) mine("crashStartups").get(0).get("device")).containsKey("model"));
    }

    @Test
    public void errorsAreReportedWithTheirStackAndTheDeviceAndRuntime() {
        reporter().reportError(new IllegalStateException("没有网络"));
        Rec report = reportSaying("没有网络");
        assertEquals("java.lang.IllegalStateException", report.s("exception"));
        // The trace must name this test method, which shows it is the stack where the exception
        // was created.
        assertTrue(report.s("stacktrace").contains("errorsAreReportedWithTheirStackAndTheDeviceAndRuntime"));
        assertTrue(((Map<?, ?>) report.get("runtime")).containsKey("free_memory"));
        assertTrue(((Map<?, ?>) report.get("device")).containsKey("screen"));

        // Entries put into the metadata come back as the report's "metadata" map, keyed as they
        // were put.
        ReportMetadata metadata = new ReportMetadata();
        metadata.put("screen", "首页");
        reporter().report(new RuntimeException("列表为空"), metadata);
        assertEquals("首页", ((Map<?, ?>) reportSaying("列表为空").get("metadata")).get("screen"));
    }

    /** A thread that ends with an uncaught exception. */
    private static void crashAThread(String message) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw new RuntimeException(message);
        });
        worker.start();
        // The uncaught exception goes to the default handler on the worker thread before that
        // thread ends, so after join the handler has finished.
        worker.join();
    }

    @Test
    public void anUncaughtExceptionIsSentOrSavedBeforeItIsHandedToThePreviousHandler() throws Exception {
        File pending = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fir_pending_reports");
        List<String> atHandOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // This swaps the installed handler's private previous handler for a recorder. At hand-on
        // time, the recorder notes whether the report is already on the server and how many files
        // are pending. The first crash gives "sent true saved 0". The second, made while the
        // server refuses reports, gives "sent false saved 1".
        ReflectionHelpers.setField(installed, "previous", (Thread.UncaughtExceptionHandler) (thread, e) -> atHandOn.add(e.getMessage()
                + " sent " + mine("crashReports").stream().anyMatch(report -> report.s("message").equals(e.getMessage()))
                + " saved " + (pending.list() == null ? 0 : pending.list().length)));
        crashAThread("后台线程崩溃");
        // The refusal is set only after the first crash, so it affects the second crash alone.
        server.refusingCrashReports = true;
        crashAThread("拒收时崩溃");
        assertEquals(List.of("后台线程崩溃 sent true saved 0", "拒收时崩溃 sent false saved 1"), atHandOn);
    }

    @Test
    public void aRefusedReportIsSavedAndSentAtTheNextStart() {
        server.refusingCrashReports = true;
        reporter().reportError(new IllegalArgumentException("稍后补发"));
        File pending = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fir_pending_reports");
        Host.until(() -> pending.list() != null && pending.list().length == 1);
        assertTrue(mine("crashReports").isEmpty());

        server.refusingCrashReports = false;
        ((Application) RuntimeEnvironment.getApplication()).onCreate();
        reportSaying("稍后补发");
        Host.until(() -> pending.list().length == 0);
    }

    @Test
    public void theVersionCheckAnswersOnTheMainThreadOrFails() throws Exception {
        List<String> calls = new ArrayList<>();
        VersionCheckCallback callback = new VersionCheckCallback() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onSuccess(String versionJson) {
                calls.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + versionJson);
            }

            @Override
            public void onFail(Exception exception) {
                calls.add("fail");
            }
        };
        // onStart must already have run when checkVersion returns, because index 0 is read with no
        // wait.
        reporter().checkVersion("cn.talriria.meeting", 1, callback);
        assertEquals("start", calls.get(0));
        Host.until(() -> calls.size() == 2);
        assertTrue(calls.get(1).startsWith("main "));
        // substring(5) drops the five-character "main " prefix, leaving the JSON body.
        JSONObject latest = new JSONObject(calls.get(1).substring(5));
        assertEquals(2, latest.getInt("version"));
        assertTrue(latest.getBoolean("update"));

        // Version code 2 is the latest, so update is false. The list grows to start, main, start,
        // main, and index 3 is checked.
        reporter().checkVersion("cn.talriria.meeting", 2, callback);
        Host.until(() -> calls.size() == 4);
        assertTrue(!new JSONObject(calls.get(3).substring(5)).getBoolean("update"));

        // An unknown package makes the check fail, so the sixth call, at index 5, is "fail".
        reporter().checkVersion("no.such.app", 1, callback);
        Host.until(() -> calls.size() == 6);
        assertEquals("fail", calls.get(5));
    }
}
