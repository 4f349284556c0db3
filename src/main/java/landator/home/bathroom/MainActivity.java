/*
 * Builds the launcher list from a resource array of class names and starts the chosen class.
 */
package landator.home.bathroom;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start: lists the galleries of activity_000_classes by their manifest titles. A tap opens
 * that gallery.
 */
public class MainActivity extends ListActivity {

	/**
	 * Kept after onCreate so that a tapped list position maps back to the class it stands for.
	 */
	private String[] classNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classNames = getResources().getStringArray(R.array.activity_000_classes);
		final PackageManager packageManager = getPackageManager();
		final CharSequence[] titles = new CharSequence[classNames.length];
		for (int i = 0; i < classNames.length; i++) {
			try {
				// The label comes from the manifest entry for that class, looked up by component
				// name.
				titles[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0).loadLabel(packageManager);
			} catch (PackageManager.NameNotFoundException e) {
				// A class with no manifest entry still gets a row, titled with its bare class
				// name.
				titles[i] = classNames[i];
			}
		}
		setListAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// The list rows and classNames share one order, so position 2 opens the third class in the
		// array.
		IntentLauncher.launch(this, new Intent().setClassName(this, classNames[position]));
	}
}
