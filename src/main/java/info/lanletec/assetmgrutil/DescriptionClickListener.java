/*
 * Shows the detail task's description in a message dialog titled Description, using the host
 * reached through the task's fragment.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

final class DescriptionClickListener implements View.OnClickListener {

	final CategoryDetailFragment.LoadDetailTask holder;

	DescriptionClickListener(CategoryDetailFragment.LoadDetailTask holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		this.holder.fragment.host.showMessageDialog("Description", this.holder.description);
	}
}
