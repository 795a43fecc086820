package info.lanletec.assetmgrutil;

import android.view.View;

import info.lanletec.dbutils.asrec.vo.Asrec;

final class SelectAllClickListener implements View.OnClickListener {
	final ActivityAssetList activity;

	@Override
	public final void onClick(View view) {
		// Nothing happens until both the grid and its adapter are set up.
		if (this.activity.gridView != null && this.activity.adapter5 != null) {
			int count = this.activity.adapter5.getCount();

			for (int i = 0; i < count; ++i) {
				Asrec item = this.activity.adapter5.getItem(i);
				if (item != null) {
					// Each asset id goes to onPageChanged, the same call a row checkbox makes.
					this.activity.onPageChanged(item.get_id());
				}
			}
		}

	}

	SelectAllClickListener(ActivityAssetList activity) {
		this.activity = activity;
	}
}
