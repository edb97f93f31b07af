package com.vivo.push.restructure.a.a;

import com.vivo.push.restructure.a.a_2;
import com.vivo.push.util.t;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class a<T> {
    private long c = -1; // 处理耗时
    private a g_3; // 父节点
    private int d_3 = -1; // 该节点处理后的结果
    private boolean f = false; // 是否异步执行
    private i e; // 处理结果回调
    private String b_3; // 节点名称
    protected T a_4; // 有效负载

    /**
     * @param nodeName 节点名称
     * @param payload  有效负载
     * @param listener 处理结果回调
     */
    public a(String nodeName, a_2 payload, j listener) {
        this.b_3 = nodeName;
        this.a_4 = (T) payload;
        this.e = listener;
    }

    /**
     * 处理当前节点逻辑
     */
    final void d() {
        long currentTimeMillis = System.currentTimeMillis();
        d_3 = a(a_4);
        c = System.currentTimeMillis() - currentTimeMillis;
        if (d_3 != 0) {
            if (e != null) { // 结束冒泡
                e.a(this, this.a_4, d_3);
            }
        } else {
            if (g_3 != null) {
                g_3.a(); // 触发parent节点执行
            } else {
                if (e != null) {
                    // 全链路执行(pop)成功才回调
                    e.a(this.a_4);
                }
            }
        }
    }

    protected abstract int a(T payload);

    /**
     * When f is set, the node runs on the shared executor from com.vivo.push.util.g instead of the
     * calling thread.
     */
    public final void a() {
        if (f) {
            com.vivo.push.util.g.a().execute(new b(this));
        } else {
            d();
        }
    }

    public final void a(long cost) {
        this.c = cost;
    }

    /**
     * A node is never made its own parent, so the parent walk in c() cannot loop on itself
     * directly.
     */
    public final void a(a parent) {
        if (this != parent) {
            this.g_3 = parent;
        }
    }

    public synchronized String b() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", b_3);
            jsonObject.put("code", d_3);
            jsonObject.put("cost", c);
        } catch (Exception e) {
            t.a("AbstractMessageNodeMoni", e);
        }
        return jsonObject.toString();
    }

    /**
     * Builds the result chain from this node up to the root, one JSON string per node; a failure
     * stops the walk and returns what was collected so far.
     */
    public final JSONArray c() {
        JSONArray jsonArray = new JSONArray();
        a currentNode = this;
        while (currentNode != null) {
            try {
                jsonArray.put(currentNode.b());
                currentNode = currentNode.g_3;
            } catch (Exception e) {
                t.a("AbstractMessageNodeMoni", e);
                break;
            }
        }
        return jsonArray;
    }
}
