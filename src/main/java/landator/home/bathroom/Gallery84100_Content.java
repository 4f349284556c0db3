/*
 * Full-size photo screen for this gallery's photo_files array and asset folder.
 */
package landator.home.bathroom;

public class Gallery84100_Content extends PhotoContentActivity {

	public Gallery84100_Content() {
		super(R.array.Gallery84100_photo_files, "Gallery84100/gallery_581259_182190_84100/");
	}
}
