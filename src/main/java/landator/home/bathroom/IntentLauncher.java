/*
 * Starts an activity from the given one, with no added flags.
 */
package landator.home.bathroom;

import android.app.Activity;
import android.content.Intent;

public class IntentLauncher {

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
