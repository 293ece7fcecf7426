// Stand-in for the ad network's banner, which can't be had here: it loads no ad and leaves the
// ad area empty.
package com.daldera.refranes;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    public static void load(Activity activity, LinearLayout layout) {
    }
}
