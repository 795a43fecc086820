/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class CancelImageSourceListener implements DialogInterface.OnClickListener {


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
