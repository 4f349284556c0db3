/*
 * Full-size photo screen for this gallery's photo_files array and asset folder.
 */
package landator.home.bathroom;

public class Gallery84101_Content extends PhotoContentActivity {

	public Gallery84101_Content() {
		super(R.array.Gallery84101_photo_files, "Gallery84101/gallery_581259_182190_84101/");
	}
}
