/*
 * Negative-button handler for the first delete-all confirmation in SettingsFragment; tapping it
 * only dismisses the dialog.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class CancelDeleteListener implements  DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
