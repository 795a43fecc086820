/*
 * On click, sets the details activity's action to the new-asset action and then calls its
 * onCleanup, in that order.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

final class NewAssetClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        details.setAction("com.assetmgr.NEW");
        details.onCleanup();
    }

    final ActivityAssetDetails details;

    NewAssetClickListener(ActivityAssetDetails details) {
        this.details = details;
    }
}
