package com.daldera.refranes;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo is set as wallpaper: through the "set as" chooser, and, where no activity takes it,
 * straight from the asset unless a fallback screen is preferred.
 */
public final class WallpaperSupport {
    public static boolean isChooserPreferred() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
