/*
 * On click, opens the new-record screen for the stored category through the host, each with its
 * own number, -1 and the "com.assetmgr.NEW" action string, then dismisses the dialog.
 */
package info.lanletec.assetmgrutil;

import android.app.AlertDialog;
import android.view.View;

final class NewRecordOptionListener implements View.OnClickListener {
    final BaseAssetActivity host;
    final String category;
    final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        try {
            // A category outside these four opens nothing but still dismisses the dialog; a null
            // category throws and lands in the catch.
            switch (category) {
                case "Asset":
                    host.openAssetForm(15, -1, "com.assetmgr.NEW");
                    break;
                case "Category":
                    host.openDetails(80, -1, "com.assetmgr.NEW");
                    break;
                case "Location":
                    host.openAssetDetails2(85, -1, "com.assetmgr.NEW");
                    break;
                case "Status":
                    host.openAsstaDetails(90, -1, "com.assetmgr.NEW");
                    break;
            }
            // Dismissal follows the open call inside the try, so if opening throws the dialog
            // stays shown.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    NewRecordOptionListener(BaseAssetActivity host, String category, AlertDialog dialog) {
        this.host = host;
        this.category = category;
        this.dialog = dialog;
    }
}
