/*
 * Starts a DeleteAllTask on the settings fragment's activity for any click the dialog reports; it
 * does not check which button was pressed.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			ActivityParent activity = fragment.activity;

			activity.new DeleteAllTask().execute(new Void[0]);
		}
		ConfirmDialogListener(SettingsFragment settingsfragment) {
			fragment = settingsfragment;
		}
	}
