/*
 * On a long press, opens the image gallery for the host's current asset at the photo pager's
 * visible page. It returns false, so the long press is not marked as consumed.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {

	final CategoryDetailFragment.PhotoPagerLoader owner;

	@Override
	public final boolean onLongClick(View view) {
		owner.fragment.host.openImageGallery(owner.pager.getCurrentItem(),
				String.valueOf(owner.fragment.host.assetId));// display image gallery
		return false;
	}

	ItemLongClickListener(CategoryDetailFragment.PhotoPagerLoader photoPagerLoader) {
		super();
		this.owner = photoPagerLoader;
	}
}
