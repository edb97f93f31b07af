/*
 * Delivers a push message to a PushMessageCallback as the dispatch step of the node chain. The
 * callback class name is looked up for the message's action and instantiated by reflection, and
 * without it the node fails with 2804. A message whose g() is true is handed to
 * com.vivo.push.restructure.request.d and reported as 0. Otherwise a target of type 3 must equal
 * the string from com.vivo.push.m.a().i(), and type 4 must be in the set from its c(), before
 * delivery.
 */
package com.vivo.push.restructure.a.a;

import android.text.TextUtils;

import com.vivo.push.restructure.a.a_2;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.t;

import java.util.Set;

/**
 * 回调下发
 */
final class e extends a {
    public e(a_2 payload, j listener) {
        super("ClientDispatchNode", payload, listener);
    }

    private int a(a_2 aMessage) {
        int resultCode = 0;
        PushMessageCallback callback = b(aMessage);
        // A null message also ends here: b() fails on aMessage.b() inside its try and returns
        // null, so the result is 2804.
        if (callback == null) {
            return 2804;
        }

        if (aMessage != null && aMessage.g()) {
            com.vivo.push.restructure.request.d.a().a(aMessage);
            return 0;
        }
        String targetToken = "";
        if (aMessage != null) {
            int targetType = aMessage.l();
            targetToken = aMessage.m();
            // 检验 target 信息
            if (targetType == 3) {
                String localRegId = com.vivo.push.m.a().i();
                if (TextUtils.isEmpty(localRegId) || !TextUtils.equals(localRegId, targetToken)) {
                    resultCode = 2810;
                }
            } else if (targetType == 4) {
                Set<String> aliases =  com.vivo.push.m.a().c();
                if (!aliases.contains(targetToken)) {
                    resultCode = 2811;
                }
            }
            // On a target mismatch the f task is queued on the executor and the message is not
            // delivered.
            if (resultCode != 0) {
                com.vivo.push.util.g.a().execute(new f(this, targetType, targetToken));
                return resultCode;
            }
        }
        try {
            return com.vivo.push.m.a().a(aMessage.b(), callback);
        } catch (Exception e) {
            return 2808;
        }
    }

    /**
     * Any failure, whether the class is missing, has no public no-arg constructor or is not a
     * PushMessageCallback, is logged and yields null.
     */
    private static PushMessageCallback b(a_2 aMessage) {
        PushMessageCallback callback = null;
        try {
            com.vivo.push.restructure.a_2 serviceLocator = com.vivo.push.restructure.a_2.a();
            callback = (PushMessageCallback) Class.forName(com.vivo.push.restructure.a_2.a().e()
                    .a(serviceLocator.b(), aMessage.b().getAction())).getConstructor((Class[]) null).newInstance((Object[]) null);
        } catch (Exception e) {
            t.b("DispatchNode", "reflect e: ", e);
        }
        return callback;
    }

    /**
     * 具体的处理
     *
     * @param payload 有效负载
     * @return 处理结果码
     */
    @Override
    protected final int a(Object payload) {
        return a((a_2) payload);
    }
}
