package landator.home.bathroom;

import android.os.Build;

public class DeviceFlags {

	/**
	 * No app can set the wallpaper before WallpaperManager, which came with API 5 (Eclair).
	 */
	public static boolean isWallpaperBlocked() {
		// This is true only below API 5. On every later device it is false.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}
}
