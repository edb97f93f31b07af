/*
 * Exposes Bugly crash reporting to uni-app JavaScript, with each method running off the UI thread
 * and answering with a JSON object holding success and message. init starts Bugly once per
 * process, guarded by a static flag. The other methods set the user id or scene tag, report a
 * JavaScript error as a caught Java exception, or trigger a test crash. Options are read through
 * helpers that turn missing or null entries into empty strings or defaults.
 */
package cyx.acgnstar.com.bugly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class CyxBuglyModule extends UniModule {

    private static final String TAG = "CyxBugly";
    /**
     * Static, so it is shared by every module instance; once set, later init calls skip setup,
     * ignore appId and the strategy options, and only apply userId.
     */
    private static boolean initialized = false;

    @UniJSMethod(uiThread = false)
    public JSONObject init(JSONObject options) {
        Context context = getContext();
        if (context == null) {
            return result(false, "context is null");
        }

        String appId = getString(options, "appId");
        boolean debug = getBoolean(options, "debug", false);
        String userId = getString(options, "userId");
        String channel = getString(options, "channel");
        String appVersion = getString(options, "version");

        if (!initialized) {
            // An empty appId fails init only while Bugly is not yet initialized; afterwards it is
            // no longer checked.
            if (TextUtils.isEmpty(appId)) {
                Log.e(TAG, "Bugly initialization failed: appId is empty");
                return result(false, "appId is empty");
            }

            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            if (!TextUtils.isEmpty(channel)) {
                strategy.setAppChannel(channel);
            }
            if (!TextUtils.isEmpty(appVersion)) {
                strategy.setAppVersion(appVersion);
            }

            CrashReport.initCrashReport(context, appId, debug, strategy);
            initialized = true;
            Log.i(TAG, "Bugly initialized");
        }

        if (!TextUtils.isEmpty(userId)) {
            CrashReport.setUserId(userId);
        }
        return result(true, "ok");
    }

    @UniJSMethod(uiThread = false)
    public JSONObject setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return result(false, "userId is empty");
        }
        CrashReport.setUserId(userId);
        return result(true, "ok");
    }

    @UniJSMethod(uiThread = false)
    public JSONObject setUserSceneTag(int sceneTag) {
        Context context = getContext();
        if (context == null) {
            return result(false, "context is null");
        }
        CrashReport.setUserSceneTag(context, sceneTag);
        return result(true, "ok");
    }

    @UniJSMethod(uiThread = false)
    public JSONObject postException(JSONObject options) {
        String type = getString(options, "type");
        String message = getString(options, "message");
        String stack = getString(options, "stack");
        String exceptionMessage = buildExceptionMessage(type, message, stack);
        // The message is wrapped in a RuntimeException, so the Java stack recorded is the one of
        // this call; the JavaScript stack travels in the message text.
        CrashReport.postCatchedException(new RuntimeException(exceptionMessage));
        return result(true, "ok");
    }

    @UniJSMethod(uiThread = false)
    public JSONObject testJavaCrash() {
        // The crash is posted 500 ms later on the main looper so this call can first return its ok
        // result to JavaScript.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CrashReport.testJavaCrash();
            }
        }, 500);
        return result(true, "ok");
    }

    /**
     * Prefers the uni-app instance over the Weex one and returns the application context rather
     * than the page's own.
     */
    private Context getContext() {
        Context context = null;
        if (mUniSDKInstance != null) {
            context = mUniSDKInstance.getContext();
        } else if (mWXSDKInstance != null) {
            context = mWXSDKInstance.getContext();
        }
        if (context == null) {
            return null;
        }
        return context.getApplicationContext();
    }

    /**
     * For type TypeError, message x is undefined and stack at f it builds "TypeError: x is
     * undefined" followed by a newline and "at f"; with all three empty it falls back to
     * JavaScript exception.
     */
    private String buildExceptionMessage(String type, String message, String stack) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(type)) {
            builder.append(type).append(": ");
        }
        if (!TextUtils.isEmpty(message)) {
            builder.append(message);
        }
        if (!TextUtils.isEmpty(stack)) {
            builder.append("\n").append(stack);
        }
        if (builder.length() == 0) {
            builder.append("JavaScript exception");
        }
        return builder.toString();
    }

    private String getString(JSONObject options, String key) {
        if (options == null || !options.containsKey(key)) {
            return "";
        }
        String value = options.getString(key);
        return value == null ? "" : value;
    }

    /**
     * A missing key or null value yields defaultValue; init passes false for debug.
     */
    private boolean getBoolean(JSONObject options, String key, boolean defaultValue) {
        if (options == null || !options.containsKey(key)) {
            return defaultValue;
        }
        Boolean value = options.getBoolean(key);
        return value == null ? defaultValue : value;
    }

    private JSONObject result(boolean success, String message) {
        JSONObject result = new JSONObject();
        result.put("success", success);
        result.put("message", message);
        return result;
    }
}
