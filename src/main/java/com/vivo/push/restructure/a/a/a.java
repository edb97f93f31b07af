/*
 * Runs one step of a chain of message-processing nodes and reports the outcome to a listener. d()
 * times the subclass's a(payload). A non-zero code stops the chain and goes to the listener
 * together with the failing node, while zero hands control to the parent through a(). Only a node
 * with no parent, reached after every step returned zero, reports the payload as a success. c()
 * collects name, code and cost from a node up through its ancestors.
 */
package com.vivo.push.restructure.a.a;

import com.vivo.push.restructure.a.a_2;
import com.vivo.push.util.t;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class a<T> {
    private long cost = -1; // 处理耗时
    private a parent; // 父节点
    /**
     * Stays -1 until d() runs, so ancestors above a failing node keep -1 in c()'s output because
     * they are never triggered.
     */
    private int resultCode = -1; // 该节点处理后的结果
    private boolean async = false; // 是否异步执行
    private i listener; // 处理结果回调
    private String nodeName; // 节点名称
    protected T a_4; // 有效负载

    /**
     * @param nodeName 节点名称
     * @param payload  有效负载
     * @param listener 处理结果回调
     */
    public a(String nodeName, a_2 payload, j listener) {
        this.nodeName = nodeName;
        this.a_4 = (T) payload;
        this.listener = listener;
    }

    /**
     * 处理当前节点逻辑
     */
    final void d() {
        long currentTimeMillis = System.currentTimeMillis();
        resultCode = a(a_4);
        cost = System.currentTimeMillis() - currentTimeMillis;
        if (resultCode != 0) {
            if (listener != null) { // 结束冒泡
                listener.a(this, this.a_4, resultCode);
            }
        } else {
            if (parent != null) {
                parent.a(); // 触发parent节点执行
            } else {
                if (listener != null) {
                    // 全链路执行(pop)成功才回调
                    listener.a(this.a_4);
                }
            }
        }
    }

    protected abstract int a(T payload);

    /**
     * When async is set, the node runs on the shared executor from com.vivo.push.util.g instead of
     * the calling thread.
     */
    public final void a() {
        if (async) {
            com.vivo.push.util.g.a().execute(new b(this));
        } else {
            d();
        }
    }

    public final void a(long cost) {
        this.cost = cost;
    }

    public final void a(a parent) {
        // Refuses to make a node its own parent, which would rerun it without end on success and
        // make c() loop forever.
        if (this != parent) {
            this.parent = parent;
        }
    }

    public synchronized String b() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", nodeName);
            jsonObject.put("code", resultCode);
            jsonObject.put("cost", cost);
        } catch (Exception e) {
            t.a("AbstractMessageNodeMoni", e);
        }
        return jsonObject.toString();
    }

    /**
     * For a child under parent P under root R it returns the JSON strings of child, P and R, in
     * that order; if building an entry throws, the entries gathered so far are kept.
     */
    public final JSONArray c() {
        JSONArray jsonArray = new JSONArray();
        a currentNode = this;
        while (currentNode != null) {
            try {
                jsonArray.put(currentNode.b());
                currentNode = currentNode.parent;
            } catch (Exception e) {
                t.a("AbstractMessageNodeMoni", e);
                break;
            }
        }
        return jsonArray;
    }
}
