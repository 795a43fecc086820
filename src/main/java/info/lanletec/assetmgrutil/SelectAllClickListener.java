/*
 * Click handler that walks every asset in the list activity's adapter and passes each id on.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

import info.lanletec.dbutils.asrec.vo.Asrec;

final class SelectAllClickListener implements View.OnClickListener {
	final ActivityAssetList activity;

	@Override
	public final void onClick(View view) {
		// Nothing happens until both the grid view and the adapter exist. Null items are skipped.
		if (this.activity.gridView != null && this.activity.assetAdapter != null) {
			int count = this.activity.assetAdapter.getCount();

			for (int i = 0; i < count; ++i) {
				Asrec item = this.activity.assetAdapter.getItem(i);
				if (item != null) {
					// Each asset id goes to onPageReady, the same call a row checkbox makes.
					this.activity.onPageReady(item.get_id());
				}
			}
		}

	}

	SelectAllClickListener(ActivityAssetList activity) {
		this.activity = activity;
	}
}
