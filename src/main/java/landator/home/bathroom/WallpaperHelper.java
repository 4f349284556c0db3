package landator.home.bathroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WallpaperHelper {

	/** The application context, set by every AndromoActivity when it is created. */
	static Context context;

	/**
	 * Whether some app takes images to "set as", so that the chooser is used even where the
	 * image could go straight to WallpaperManager.
	 */
	public static boolean forceChooser() {
		return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	public static boolean hasWallpaperPicker() {
		return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void openWallpaperPicker(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	private static boolean resolves(Intent intent) {
		// Before any AndromoActivity is created, context is null and every check answers false.
		return context != null && intent.resolveActivity(context.getPackageManager()) != null;
	}
}
