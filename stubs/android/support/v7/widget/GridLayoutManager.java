/*
 * Stand-in for the Android support library's GridLayoutManager: a RecyclerView with one
 * column per span (see RecyclerView in this folder).
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

	public GridLayoutManager(Context context, int spanCount) {
		// Span counts below one pass unchecked; the library throws.
		super(spanCount);
	}
}
