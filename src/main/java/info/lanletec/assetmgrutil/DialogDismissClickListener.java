/*
 * Closes the dialog given at construction when any view it is set on is clicked, so it serves
 * plain views rather than dialog buttons.
 */
package info.lanletec.assetmgrutil;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener
{
    final Dialog dialog;

    DialogDismissClickListener( Dialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick( View vv )
    {
        dialog.dismiss();
    }
}
