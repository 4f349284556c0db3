/*
 * Reads a colour attribute from a context's current theme.
 */
package landator.home.bathroom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public class ThemeHelper {

	/**
	 * The window background colour of the context's theme.
	 */
	public static int getWindowColor(Context context) {
		final TypedArray attributes = context.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
		// Index 0 is the only requested attribute; white is used when the theme gives no value.
		final int color = attributes.getColor(0, Color.WHITE);
		// The TypedArray must be returned to the system once the colour has been read.
		attributes.recycle();
		return color;
	}
}
