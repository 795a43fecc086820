/*
 * Negative-button handler for the Google Drive file-id caching dialog in SettingsFragment; tapping
 * it only dismisses that dialog.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class CancelCacheIdsListener implements  DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
