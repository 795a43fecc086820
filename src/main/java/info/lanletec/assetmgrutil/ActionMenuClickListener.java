/*
 * Handles a tap in an asset's action-menu dialog by matching the chosen label against localized
 * menu strings and forwarding to the matching ActivityAssetList operation. Before any branch runs,
 * it stores the asset's id on the activity and resets the backup action and folder name, so later
 * steps read that shared state. Five options (backup, tasks, barcode, link list, link status)
 * first check appInfo.isRestricted() and show the premium dialog instead when it is true.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.List;

import lookups.LookupDao;

final class ActionMenuClickListener implements DialogInterface.OnClickListener {

	final ActivityAssetList activity;
	final androidx.appcompat.view.ActionMode actionMode;

	/**
	 * which is the index into options of the tapped row, but the label text at that index, not the
	 * index itself, selects the branch. So options must hold the same strings that the activity's
	 * resources return, and a label that matches none of them does nothing.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Exceptions thrown by any branch end here and are not reported further.
		try {
			// assetId is shared state on the activity; the view, tasks and image branches below
			// read it back from there.
			activity.assetId = asset.get_id();
			activity.setBackupAction(0);
			activity.setFolderName("Asset images only");
			if (options[which].equals(activity.getString(R.string.view))) {
				activity.openAssetForm(22, activity.assetId, "com.assetmgr.VIEW");
			} else if (options[which].equals(activity.getString(R.string.edit))) {
				activity.launchEditAction(18, false);
			} else if (options[which].equals(activity.getString(R.string.copy))) {//clone
				activity.launchEditAction(18, true);
			} else if (options[which].equals(activity.getString(R.string.delete))) {
				// actionMode is passed through as held; the only constructor sets it to null.
				activity.confirmDelete(0, actionMode);
			} else if (options[which].equals(activity.getString(R.string.backup))) {
				if (activity.appInfo.isRestricted()) {
					activity.showPremiumDialog(null, null);
				} else {
					activity.runAssetTask();
				}
			} else if (options[which].equals(activity.getString(R.string.record_book))) {
				// The record book opens only when getRelatedAssets returns a non-empty list;
				// otherwise a message is shown.
				List rmdrList = activity.getRelatedAssets(asset);
				if (activity.isListEmpty(rmdrList) == false) {
					activity.startLoadingRecord(asset);
				} else {
					activity.cancelWithMessage(activity.getString(R.string.noRecordFld), 0);
				}
			} else if (options[which].equals(activity.getString(R.string.view_tasks))) {
				if (activity.appInfo.isRestricted()) {
					activity.showPremiumDialog(null, null);
				} else {
					activity.openMaintenanceList(String.valueOf(activity.assetId), null);
				}
			} else if (options[which].equals(activity.getString(R.string.barcode))) {
				if (activity.appInfo.isRestricted()) {
					activity.showPremiumDialog(null, null);
				} else {
					activity.showBarcodeForAssets();
				}
			} else if (options[which].equals(activity.getString(R.string.link_list))) {
				if (activity.appInfo.isRestricted()) {
					activity.showPremiumDialog(null, null);
				} else {
					ActivityParent host = activity;
					Asrec linkedAsset = asset;
					try {
						// The link dialog opens only when at least one lookup list exists, and a
						// failure while fetching them is printed and otherwise ignored.
						if (!new LookupDao(host, 1).findAll().isEmpty()) {
							host.showAssetLinkDialog(linkedAsset, false);
						} else {
							host.onNoListsAvailable();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (options[which].equals(activity.getString(R.string.link_status))) {
				if (activity.appInfo.isRestricted()) {
					activity.showPremiumDialog(null, null);
				} else {
					// The same link dialog as the list option opens here with its second argument
					// true, and only when the asset has status entries.
					if (activity.hasStatusEntries(asset)) {
						activity.showAssetLinkDialog(asset, true);
					} else {
					    activity.cancelWithMessage(activity.getString(R.string.noStatusEntry), 0);
					}
				}
			} else if (options[which].equals(activity.getString(R.string.vw_images_lbl))) {
				// The gallery opens with -1 as its position argument, and only when at least one
				// image file exists for the asset.
				if (activity.listImageFiles(activity.assetId).length > 0) {
					activity.openImageGallery(-1, String.valueOf(activity.assetId));// display
																				// image
																				// gallery
				} else {
					activity.cancelWithMessage(activity.getString(R.string.noImages), 0);
				}
			} else if (options[which].equals(activity.getString(R.string.share))) {
				activity.shareFiles();
			} else if (options[which].equals(activity.getString(R.string.exportDb))) {
				// Export and import share one entry point: true selects export and false selects
				// import.
				activity.startBackupOrRestore(true);
			} else if (options[which].equals(activity.getString(R.string.importDb))) {
				activity.startBackupOrRestore(false);
			}
		} catch (Exception ex) {}
	}

final Asrec asset;
final String[] options;

/**
 * The activity, asset and options are kept for onClick, and actionMode is always null for
 * listeners built here.
 */
ActionMenuClickListener(ActivityAssetList activity, Asrec asrec, String[] options) {
	super();
	this.activity = activity;
	asset = asrec;
	this.options = options;
	actionMode = null;
}
}
