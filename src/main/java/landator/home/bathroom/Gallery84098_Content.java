/*
 * Full-size photo screen for this gallery's photo_files array and asset folder.
 */
package landator.home.bathroom;

public class Gallery84098_Content extends PhotoContentActivity {

	public Gallery84098_Content() {
		super(R.array.Gallery84098_photo_files, "Gallery84098/gallery_581259_182190_84098/");
	}
}
