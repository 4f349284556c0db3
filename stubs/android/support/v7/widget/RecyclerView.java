/*
 * Stand-in for the Android support library's RecyclerView (no registry here serves it): a
 * GridView whose adapter creates and binds the view holders, one column per span. Only the
 * members that the galleries call are here.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {

	private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHasFixedSize(boolean hasFixedSize) {
		// A GridView sizes itself from its layout parameters in every case.
	}

	public void setLayoutManager(LayoutManager layout) {
		setNumColumns(layout.spanCount);
	}

	public void addItemDecoration(ItemDecoration decoration) {
		decorations.add(decoration);
	}

	public void setAdapter(final Adapter adapter) {
		super.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getItemCount();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = adapter.onCreateViewHolder(parent, 0);
					holder.itemView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.position = position;
				adapter.onBindViewHolder(holder, position);
				Rect offsets = new Rect();
				// Decorations share one Rect here, so a later one can overwrite earlier offsets;
				// the library zeroes the Rect for each decoration and sums the results.
				for (ItemDecoration decoration : decorations) {
					decoration.getItemOffsets(offsets, holder.itemView, RecyclerView.this);
				}
				// Offsets become the item's padding, replacing its own; the library instead adds
				// them as space around the child.
				holder.itemView.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
				return holder.itemView;
			}
		});
	}

	public abstract static class Adapter {
		public abstract int getItemCount();

		public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(ViewHolder holder, int position);
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getAdapterPosition() {
			return position;
		}
	}

	public abstract static class LayoutManager {
		final int spanCount;

		LayoutManager(int spanCount) {
			this.spanCount = spanCount;
		}
	}

	public abstract static class ItemDecoration {
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
		}
	}
}
