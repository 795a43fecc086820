/*
 * Acts on the label text of the tapped option, comparing it with the localized strings. The order
 * of the options array does not matter, and a label that matches none does nothing. The list comes
 * in through the constructor, and the fourth constructor argument is dropped. Most branches hand
 * off to activity methods, but cloning writes through the DAOs directly.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;
import android.content.Intent;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.aslsi.vo.Aslsi;
import info.lanletec.dbutils.aslst.vo.Aslst;

/**
 * Runs the option picked in a list's options dialog: rename, clear, copy, delete, add assets, view
 * its assets (the asset list with code 54), print, the barcodes of its assets, or move its assets.
 */
final class OptionsClickListener implements DialogInterface.OnClickListener {

    private final ActivityAslstList activity;
    private final String[] options;
    private final Aslst aslst;

    OptionsClickListener(ActivityAslstList activity, String[] options, Aslst aslst, Object unused) {
        this.activity = activity;
        this.options = options;
        this.aslst = aslst;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String option = options[which];
        if (option.equals(activity.getString(R.string.aslst_edit))) {
            activity.showListNameDialog(aslst);
        } else if (option.equals(activity.getString(R.string.aslst_clear))) {
            ActivityAslstList.confirmClearList(activity, aslst);
        } else if (option.equals(activity.getString(R.string.aslst_clone))) {
            // An exception partway through is swallowed and keeps whatever was inserted so far.
            // onDataChanged still runs afterwards.
            try {
                // The copy takes the id from aslstDao.nextId() and the name with " (copy)"
                // appended, so "Tools" becomes "Tools (copy)". Each member item is then inserted
                // again under the copy's id, with a fresh item id and the same asset code.
                Aslst copy = new Aslst(activity.aslstDao.nextId(), aslst.getName() + " (copy)", aslst.getDesc());
                activity.aslstDao.insertAslst(copy);
                for (Object item : activity.aslsiDao.findAslsiByLscd(aslst.getId())) {
                    activity.aslsiDao.insertAslsi(new Aslsi(activity.aslsiDao.nextId(), copy.getId(), ((Aslsi) item).getAsCode()));
                }
            } catch (Exception e) {
            }
            activity.onDataChanged();
        } else if (option.equals(activity.getString(R.string.aslst_delete))) {
            // The delete option hands this list to onAslstLoaded, then refreshes the screen.
            activity.onAslstLoaded(aslst);
            activity.onDataChanged();
        } else if (option.equals(activity.getString(R.string.aslst_asrec_add))) {
            // Passing the list as an extra requires Aslst to be Serializable or Parcelable.
            // Request code 22 identifies the reply.
            activity.startActivityForResult(new Intent(activity, ActivityAslstAddAssets.class)
                    .putExtra("PERFORM_ACTION_SELECTED_LIST", aslst), 22);
        } else if (option.equals(activity.getString(R.string.aslst_asrec_view))) {
            // No list is passed here; only the request code goes along.
            activity.openRecordAssetList(54);
        } else if (option.equals(activity.getString(R.string.aslst_print))) {
            try {
                // Print and barcode both load the list's assets by its id. Any failure shows the
                // exception text as a toast instead of stopping.
                activity.new PrintTask(activity.getAssetsForList(aslst.getId()), aslst.getName(), "List", aslst.getId()).execute();
            } catch (Exception e) {
                activity.showToast(1, e.toString());
            }
        } else if (option.equals(activity.getString(R.string.asrec_gen_barcode))) {
            try {
                activity.showBarcodeGenerateDialog(activity.getAssetsForList(aslst.getId()), "List", aslst.getName(), aslst.getId());
            } catch (Exception e) {
                activity.showToast(1, e.toString());
            }
        } else if (option.equals(activity.getString(R.string.aslst_move))) {
            // The move dialog opens with null, so nothing is preset.
            activity.showMoveDialog(null);
        }
    }
}
