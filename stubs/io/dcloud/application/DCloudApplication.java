package io.dcloud.application;

import android.app.Application;

/**
 * Stand-in for the uni-app runtime's application class, which no registry serves: a plain
 * Application, so that the app's own onCreate runs around it.
 */
public class DCloudApplication extends Application {
}
