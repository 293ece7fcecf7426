/*
 * Starts the given intent from the given activity, adding nothing to it.
 */
package com.daldera.refranes;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator {
    public static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
