package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

/**
 * Closes the dialog whichever button was pressed.
 */
final class DismissClickListener4 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dIdx, int whichButton) {
        dIdx.dismiss();
    }
}
