/*
 * Tests the Share entry of a thumbnail's long-press menu end to end. The photo is sent through a
 * chooser as a content URI of FileAssetProvider, and reading that URI must give the asset's bytes.
 * An empty photo entry must start nothing, and a URI naming no asset must fail to open.
 */
package landator.home.bathroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The application's resolver, which routes the provider's URIs to FileAssetProvider in the
	 * tests.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void shareFromTheLongPressMenuStreamsThePhotoBytes() throws Exception {
		// Gallery 3 is Gallery84100, and cell 2 is its third photo, photo_3.jpg.
		Activity gallery = Screens.openGallery(3);
		AlertDialog menu = Screens.longPress(gallery, 2);
		// The menu's second item, index 1, must be Share.
		assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
		shadowOf(menu).clickOnItem(1);

		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		String asset = "Gallery84100/gallery_581259_182190_84100/photo_3.jpg";
		// The URI path is the asset path itself, which assetPath later recovers by dropping the
		// leading slash.
		assertEquals("content://landator.home.bathroom.provider.FileAssetProvider/" + asset, stream.toString());
		// The type comes from the provider's extension-based guess.
		assertEquals("image/jpeg", resolver.getType(stream));
		// The streamed bytes must equal the asset's own bytes.
		assertArrayEquals(readAll(gallery.getAssets().open(asset)), readAll(resolver.openInputStream(stream)));
	}

	@Test
	@Config(qualifiers = "xx") // src/test/res: Gallery84100's first photo entry is empty
	public void anEmptyPhotoEntrySharesNothing() throws Exception {
		Activity gallery = Screens.openGallery(3);
		shadowOf(Screens.longPress(gallery, 0)).clickOnItem(1);
		// No chooser or other activity may start for the empty entry.
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test(expected = FileNotFoundException.class)
	public void aUriNamingNoAssetFails() throws Exception {
		// openAssetFile turns the failed asset open into FileNotFoundException, which the resolver
		// passes on.
		resolver.openInputStream(Uri.parse("content://landator.home.bathroom.provider.FileAssetProvider/Gallery84100/none.jpg"));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}
}
