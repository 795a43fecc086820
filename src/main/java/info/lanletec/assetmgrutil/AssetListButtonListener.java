/*
 * Click handler that makes its view trigger the asset list activity's onRefresh.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

final class AssetListButtonListener implements View.OnClickListener {
	final ActivityAssetList activity;

	AssetListButtonListener(ActivityAssetList activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.onRefresh();
	}
}
