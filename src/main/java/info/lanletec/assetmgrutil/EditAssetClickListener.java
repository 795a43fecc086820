package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.ImageView;

    /**
     * Switches the details screen to edit mode. It sets the action, clears the request tag and hands over
     * the thumbnail view before onCleanup runs.
     */
    final class EditAssetClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            detailsHolder.activity.setAction("com.assetmgr.EDIT");
            detailsHolder.activity.clearRequestTag();
            detailsHolder.activity.setCurrentImageView(thumbnailView);
            detailsHolder.activity.onCleanup();
        }

        final ActivityAssetDetails.LoadImagesTask detailsHolder;
        final ImageView thumbnailView;

        EditAssetClickListener(ActivityAssetDetails.LoadImagesTask loadImagesTask, ImageView thumbnail) {
            detailsHolder = loadImagesTask;
            thumbnailView = thumbnail;
        }
    }
