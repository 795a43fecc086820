/*
 * When an entry in the restore list is tapped, it stores the tapped item on the activity, closes
 * the restore dialog and then asks for restore confirmation.
 */
package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectListener implements AdapterView.OnItemClickListener {
    final ActivityMainn activity;

    @Override
    public final void onItemClick(AdapterView<?> parent, final View view,
                                  int position, long id) {
        // The selection is stored before confirmRestore is called, so that call already sees the
        // new item.
        activity.selectedItem = activity.restoreListView.getItemAtPosition(position);
        activity.restoreDialog.dismiss();
        activity.confirmRestore();
    }

    ItemSelectListener(ActivityMainn activity) {
        this.activity = activity;
    }
}
