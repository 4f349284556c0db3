/*
 * Robolectric tests that walk the app as a user would. They check that the launcher lists each
 * gallery under its title and opens the tapped one. They check that each gallery screen shows one
 * decoded thumbnail per photo, and that Up returns to the launcher. One test checks
 * ImageLoadCallback directly against a recycled, re-tagged view.
 */
package landator.home.bathroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * Expected in launcher order; a list index here is also a position in the launcher list.
	 */
	private static final String[] GALLERIES = { "Gallery84096", "Gallery84098", "Gallery84099", "Gallery84100", "Gallery84101" };

	@Test
	public void launcherListsTheGalleriesByTitleAndOpensTheTappedOne() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListAdapter entries = main.getListView().getAdapter();
		// The launcher must list exactly these galleries, with no extra rows.
		assertEquals(GALLERIES.length, entries.getCount());
		for (int i = 0; i < GALLERIES.length; i++) {
			assertEquals(title(GALLERIES[i]), entries.getItem(i).toString());
		}
		// Position 2 is the third entry, so Gallery84099 must be the activity started.
		main.getListView().performItemClick(null, 2, 2);
		assertEquals("landator.home.bathroom.Gallery84099", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachGalleryShowsItsTitleAndOneDecodedThumbnailPerPhoto() throws Exception {
		for (int i = 0; i < GALLERIES.length; i++) {
			Activity gallery = Screens.openGallery(i);
			assertEquals(title(GALLERIES[i]), gallery.getTitle().toString());
			RecyclerView grid = Screens.grid(gallery);
			// The expected count is the length of the gallery's _photo_index_files array, found by
			// resource name.
			int photos = gallery.getResources().getStringArray(gallery.getResources().getIdentifier(GALLERIES[i] + "_photo_index_files", "array", gallery.getPackageName())).length;
			assertEquals(photos, grid.getAdapter().getCount());
			// Every photo must have a laid-out cell, so the whole grid has to fit on the test
			// screen at once.
			assertEquals(photos, grid.getChildCount());
			// Thumbnails decode on a background pool, so the main looper is pumped until each cell
			// has its image.
			Screens.awaitThumbnails(grid);
			// The content ad area must stay hidden on each gallery screen.
			assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
		}
	}

	@Test
	public void upGoesBackToTheLauncherList() throws Exception {
		// Position 3 opens Gallery84100.
		Activity gallery = Screens.openGallery(3);
		assertTrue((gallery.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Handling home must return true, start MainActivity with CLEAR_TOP and finish the
		// gallery.
		assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		Intent up = shadowOf(gallery).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void aThumbnailReTaggedForAnotherPhotoKeepsThatPhoto() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		BitmapDrawable late = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// The view now stands for b.jpg, as if it had been rebound after the a.jpg load began.
		view.setTag("b.jpg");
		new ImageLoadCallback(view, "a.jpg").onImageLoaded(late);
		// A late result for a.jpg must leave the view and its tag untouched.
		assertEquals(null, view.getDrawable());
		assertEquals("b.jpg", view.getTag());
		new ImageLoadCallback(view, "b.jpg").onImageLoaded(late);
		assertSame(late, view.getDrawable());
		// A matching result sets the image and clears the tag, so no later load can match it
		// again.
		assertEquals(null, view.getTag());
	}

	private static String title(String gallery) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Titles are looked up by resource name, as GALLERY_activity_title.
		return app.getString(app.getResources().getIdentifier(gallery + "_activity_title", "string", app.getPackageName()));
	}
}
