/*
 * Swipe-to-refresh callback that passes each refresh gesture to the owner's onItemsChanged.
 */
package info.lanletec.assetmgrutil;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final ActivityParent owner;

	@Override
	public final void onRefresh() {
		this.owner.onItemsChanged();
	}

	RefreshListener(ActivityParent owner) {
		this.owner = owner;
	}
}
