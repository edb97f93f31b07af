/*
 * Drives UiOlaDialogComponent under Robolectric. Each test calls showModel with JSON options,
 * takes the dialog Robolectric last recorded, finds its views by type and shown text, and checks
 * the layout and the replies JS receives. The callback records each reply in results along with
 * how it was sent. A confirm arrives through invokeAndKeepAlive. A close arrives once through
 * invoke with cancelType 1 for the cancel button, 2 for the close glyph and 3 for back or an
 * outside tap. setUp gives the module a page instance around a started PandoraEntry activity
 * before any call.
 */
package com.belrimex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UiOlaDialogComponentTest {
    private UiOlaDialogComponent module;
    /** What JS receives, as JSON, each with "once" or "keepAlive". */
    private final List<String> results = new ArrayList<>();
    /**
     * Prefixing the JSON with the method used lets one string check both the payload and whether
     * the callback was kept, such as keepAlive {"confirm":true,"cancelType":-1}.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            results.add("once " + JSON.toJSONString(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            results.add("keepAlive " + JSON.toJSONString(data));
        }
    };

    @Before
    public void setUp() {
        module = new UiOlaDialogComponent();
        // The page must be a set-up activity, since pageThatIsNoActivityShowsNothing shows that a
        // plain application context yields no dialog.
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.buildActivity(PandoraEntry.class).setup().get());
    }

    @Test
    public void confirmReportsTypedText() {
        Dialog dialog = show("{\"title\":\"Rename\",\"titleAlign\":\"left\",\"titleColor\":\"#FF0000\","
                + "\"content\":\"New name?\",\"editable\":true,\"placeholderText\":\"name\",\"confirmText\":\"OK\"}");
        TextView title = text(dialog, "Rename");
        // The expected gravity is LEFT OR-ed with CENTER_VERTICAL, so a left title stays
        // vertically centred; getAlign alone gives only LEFT.
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, title.getGravity());
        // The colour string #FF0000 parses to the same int as Color.RED, 0xFFFF0000, with full
        // alpha.
        assertEquals(Color.RED, title.getCurrentTextColor());
        text(dialog, "New name?");
        // Passing null text makes find return the first EditText met depth first.
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class, null);
        assertEquals("name", input.getHint().toString());

        input.setText("Nova");
        // The reply must carry what was typed into the field by the time of the click, not the
        // placeholder.
        text(dialog, "OK").performClick();
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("keepAlive "));
        JSONObject result = JSON.parseObject(results.get(0).substring("keepAlive ".length()));
        assertEquals(true, result.getBoolean("confirm"));
        // A confirm always reports cancelType -1.
        assertEquals(-1, result.getIntValue("cancelType"));
        assertEquals("Nova", result.getString("inputContent"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmAloneIsCentredAndReportsNoInput() {
        Dialog dialog = show("{\"showCancel\":false}");
        // With showCancel false the default cancel label is absent, and the default confirm label
        // is centred in its RelativeLayout parent instead of sharing the row.
        assertNull(find(dialog.getWindow().getDecorView(), TextView.class, "取消"));
        TextView confirm = text(dialog, "确定");
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) confirm.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT));
        confirm.performClick();
        // When editable is unset the reply has no inputContent key, so the whole JSON string can
        // be compared.
        assertEquals("keepAlive {\"confirm\":true,\"cancelType\":-1}", results.get(0));
    }

    @Test
    public void nullSwitchesCountAsOff() {
        // Every switch given as JSON null must behave like false, hiding the cancel button, the
        // close glyph and the input field.
        Dialog dialog = show("{\"maskTapClose\":null,\"showCancel\":null,\"showClose\":null,\"editable\":null}");
        View root = dialog.getWindow().getDecorView();
        assertNull(find(root, TextView.class, "取消"));
        // The close glyph is matched together with its surrounding spaces.
        assertNull(find(root, TextView.class, " × "));
        assertNull(find(root, EditText.class, null));
    }

    @Test
    public void cancelButtonReportsType1() {
        Dialog dialog = show("{}");
        // An empty option set still shows the cancel button by default.
        text(dialog, "取消").performClick();
        assertEquals(closed(1), results);
        assertFalse(dialog.isShowing());
    }

    /**
     * The glyph is 11sp: 22 pixels at xhdpi's density of 2.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void closeGlyphReportsType2AndKeepsItsSize() {
        Dialog dialog = show("{\"showClose\":true}");
        TextView close = text(dialog, " × ");
        assertEquals(22f, close.getTextSize(), 0.01f);
        close.performClick();
        assertEquals(closed(2), results);
    }

    @Test
    public void backOrOutsideTapReportsType3() {
        Dialog dialog = show("{}");
        // Without maskTapClose an outside tap must leave the dialog open and send nothing; only
        // back then closes it, with type 3.
        tapOutside(dialog);
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        // Dialog runs its dismiss listener from a message on the main looper, so the looper is
        // idled before the reply is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(closed(3), results);

        // Clearing results lets the second dialog's reply be checked alone.
        results.clear();
        dialog = show("{\"maskTapClose\":true}");
        tapOutside(dialog);
        assertEquals(closed(3), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageThatIsNoActivityShowsNothing() {
        // An application Context is not an Activity, so the module must show nothing and must not
        // throw.
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        module.showModel(new JSONObject(), callback);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dismissAndDestroyCloseTheShowingDialog() {
        // Calling dismiss and destroy with no dialog shown must not throw.
        module.dismiss();
        module.destroy();
        Dialog dialog = show("{}");
        module.dismiss();
        assertFalse(dialog.isShowing());
        dialog = show("{}");
        module.destroy();
        assertFalse(dialog.isShowing());
        // Closing from native code sends no reply to JS, unlike a close by the user.
        assertTrue(results.isEmpty());
    }

    private Dialog show(String options) {
        module.showModel(JSON.parseObject(options), callback);
        // getLatestDialog gives the last dialog shown, so each show reads it straight after
        // showModel.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Builds the expected list for a close by the user: one once-reply with confirm false and the
     * given type.
     */
    private static List<String> closed(int type) {
        List<String> expected = new ArrayList<>();
        expected.add("once {\"confirm\":false,\"cancelType\":" + type + "}");
        return expected;
    }

    private static void tapOutside(Dialog dialog) {
        long now = SystemClock.uptimeMillis();
        // ACTION_OUTSIDE at -50,-50 is a touch beyond the window; Dialog closes on it only when
        // set to cancel on touch outside.
        dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(Dialog dialog, String text) {
        TextView view = find(dialog.getWindow().getDecorView(), TextView.class, text);
        assertTrue("no view shows " + text, view != null);
        return view;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A match needs the type and, unless text is null, the exact shown text; the TextView cast
        // holds because text is only passed with TextView types.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched in order, depth first, so the first match wins.
            for (int index = 0; index < group.getChildCount(); index++) {
                T found = find(group.getChildAt(index), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
