/*
 * Tests the RecycledBitmapProbe that CyxApplication installs at start. For a PandoraEntry
 * activity, the probe logs lifecycle lines under tag RecycledBitmapProbe. On resume it counts
 * ImageViews and those whose bitmap is recycled, once straight away and once before drawing, and
 * keeps the finding as Bugly user data. An activity of any other class produces no probe log. The
 * tests observe the probe only through ShadowLog and CrashReport.
 */
package cyx.acgnstar.com.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;

import cyx.acgnstar.com.CyxApplication;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RecycledBitmapProbeTest {
    private CyxApplication application;

    /**
     * The probe installs once per class loader, and Robolectric makes a new application for each
     * test: where this test's application start did not install it, the flag is reset and the start
     * runs again.
     */
    @Before
    public void setUp() throws Exception {
        application = (CyxApplication) RuntimeEnvironment.getApplication();
        if (!probeLog().contains("probe installed")) {
            Field installed = RecycledBitmapProbe.class.getDeclaredField("INSTALLED");
            installed.setAccessible(true);
            ((AtomicBoolean) installed.get(null)).set(false);
            // Running onCreate again with the flag cleared installs the probe for this test's
            // application.
            application.onCreate();
        }
    }

    @Test
    public void resumedEntryActivityReportsRecycledBitmaps() {
        PandoraEntry page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        CyxBuglyModule module = new CyxBuglyModule();
        module.mUniSDKInstance = new UniSDKInstance(page);
        // Bugly is set up with the options every test shares, since Bugly keeps only the first
        // set-up in the JVM.
        module.init(JSONObject.parseObject(CyxBuglyModuleTest.SET_UP));

        // Only create runs here, so the content can be built before start and resume.
        ActivityController<PandoraEntry> controller = Robolectric.buildActivity(PandoraEntry.class).create();
        LinearLayout root = new LinearLayout(controller.get());
        Bitmap recycled = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        root.addView(image(controller.get(), recycled));
        root.addView(image(controller.get(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        controller.get().setContentView(root);
        // The first bitmap is recycled after being set, so the probe should find one recycled out
        // of two ImageViews.
        recycled.recycle();
        // Clearing the log drops lines from creation, so the lines read below begin with the
        // start.
        ShadowLog.clear();

        controller.start().resume().visible();
        // Idling the main looper lets queued work, such as the pre-draw pass, run before the log
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> lines = probeLog();
        // The expected order is started, resumed, then for each stage a RECYCLED_BITMAP line
        // followed by a count line.
        assertTrue(lines.get(0).startsWith("lifecycle=started"));
        assertTrue(lines.get(1).startsWith("lifecycle=resumed"));
        assertTrue(lines.get(2).startsWith("RECYCLED_BITMAP stage=resume-immediate"));
        assertTrue(lines.get(3).contains("stage=resume-immediate") && lines.get(3).contains("imageViews=2 recycled=1"));
        assertTrue(lines.get(4).startsWith("RECYCLED_BITMAP stage=resume-pre-draw"));
        assertTrue(lines.get(5).contains("stage=resume-pre-draw") && lines.get(5).contains("imageViews=2 recycled=1"));
        // The finding is kept under the Bugly user data key recycled_bitmap_probe.
        assertTrue(CrashReport.getUserData(application, "recycled_bitmap_probe").startsWith("RECYCLED_BITMAP"));
    }

    @Test
    public void otherActivityIsNotWatched() {
        ShadowLog.clear();
        // A plain Activity goes through its whole lifecycle without producing any probe line.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, probeLog().size());
    }

    private static ImageView image(Activity activity, Bitmap bitmap) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    private static List<String> probeLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RecycledBitmapProbe")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
