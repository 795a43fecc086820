package info.lanletec.assetmgrutil;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import info.lanletec.dbutils.asloc.vo.Asloc;

/**
 * The options of a tapped location (ActivityAslocList). Matches the chosen label against the
 * localized strings the list was built from; labels that match nothing do nothing.
 */
final class LocationOptionsListener implements DialogInterface.OnClickListener {
    final ActivityAslocList activity;
    final String[] items;

    LocationOptionsListener(ActivityAslocList activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String item = items[which];
        if (item.equals(activity.getString(R.string.sub_asset_list))) {
            // The location's assets, with those of the locations inside it.
            if (!activity.isListEmpty(activity.findAssetsByLocation(activity.assetId, true))) {
                activity.openRecordAssetList(52);
            } else {
                activity.showToast(0, activity.getString(R.string.no_assets));
            }
        } else if (item.equals(activity.getString(R.string.edit))) {
            activity.startActivityForResult(new Intent(activity, ActivityAslocDetails.class)
                    .putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.EDIT")
                    .putExtra("com.assetmgr.ASSET_ID", activity.assetId), 30);
        } else if (item.equals(activity.getString(R.string.make_copy))) {
            // A new location prefilled from this one (ActivityAslocDetails reads cloningRecordID).
            activity.startActivityForResult(new Intent(activity, ActivityAslocDetails.class)
                    .putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.NEW")
                    .putExtra("cloningRecordID", activity.assetId), 15);
        } else if (item.equals(activity.getString(R.string.move_to))) {
            // The picked parent comes back through onLocationSelected and confirmMove.
            activity.showLocationTreeDialog(null, false, activity.assetId);
        } else if (item.equals(activity.getString(R.string.set_list)) || item.equals(activity.getString(R.string.create_list))) {
            // Lists are a paid feature, as on the asset list. The pick or the new list comes back
            // through onListSelected / onDataChanged, and this location's assets go into it.
            try {
                if (activity.appInfo.isRestricted()) {
                    activity.showPremiumDialog(null, null);
                } else if (item.equals(activity.getString(R.string.create_list))) {
                    activity.setTargetKind("List");
                    activity.selectedId = activity.aslstDao.nextId();
                    activity.showListNameDialog(null);
                } else if (activity.aslstDao.findAll().isEmpty()) {
                    activity.onNoListsAvailable();
                } else {
                    activity.setTargetKind("List");
                    activity.showListTreeDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.equals(activity.getString(R.string.quick_move))) {
            // This location's assets move to the location picked (onLocationSelected).
            activity.setTargetKind("Location");
            activity.showLocationTreeDialog(null, false, activity.assetId);
        } else if (item.equals(activity.getString(R.string.send_email))) {
            // The details screen keeps the location's contact email in asloc_long.
            try {
                Asloc location = (Asloc) activity.locationDao.findById(activity.assetId).get(0);
                activity.startActivity(new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", location.getAslocLong(), null)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
