/*
 * Tests CyxBuglyModule's JS methods against Bugly's CrashReport under Robolectric; each method
 * answers with a JSONObject of success and message, which assertResult checks. setUp builds a page
 * instance around a started PandoraEntry activity and keeps the application context for reading
 * Bugly values. Bugly keeps its state for the whole JVM, so the first test resets the module's
 * static initialized flag by reflection and counts set-up log lines. The other tests set Bugly up
 * through initBugly with the same options. Posted exceptions are confirmed from Bugly's own log,
 * which is polled because Bugly handles them on another thread.
 */
package cyx.acgnstar.com.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CyxBuglyModuleTest {
    /**
     * Bugly keeps the first set-up of the JVM, so every test that sets it up passes these options.
     */
    static final String SET_UP = "{\"appId\":\"app-1\",\"debug\":true,\"channel\":\"store\",\"version\":\"2.0\"}";

    private CyxBuglyModule module;
    private Context context;

    @Before
    public void setUp() {
        PandoraEntry page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        context = page.getApplicationContext();
        module = new CyxBuglyModule();
        module.mUniSDKInstance = new UniSDKInstance(page);
    }

    @Test
    public void initNeedsAppIdFirstThenKeepsSetUpAndAppliesUserId() throws Exception {
        Field initialized = CyxBuglyModule.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Resetting the static flag makes this test see the module as never set up, whichever test
        // ran before.
        initialized.setBoolean(null, false);
        // Without appId the call fails even when userId is given.
        assertResult(false, "appId is empty", module.init(JSONObject.parseObject("{\"userId\":\"u0\"}")));

        JSONObject options = JSONObject.parseObject(SET_UP);
        options.put("userId", "u1");
        assertResult(true, "ok", module.init(options));
        assertEquals("app-1", CrashReport.getAppID());
        assertEquals("store", CrashReport.getAppChannel());
        assertEquals("2.0", CrashReport.getAppVer());
        assertEquals("u1", CrashReport.getUserId());

        // A later init with only userId succeeds and changes the user.
        assertResult(true, "ok", module.init(JSONObject.parseObject("{\"userId\":\"u2\"}")));
        assertEquals("u2", CrashReport.getUserId());
        // Counting the module's Bugly initialized lines under tag CyxBugly shows set-up ran once
        // across both successful init calls.
        int setUps = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CyxBugly")) {
            setUps += "Bugly initialized".equals(item.msg) ? 1 : 0;
        }
        assertEquals(1, setUps);
    }

    @Test
    public void initWithoutPageInstanceAnswersContextIsNull() {
        // A module with no page instance has no Context to reach, so init fails with context is
        // null.
        assertResult(false, "context is null", new CyxBuglyModule().init(JSONObject.parseObject(SET_UP)));
    }

    @Test
    public void setUserIdNeedsAnId() {
        initBugly();
        // An empty id is refused before Bugly is touched.
        assertResult(false, "userId is empty", module.setUserId(""));
        assertResult(true, "ok", module.setUserId("u3"));
        assertEquals("u3", CrashReport.getUserId());
    }

    @Test
    public void setUserSceneTagSetsBuglysTag() {
        initBugly();
        assertResult(true, "ok", module.setUserSceneTag(42));
        // The tag is read back from Bugly using the application context.
        assertEquals(42, CrashReport.getUserSceneTagId(context));
    }

    @Test
    public void postExceptionPostsTheJsErrorText() throws InterruptedException {
        initBugly();
        assertResult(true, "ok", module.postException(JSONObject.parseObject(
                "{\"type\":\"TypeError\",\"message\":\"x is undefined\",\"stack\":\"at f (a.js:1)\"}")));
        // An empty object still posts, using the fallback text JavaScript exception awaited below.
        assertResult(true, "ok", module.postException(new JSONObject()));
        // The expected message joins type and message with a colon and puts the stack on a new
        // line, all inside a RuntimeException.
        awaitBuglyLog("RuntimeException: TypeError: x is undefined\nat f (a.js:1)");
        awaitBuglyLog("RuntimeException: JavaScript exception");
    }

    @Test
    public void testJavaCrashAnswersFirstThenCrashesMainThread() {
        initBugly();
        assertResult(true, "ok", module.testJavaCrash());
        // Letting 499 ms pass must not crash; the crash is due on the main looper 500 ms after the
        // answer, so the next 1 ms runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            fail("Bugly's test crash was not thrown");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("This Crash create for Test"));
        }
    }

    private void initBugly() {
        assertResult(true, "ok", module.init(JSONObject.parseObject(SET_UP)));
    }

    /**
     * Bugly handles a posted exception on its own thread.
     */
    private static void awaitBuglyLog(String text) throws InterruptedException {
        // Up to 100 tries 100 ms apart give Bugly about ten seconds to log.
        for (int tries = 0; tries < 100; tries++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReport")) {
                if (item.msg != null && item.msg.contains(text)) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        fail("Bugly did not log " + text);
    }

    private static void assertResult(boolean success, String message, JSONObject result) {
        assertEquals(success, result.getBooleanValue("success"));
        assertEquals(message, result.getString("message"));
    }
}
