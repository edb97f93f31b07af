package io.dcloud.feature.uniapp.common;

/**
 * Stand-in for the uni-app runtime's base of a JS module: the runtime sets the page instance in
 * either field before it calls the module's methods.
 */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;
    public UniSDKInstance mWXSDKInstance;
}
