package info.lanletec.assetmgrutil;

import android.app.Activity;
import android.content.DialogInterface;

/** Closes the dialog and leaves everything as it was. */
final class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(Activity owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
