package info.lanletec.assetmgrutil;

import android.view.View;

/**
 * Shows the loaded detail's status note text in a message dialog. (The asset preview is
 * OpenAssetClickListener's.)
 */
final class StatusNoteClickListener implements View.OnClickListener {

	final CategoryDetailFragment.LoadDetailTask holder;

	StatusNoteClickListener(CategoryDetailFragment.LoadDetailTask holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		this.holder.fragment.host.showMessageDialog("Status note", this.holder.standText);
	}
}
