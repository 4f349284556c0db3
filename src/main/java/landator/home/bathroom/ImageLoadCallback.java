package landator.home.bathroom;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image on its view, unless the view has been tagged for another path since the
 * load began (recycled views are re-tagged when they are bound again).
 */
public class ImageLoadCallback {

	private final ImageView imageView;
	private final String path;

	public ImageLoadCallback(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	public void onImageLoaded(BitmapDrawable drawable) {
		// The tag matches only if the view still waits for this path. A recycled view re-tagged
		// for another photo keeps that one.
		if (path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			// Clearing the tag makes a later delivery for the same path do nothing.
			imageView.setTag(null);
		}
	}
}
