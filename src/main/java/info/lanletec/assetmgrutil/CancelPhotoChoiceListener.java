/*
 * Closes the dialog it is attached to when one of its buttons is tapped, and does nothing else.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class CancelPhotoChoiceListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dIdx, int whichButton) {
        dIdx.dismiss();
    }
}
