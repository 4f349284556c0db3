/*
 * Stand-in for the Android support library's LinearLayoutManager: a single-column
 * RecyclerView (see RecyclerView in this folder).
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public LinearLayoutManager(Context context) {
		// Context and orientation are ignored here.
		super(1);
	}

	LinearLayoutManager(int spanCount) {
		super(spanCount);
	}
}
