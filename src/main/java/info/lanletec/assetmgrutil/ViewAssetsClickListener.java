/*
 * Dialog button handler that calls the activity's openFilteredAssetList with the fixed argument 9;
 * the previewed asset is not passed along.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

class ViewAssetsClickListener implements DialogInterface.OnClickListener {

    final SubAssetsPreviewTask outer ;

    ViewAssetsClickListener(SubAssetsPreviewTask outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.openFilteredAssetList(9);
    }
}
