package info.lanletec.assetmgrutil;

import android.view.View;

/**
 * The asset page's second button: a new asset copied from the one shown.
 */
final class FabSecondClickListener implements View.OnClickListener {
    final ActivityAssetDetails activity;

    FabSecondClickListener(ActivityAssetDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.launchEditAction(18, true);
    }
}
