/*
 * Negative-button handler for the dialog that removes local backup folder access; tapping it only
 * dismisses the dialog.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class CancelRemoveFolderAccessListener implements  DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
