/*
 * Opens the host's preview of the detail task's record; the detail fragment sets it on the photo
 * summary row.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

final class OpenAssetClickListener implements View.OnClickListener {

    final CategoryDetailFragment.LoadDetailTask holder;

    OpenAssetClickListener(CategoryDetailFragment.LoadDetailTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.holder.fragment.host.showAssetPreview(this.holder.asset);
    }
}
