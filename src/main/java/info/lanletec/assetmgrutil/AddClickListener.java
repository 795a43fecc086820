package info.lanletec.assetmgrutil;

import android.view.View;

/**
 * The asset list's add button: a new asset's form, whose result (15) adds it to the list.
 */
final class AddClickListener implements View.OnClickListener {
    final ActivityAssetList activity;

    AddClickListener(ActivityAssetList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openAssetForm(15, 0, "com.assetmgr.NEW");
    }
}
