/*
 * Dialog button handler that only dismisses the dialog, whatever button was pressed.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class DismissAlertListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
