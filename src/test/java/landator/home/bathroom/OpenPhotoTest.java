/*
 * Checks, for each gallery, that tapping the second thumbnail opens that gallery's content
 * activity. The test then compares the bitmap shown with the decoded asset files.
 */
package landator.home.bathroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenPhotoTest {

	@Test
	public void tappingTheSecondThumbnailShowsTheSecondPhotoOfThatGallery() throws Exception {
		String[] galleries = { "84096", "84098", "84099", "84100", "84101" };
		for (int i = 0; i < galleries.length; i++) {
			Activity gallery = Screens.openGallery(i);
			// Child 1 is the second cell; photo files are numbered from 1, so it must show
			// photo_2.jpg.
			Screens.grid(gallery).getChildAt(1).performClick();
			Activity content = Screens.start(gallery);
			assertEquals("landator.home.bathroom.Gallery" + galleries[i] + "_Content", content.getClass().getName());
			// The content screen's only view is the ImageView it set as content, so it is the
			// first child of the content frame.
			ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
			Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
			String folder = "Gallery" + galleries[i] + "/gallery_581259_182190_" + galleries[i] + "/";
			assertTrue(shown.sameAs(decode(content, folder + "photo_2.jpg")));
			// Guards against an off-by-one: the shown bitmap must not match the first photo.
			assertFalse(shown.sameAs(decode(content, folder + "photo_1.jpg")));
		}
	}

	private static Bitmap decode(Activity activity, String asset) throws Exception {
		try (InputStream in = activity.getAssets().open(asset)) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
