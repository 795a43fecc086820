package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.AdapterView;

import info.lanletec.dbutils.asrec.vo.Asrec;

/** The asset picked from the suggestions is the one the maintenance record is for. */
final class MaintenanceAssetClickListener implements AdapterView.OnItemClickListener {

    private final ActivityAsmtlDetails activity;

    MaintenanceAssetClickListener(ActivityAsmtlDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.assetId2 = ((Asrec) parent.getItemAtPosition(position)).get_id();
    }
}
