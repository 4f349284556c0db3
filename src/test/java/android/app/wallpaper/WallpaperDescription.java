/*
 * Empty placeholder: Robolectric 4.18.1 on SDK 35 fails on first use of WallpaperManager with
 * NoClassDefFoundError for this class, which that framework jar lacks. Nothing here uses it.
 */
package android.app.wallpaper;

/**
 * It only has to exist for class loading, so it has no members.
 */
public class WallpaperDescription {
}
