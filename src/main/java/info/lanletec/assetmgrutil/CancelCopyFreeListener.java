/*
 * Negative-button handler for both copy-from-free confirmation dialogs in SettingsFragment;
 * tapping it only dismisses the dialog.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class CancelCopyFreeListener implements  DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
