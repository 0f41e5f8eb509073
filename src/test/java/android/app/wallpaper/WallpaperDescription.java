// The host's gap, not the app's: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class,
// so on SDK 35 WallpaperManager.getInstance fails without it.
package android.app.wallpaper;

public class WallpaperDescription {
}
