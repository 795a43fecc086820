package info.lanletec.assetmgrutil;

import android.view.View;

/**
 * Opens the preview of the asset the detail task loaded, like the other detail rows.
 */
final class AssetItemClickListener implements View.OnClickListener {

    final CategoryDetailFragment.LoadDetailTask holder;

    AssetItemClickListener(CategoryDetailFragment.LoadDetailTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.holder.fragment.host.showAssetPreview(this.holder.asset);
    }
}
