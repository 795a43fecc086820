/*
 * Sends every click on the view it is attached to straight to the details activity's
 * handleDetailsClick, and does nothing else.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

final class AssetDetailsClickListener implements View.OnClickListener {
    final ActivityAssetDetails activity;

    @Override
    public final void onClick(View v) {
        activity.handleDetailsClick();
    }
	AssetDetailsClickListener(ActivityAssetDetails assetdetailsactivity) {
		activity = assetdetailsactivity;
	}
}
