package landator.home.bathroom;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of a gallery full size: the entry at the extra "index_position" of the
 * gallery's photo_files array, read from the gallery's asset folder.
 */
public abstract class PhotoContentActivity extends Activity {

	private final int photoFilesId;
	private final String assetFolder;

	protected PhotoContentActivity(int photoFilesId, String assetFolder) {
		this.photoFilesId = photoFilesId;
		this.assetFolder = assetFolder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ImageView photo = new ImageView(this);
		// A missing extra gives index 0, the first photo. An index past the array end throws here.
		final String path = assetFolder + getResources().getStringArray(photoFilesId)[getIntent().getIntExtra("index_position", 0)];
		try (InputStream in = getAssets().open(path)) {
			photo.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			Log.e("PhotoContentActivity", "Cannot read " + path, e);
		}
		// The bare ImageView is the whole screen, so there is no layout resource.
		setContentView(photo);
	}
}
