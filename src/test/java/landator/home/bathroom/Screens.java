package landator.home.bathroom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: reaches the app's screens the way a user does, from the launcher. */
final class Screens {

	private Screens() {
	}

	/** Starts the launcher, taps its entry at position and returns the gallery it opened. */
	static Activity openGallery(int position) throws ClassNotFoundException {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The position doubles as the row id.
		main.getListView().performItemClick(null, position, position);
		// Robolectric only records the started intent, so start() has to create the gallery.
		return start(main);
	}

	/** Creates and shows the activity that from started last. */
	static Activity start(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The recorded intent is passed so that its extras, such as index_position, reach the new
		// activity.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Work posted to the main thread during creation runs before the activity is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Long-presses the grid cell at position and returns the context menu it shows. */
	static AlertDialog longPress(Activity gallery, int position) {
		grid(gallery).getChildAt(position).performLongClick();
		// This is the last AlertDialog shown anywhere, taken to be the menu this long press
		// opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static RecyclerView grid(Activity gallery) {
		return gallery.findViewById(R.id.recycler);
	}

	/** Runs the main looper until every shown cell of the grid has its thumbnail. */
	static void awaitThumbnails(RecyclerView grid) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 seconds. Idling the main looper delivers the posted
		// callbacks.
		for (int i = 0; i < 500 && !thumbnailsShown(grid); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("thumbnails decoded", thumbnailsShown(grid));
	}

	private static boolean thumbnailsShown(RecyclerView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
				return false;
			}
		}
		// An empty grid counts as not shown, so a grid with no cells fails instead of passing.
		return grid.getChildCount() > 0;
	}
}
