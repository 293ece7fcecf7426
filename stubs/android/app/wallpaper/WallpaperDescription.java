// Stand-in for a class of Android SDK 36 that android-all 15 lacks: Robolectric 4.18.1's
// WallpaperManager shadow names it, and it must load for WallpaperManager.setStream to work.
package android.app.wallpaper;

public final class WallpaperDescription {
}
