/*
 * Dismisses the dialog whose button was tapped, with no other effect.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
