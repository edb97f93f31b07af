package io.dcloud;

import android.app.Activity;

/**
 * Stand-in for the uni-app runtime's entry activity, which no registry serves: a plain Activity
 * under the runtime's class name, the one that RecycledBitmapProbe watches.
 */
public class PandoraEntry extends Activity {
}
