/*
 * Dismisses the dialog handed to onClick, whichever button was pressed.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class DismissDialogListenerC implements DialogInterface.OnClickListener
{
    @Override
    public void onClick( DialogInterface dialog, int i )
    {
        dialog.dismiss();
        return;
    }

}
