/*
 * Full-size photo screen for this gallery's photo_files array and asset folder.
 */
package landator.home.bathroom;

public class Gallery84099_Content extends PhotoContentActivity {

	public Gallery84099_Content() {
		super(R.array.Gallery84099_photo_files, "Gallery84099/gallery_581259_182190_84099/");
	}
}
