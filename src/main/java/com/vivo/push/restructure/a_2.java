/*
 * Holds the process-wide set of push service objects, created lazily through a holder class on the
 * first a() call. a(Context) builds them once from the first non-null context. Each getter returns
 * the shared instance, or null before that call.
 */
package com.vivo.push.restructure;

import android.content.Context;

import com.vivo.push.k;
import com.vivo.push.restructure.node.d;
import com.vivo.push.restructure.b.b;
import com.vivo.push.restructure.b.f;
import com.vivo.push.util.z;

/**
 * 服务定位器
 */
public final class a_2 {
    private Context context;

    private com.vivo.push.restructure.b.a d;
    private com.vivo.push.restructure.c.a b;
    private b e;
    private com.vivo.push.c.a f;

    private k g;
    private d c;

    /**
     * 单例持有者
     */
    private static final class a {
        static a_2 a = new a_2();
    }

    /**
     * 构造函数
     */
    private a_2() {
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static a_2 a() {
        return a.a;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public final synchronized void a(Context context) {
        if (context == null) {
            return;
        }
        // Later calls, even with another context, change nothing.
        if (this.context == null) {
            if (context != null) {
                this.context = context;
            }
            z prefs = new z(context);
            // The same store backs both the e() accessor and the wrapper returned by c().
            com.vivo.push.restructure.b.d store = new com.vivo.push.restructure.b.d(prefs);
            d = store;
            b = new com.vivo.push.restructure.c.b(store);
            c = new d();

            e = new f();
            f = new com.vivo.push.c.a(context);
            // Relies on d having been assigned above, since e() returns it.
            g = new com.vivo.push.z(f, e());
        }
    }

    public final synchronized Context b() {
        return context;
    }

    public final com.vivo.push.restructure.c.a c() {
        return b;
    }

    public final d d() {
        return c;
    }

    public final synchronized com.vivo.push.restructure.b.a e() {
        return d;
    }

    public final b f() {
        return e;
    }

    public final com.vivo.push.c.a g() {
        return f;
    }

    public final k h() {
        return g;
    }
}
