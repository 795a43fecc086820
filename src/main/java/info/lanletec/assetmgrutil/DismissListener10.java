/*
 * Dialog button handler that dismisses the dialog passed to it, nothing more.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class DismissListener10 implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
