/*
 * Host part, not app code: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class
 * in its method signatures, and the SDK 35 jar it runs on lacks it, so the shadow could not be
 * loaded and every wallpaper call failed. This empty placeholder lets it load; on SDK 35 nothing
 * uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
