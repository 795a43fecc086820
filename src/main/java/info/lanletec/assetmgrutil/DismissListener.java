/*
 * Dialog button listener that only dismisses its dialog; the sort dialog uses it for Cancel.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    DismissListener() {
    }
}
