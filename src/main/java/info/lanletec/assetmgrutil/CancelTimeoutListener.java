/*
 * Negative-button handler for the timeout selector dialog in SettingsFragment; tapping it only
 * dismisses the dialog.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class CancelTimeoutListener implements  DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
