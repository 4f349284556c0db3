/*
 * Stand-in for the ad service (no ad network here): the ad slot stays empty and hidden.
 */
package landator.home.bathroom;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdLoader {

	public static void load(Activity activity, LinearLayout adLayout) {
		// Nothing is requested; the slot is only hidden.
		adLayout.setVisibility(View.GONE);
	}
}
