/*
 * Full-size photo screen for this gallery's photo_files array and asset folder.
 */
package landator.home.bathroom;

public class Gallery84096_Content extends PhotoContentActivity {

	public Gallery84096_Content() {
		super(R.array.Gallery84096_photo_files, "Gallery84096/gallery_581259_182190_84096/");
	}
}
