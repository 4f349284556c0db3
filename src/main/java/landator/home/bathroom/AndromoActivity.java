package landator.home.bathroom;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every gallery screen. The subclass supplies its layout through setContentView() and
 * tells whether its parent list is reachable; the action bar's Up then returns to the parent
 * activity named in the manifest.
 */
public abstract class AndromoActivity extends Activity {

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView() and before any check: until the first AndromoActivity is
		// created, WallpaperHelper.context is null and its resolve checks answer false.
		WallpaperHelper.context = getApplicationContext();
		setContentView();
		final ActionBar actionBar = getActionBar();
		// Up shows only when there is an action bar and the subclass says its parent list is
		// reachable.
		if (actionBar != null && isParentReachable()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item goes up. A null parent intent, either from another item or from a
		// manifest that names no parent, falls through to the framework.
		final Intent parentIntent = item.getItemId() == android.R.id.home ? getParentActivityIntent() : null;
		if (parentIntent == null) {
			return super.onOptionsItemSelected(item);
		}
		// CLEAR_TOP brings back the parent already in the task instead of stacking a new copy, and
		// finish() removes this screen.
		startActivity(parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
		return true;
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	public static class ActivityHelper {

		/**
		 * The parent list is reachable when it names this activity's class.
		 */
		public boolean isReachable(AndromoActivity activity, String style) {
			return Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
		}
	}
}
