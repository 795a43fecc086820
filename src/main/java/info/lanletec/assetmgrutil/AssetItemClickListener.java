package info.lanletec.assetmgrutil;

import android.view.View;

/**
 * Opens the image gallery for the detail's asset, passing its id as text. (The asset preview is
 * OpenAssetClickListener's.)
 */
final class AssetItemClickListener implements View.OnClickListener {

    final CategoryDetailFragment.LoadDetailTask holder;

    AssetItemClickListener(CategoryDetailFragment.LoadDetailTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.fragment.host.openImageGallery(0, String.valueOf(this.holder.asset.get_id()));
    }
}
