package com.taobao.weex.bridge;

/**
 * Stand-in for the uni-app runtime's handle on a JS callback function.
 */
public interface JSCallback {
    /** Calls the JS function once with the result; the runtime then drops the callback. */
    void invoke(Object data);

    /** Calls the JS function with the result and keeps the callback for later calls. */
    void invokeAndKeepAlive(Object data);
}
