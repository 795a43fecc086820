/*
 * Dismisses the dialog on any button it is attached to, without other effects.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick( DialogInterface dialog, int id )
    {
        dialog.dismiss();
    }
}
