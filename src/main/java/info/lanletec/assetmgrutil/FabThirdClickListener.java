/*
 * Holds the asset details activity, and on click asks it to open the asset form with the fixed
 * arguments 15 and 0 and the NEW action string.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

/**
 * The asset page's third button: a new asset.
 */
final class FabThirdClickListener implements View.OnClickListener {
    final ActivityAssetDetails activity;

    FabThirdClickListener(ActivityAssetDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openAssetForm(15, 0, "com.assetmgr.NEW");
    }
}
