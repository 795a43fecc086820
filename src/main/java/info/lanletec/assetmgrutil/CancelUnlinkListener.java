/*
 * Negative-button handler for the Dropbox unlink and OneDrive sign-out dialogs in
 * SettingsFragment; tapping it only dismisses the dialog.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class CancelUnlinkListener implements  DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
