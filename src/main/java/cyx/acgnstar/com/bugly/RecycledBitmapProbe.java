/*
 * Diagnostic probe that looks for ImageViews still showing a recycled Bitmap in DCloud entry
 * activities. install() registers activity lifecycle callbacks once per process. For activities
 * whose class name starts with the DCloud prefix, every lifecycle event is logged, and on resume
 * the decor view tree is scanned twice, immediately and just before the next draw. Each ImageView
 * whose BitmapDrawable holds a recycled bitmap is logged with its position, id and parent chain,
 * and the same text is written to Bugly user data. A shared sequence number stamps lifecycle and
 * scan logs so their order can be matched.
 */
package cyx.acgnstar.com.bugly;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class RecycledBitmapProbe {
    private static final String TAG = "RecycledBitmapProbe";
    private static final String DCLOUD_ACTIVITY_PREFIX = "io.dcloud.PandoraEntry";
    private static final int MAX_PARENT_DEPTH = 8;
    /**
     * User-data values are cut to this many characters, so a 1200-character detail keeps its first
     * 900.
     */
    private static final int MAX_BUGLY_VALUE_LENGTH = 900;

    /**
     * compareAndSet lets only the first install() call register callbacks, even when two threads
     * race.
     */
    private static final AtomicBoolean INSTALLED = new AtomicBoolean(false);
    /**
     * One counter serves both lifecycle and scan logs, so a scan's event number shows which
     * lifecycle event it followed.
     */
    private static final AtomicLong EVENT_SEQUENCE = new AtomicLong(0);

    private RecycledBitmapProbe() {
    }

    public static void install(final Application application) {
        if (application == null || !INSTALLED.compareAndSet(false, true)) {
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logLifecycle("created", activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                logLifecycle("started", activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                logLifecycle("resumed", activity);
                // Only resume triggers a scan; the other callbacks just log.
                inspectOnResume(application, activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                logLifecycle("paused", activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                logLifecycle("stopped", activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                logLifecycle("saveInstanceState", activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logLifecycle("destroyed", activity);
            }
        });
        Log.i(TAG, "probe installed");
    }

    private static void inspectOnResume(final Application application, final Activity activity) {
        if (!isDCloudActivity(activity) || activity.getWindow() == null) {
            return;
        }

        final View decorView = activity.getWindow().getDecorView();
        // The first pass sees the tree as it stands at resume; the second sees the views as they
        // are about to be drawn.
        inspectViewTree(application, activity, decorView, "resume-immediate");
        inspectBeforeNextDraw(application, activity, decorView);
    }

    private static void inspectBeforeNextDraw(final Application application,
                                              final Activity activity,
                                              final View decorView) {
        // Weak references keep the pending listener from holding the activity and its views alive
        // if no draw ever happens.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        final WeakReference<View> rootRef = new WeakReference<>(decorView);
        ViewTreeObserver observer = decorView.getViewTreeObserver();
        // A dead observer cannot take listeners, so only the immediate pass runs.
        if (!observer.isAlive()) {
            return;
        }

        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // removeSelf() asks the root for its current observer, which may not be the one this
            // listener was added to, so this flag limits the listener to a single scan even if
            // removal misses.
            private boolean inspected;

            @Override
            public boolean onPreDraw() {
                View root = rootRef.get();
                if (inspected || root == null) {
                    removeSelf(root);
                    // Returning true never cancels the draw, whether or not a scan ran.
                    return true;
                }

                inspected = true;
                removeSelf(root);
                Activity currentActivity = activityRef.get();
                if (currentActivity == null || currentActivity.isDestroyed()) {
                    return true;
                }
                inspectViewTree(application, currentActivity, root, "resume-pre-draw");
                return true;
            }

            private void removeSelf(View root) {
                if (root == null) {
                    return;
                }
                ViewTreeObserver viewTreeObserver = root.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnPreDrawListener(this);
                }
            }
        });
    }

    private static void inspectViewTree(Application application,
                                        Activity activity,
                                        View view,
                                        String stage) {
        // Fresh counters for each pass; the recursion fills them in place, and they are logged
        // once at the end.
        ScanResult result = new ScanResult();
        inspectView(application, activity, view, stage, result);
        Log.i(TAG, "scan stage=" + stage
                + " activity=" + activityName(activity)
                + " imageViews=" + result.imageViewCount
                + " recycled=" + result.recycledBitmapCount
                + " event=" + EVENT_SEQUENCE.incrementAndGet());
    }

    private static void inspectView(Application application,
                                    Activity activity,
                                    View view,
                                    String stage,
                                    ScanResult result) {
        if (view instanceof ImageView) {
            result.imageViewCount++;
            inspectImageView(application, activity, (ImageView) view, stage, result);
        }

        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup group = (ViewGroup) view;
        // Depth-first walk over every descendant; the recursion goes as deep as the view
        // hierarchy.
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            if (child != null) {
                inspectView(application, activity, child, stage, result);
            }
        }
    }

    private static void inspectImageView(Application application,
                                         Activity activity,
                                         ImageView imageView,
                                         String stage,
                                         ScanResult result) {
        Drawable drawable = imageView.getDrawable();
        // Only a BitmapDrawable exposes a Bitmap to test, so other drawable types are counted as
        // ImageViews but never as recycled.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null || !bitmap.isRecycled()) {
            return;
        }

        result.recycledBitmapCount++;
        String details = buildDetail(activity, imageView, drawable, bitmap, stage);
        Log.e(TAG, details);
        putBuglyData(application, details);
    }

    private static String buildDetail(Activity activity,
                                      ImageView imageView,
                                      Drawable drawable,
                                      Bitmap bitmap,
                                      String stage) {
        // Bounds read as left,top,widthxheight, so a view at left 0 and top 120 that is 360 by 240
        // pixels prints bounds=0,120,360x240.
        return "RECYCLED_BITMAP"
                + " stage=" + stage
                + " elapsedMs=" + SystemClock.elapsedRealtime()
                + " activity=" + activityName(activity)
                + " view=" + imageView.getClass().getName()
                + " id=" + resourceName(imageView)
                + " drawable=" + drawable.getClass().getName()
                + " bitmapIdentity=" + System.identityHashCode(bitmap)
                + " visibility=" + imageView.getVisibility()
                + " bounds=" + imageView.getLeft() + "," + imageView.getTop()
                + "," + imageView.getWidth() + "x" + imageView.getHeight()
                + " parents=" + parentChain(imageView);
    }

    private static void putBuglyData(Application application, String details) {
        try {
            String value = details.length() > MAX_BUGLY_VALUE_LENGTH
                    ? details.substring(0, MAX_BUGLY_VALUE_LENGTH)
                    : details;
            CrashReport.putUserData(application, "recycled_bitmap_probe", value);
        } catch (Throwable throwable) {
            Log.w(TAG, "failed to write Bugly user data", throwable);
        }
    }

    private static String resourceName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return "NO_ID";
        }
        try {
            return view.getResources().getResourceName(id);
        } catch (Throwable ignored) {
            // getResourceName throws for ids that have no resource entry, such as generated ones,
            // so the raw number is shown instead.
            return String.valueOf(id);
        }
    }

    private static String parentChain(View view) {
        StringBuilder builder = new StringBuilder();
        ViewParent parent = view.getParent();
        int depth = 0;
        // Lists the nearest parent first, joins entries with '>' and stops after MAX_PARENT_DEPTH;
        // two ancestors give, for example, android.widget.FrameLayout>android.widget.LinearLayout.
        while (parent != null && depth < MAX_PARENT_DEPTH) {
            if (builder.length() > 0) {
                builder.append('>');
            }
            builder.append(parent.getClass().getName());
            parent = parent.getParent();
            depth++;
        }
        return builder.toString();
    }

    private static void logLifecycle(String stage, Activity activity) {
        if (!isDCloudActivity(activity)) {
            return;
        }
        Log.i(TAG, "lifecycle=" + stage
                + " activity=" + activityName(activity)
                + " elapsedMs=" + SystemClock.elapsedRealtime()
                + " event=" + EVENT_SEQUENCE.incrementAndGet());
    }

    private static boolean isDCloudActivity(Activity activity) {
        return activity != null && activity.getClass().getName().startsWith(DCLOUD_ACTIVITY_PREFIX);
    }

    private static String activityName(Activity activity) {
        // The identity hash tells apart instances of the same class, such as an activity recreated
        // after a configuration change.
        return activity.getClass().getName() + "@" + System.identityHashCode(activity);
    }

    /**
     * A mutable holder passed down the recursion, so every level adds to the same two counts.
     */
    private static final class ScanResult {
        private int imageViewCount;
        private int recycledBitmapCount;
    }
}
