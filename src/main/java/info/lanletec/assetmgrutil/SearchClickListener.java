/*
 * Opens the search screen by its class name string. A renamed or moved activity therefore fails
 * only when tapped, not at compile time.
 */
package info.lanletec.assetmgrutil;

import android.content.Intent;
import android.view.View;

/**
 * The asset list's search button: the asset search screen.
 */
final class SearchClickListener implements View.OnClickListener {
    final ActivityAssetList activity;

    SearchClickListener(ActivityAssetList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent().setClassName(activity, "info.lanletec.assetmgrutil.ActivityAssetSearch"));
    }
}
