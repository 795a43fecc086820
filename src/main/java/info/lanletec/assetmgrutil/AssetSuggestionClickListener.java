package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.AdapterView;

import info.lanletec.dbutils.asrec.vo.Asrec;

/** An asset picked from the search suggestions is added to the ones going into the list. */
final class AssetSuggestionClickListener implements AdapterView.OnItemClickListener {

    private final ActivityAslstAddAssets activity;

    AssetSuggestionClickListener(ActivityAslstAddAssets activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.addAsset((Asrec) parent.getItemAtPosition(position));
    }
}
