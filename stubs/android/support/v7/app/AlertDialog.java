/*
 * Stand-in for the Android support library's AlertDialog, under the one-letter builder names
 * that the galleries call: b(message), a(positive listener), b(negative listener), a() to
 * create. It hands the work on to the framework's AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

	AlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final AlertDialog dialog;

		public Builder(Context context) {
			dialog = new AlertDialog(context);
		}

		public Builder b(CharSequence message) {
			dialog.setMessage(message);
			return this;
		}

		public Builder a(DialogInterface.OnClickListener positiveListener) {
			dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getText(android.R.string.ok), positiveListener);
			return this;
		}

		public Builder b(DialogInterface.OnClickListener negativeListener) {
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getText(android.R.string.cancel), negativeListener);
			return this;
		}

		/**
		 * Each call returns the same dialog, while the library's create() builds a new one.
		 */
		public AlertDialog a() {
			return dialog;
		}
	}
}
