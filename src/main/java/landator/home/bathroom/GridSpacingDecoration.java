/*
 * Gives every grid cell the same pixel margin on all four sides.
 */
package landator.home.bathroom;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the grid cells by one density-independent pixel on each side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int spacing;

	public GridSpacingDecoration(Context context) {
		// Rounded to whole pixels: a density of 2.625 gives 3, so two neighbouring cells end up 6
		// pixels apart.
		spacing = Math.round(context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
