/*
 * Tests the Set as wallpaper entry of the long-press menu under each permission and resolver
 * state. With storage granted, the photo is copied into Pictures, announced to the media scanner
 * and MediaStore, then offered through an ATTACH_DATA chooser. Without the grant, the permission
 * is requested first, after a rationale dialog when one is called for, and only a grant goes on. A
 * device with no set-as app falls back to the system wallpaper picker, and a wallpaper change is
 * confirmed by one toast.
 */
package landator.home.bathroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * The permission every copy into shared storage depends on.
	 */
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The folder the copies must land in, under public Pictures.
	 */
	private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Home Bathroom");

	@Test
	public void grantedSetAsWallpaperCopiesThePhotoAndOffersItToSetAs() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		Activity gallery = Screens.openGallery(0);
		// Cell 1 of Gallery84096 holds photo_2.jpg, so the copy must match that asset byte for
		// byte.
		chooseSetAsWallpaper(gallery, 1);

		File copy = new File(folder, "wallpaper.jpg");
		assertArrayEquals(asset(gallery, "Gallery84096/gallery_581259_182190_84096/photo_2.jpg"), Files.readAllBytes(copy.toPath()));
		// The first broadcast must ask the media scanner to scan exactly the copied file.
		Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		// The copy must also be recorded in MediaStore under its absolute path.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
		assertEquals(copy.getAbsolutePath(), inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The data handed to set-as apps is a MediaStore item URI, not the file path.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

		// Setting a second wallpaper must not overwrite the first copy: it is saved under the next
		// free name, wallpaper1.jpg.
		chooseSetAsWallpaper(gallery, 1);
		assertTrue(new File(folder, "wallpaper1.jpg").exists());
	}

	@Test
	@Config(qualifiers = "xx") // src/test/res: Gallery84101's first photo is named "photo_1", with no asset
	public void aPhotoNameWithoutADotFailsWithAToast() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		Activity gallery = Screens.openGallery(4);
		chooseSetAsWallpaper(gallery, 0);
		// The failure must show the failed_to_set_wallpaper toast and start no activity.
		assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void withoutPermissionItIsRequestedAndOnlyAGrantGoesOn() throws Exception {
		Activity gallery = Screens.openGallery(1);
		chooseSetAsWallpaper(gallery, 0);
		// Request code 2 is what onRequestPermissionsResult must be called with for the gallery to
		// resume.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		assertEquals(STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
		// Nothing may be written before the grant.
		assertFalse(folder.exists() && folder.list().length > 0);
		// Takes the request off the queue so that the later checks see only new starts.
		shadowOf(gallery).getNextStartedActivity(); // the permission dialog

		// A denial must neither copy the photo nor start anything.
		gallery.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(new File(folder, "wallpaper.jpg").exists());
		assertNull(shadowOf(gallery).getNextStartedActivity());

		// A grant for the same code must finish the pending copy and open the chooser without a
		// new tap.
		gallery.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(new File(folder, "wallpaper.jpg").exists());
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
	}

	@Test
	public void aRationaleIsShownFirstAndItsPositiveButtonRequests() throws Exception {
		// Makes the gallery show its rationale dialog before any permission request.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		Activity gallery = Screens.openGallery(2);
		chooseSetAsWallpaper(gallery, 0);
		// No request may be sent until the rationale dialog is answered.
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());

		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dialog button clicks go through a handler message, so the looper must run before the
		// listener fires.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoSetAsAppTheSystemWallpaperPickerStarts() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		// Robolectric now resolves only registered intents, so no set-as app resolves and the
		// picker fallback is taken.
		shadowOf(app).checkActivities(true);
		// Registers a picker only for ACTION_SET_WALLPAPER.
		resolvable(new Intent(Intent.ACTION_SET_WALLPAPER));
		Activity gallery = Screens.openGallery(3);
		chooseSetAsWallpaper(gallery, 0);
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
	}

	@Test
	public void aWallpaperSetHereIsConfirmedOnce() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		// With no set-as app and no picker registered, neither intent resolves.
		shadowOf(app).checkActivities(true);
		Activity gallery = Screens.openGallery(4);
		chooseSetAsWallpaper(gallery, 0);
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Two change broadcasts give one toast, so the confirmation is used up by the first.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	private static void chooseSetAsWallpaper(Activity gallery, int position) {
		AlertDialog menu = Screens.longPress(gallery, position);
		// Item 0 of the menu must be Set as wallpaper before it is clicked.
		assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
	}

	private void resolvable(Intent intent) {
		// Fake ResolveInfo values; the test needs only that something resolves the intent.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "picker";
		info.activityInfo.name = "picker.Picker";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private static byte[] asset(Activity activity, String path) throws Exception {
		try (InputStream in = activity.getAssets().open(path)) {
			// Reads the whole asset, for comparison with the copied file.
			return in.readAllBytes();
		}
	}
}
