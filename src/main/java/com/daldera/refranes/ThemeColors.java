/*
 * Resolves the theme's colorAccent; passing true follows references, so value.data holds the
 * colour itself.
 */
package com.daldera.refranes;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours of the current theme.
 */
public final class ThemeColors {
    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }
}
