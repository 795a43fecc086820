/*
 * Handles a choice from a category action menu by comparing the chosen label with localized
 * strings and acting on the category whose id is activity.assetId. Each branch checks its own
 * precondition first. Actions for paid users show the premium dialog in the free app, and actions
 * that need assets show a toast when the category has none. Any Exception thrown along the way is
 * caught, and its text is shown as a toast instead of leaving the callback.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

import app.assetdb.AssetContract;
import app.assetdb.StorageHelper;

import java.io.File;
import java.util.ArrayList;

final class AscatMenuClickListener implements DialogInterface.OnClickListener {
    final ActivityAscatList activity;
    /**
     * The dialog's which index is used directly into this array, so it must hold the same labels
     * in the same order as the list the dialog shows.
     */
    final String[] items;
    final androidx.appcompat.view.ActionMode mode;

    public final void onClick(DialogInterface dialog, int which) {
        try {
            // The folder name is set before any branch runs, so it is changed for every choice,
            // including choices that later fail or do nothing.
            this.activity.setFolderName("Category images only");
            // Branches compare label text rather than position, so each entry must equal its
            // resource string exactly or no branch runs.
            if (this.items[which].equals(this.activity.getString(R.string.edit))) {
                // Edit and New open details with the same code 18 and category id; only the action
                // string tells them apart.
                this.activity.openDetails(18, this.activity.assetId, "com.assetmgr.EDIT");
            } else if (this.items[which].equals(this.activity.getString(R.string.new_item))) {
                this.activity.openDetails(18, this.activity.assetId, "com.assetmgr.NEW");
            } else if (this.items[which].equals(this.activity.getString(R.string.delete))) {
                // The first argument is true only when the category has at least one asset record;
                // an empty result passes false.
                this.activity.confirmDelete(this.activity.assetDao.findAsrecByCcod(this.activity.assetId).size() > 0, this.mode, "Category");
            } else if (this.items[which].equals(this.activity.getString(R.string.delete_ascat_and_assets))) {
                // Deletion 57 runs only when the category holds assets. Otherwise the empty-assets
                // toast shows.
                if (this.activity.assetDao.findAsrecByCcod(this.activity.assetId).size() > 0) {
                    this.activity.deleteCategoryAndAssets(57, null);
                    return;
                }
                this.activity.showToast(0, this.activity.getString(R.string.empty_assets));
            } else if (this.items[which].equals(this.activity.getString(R.string.compact_list))) {
                // The asset list (51) opens only when the category yields assets.
                if (!this.activity.isListEmpty(this.activity.findAssetsByCategory(this.activity.assetId, true))) {
                    this.activity.openRecordAssetList(51);
                    return;
                }
                this.activity.showToast(0, this.activity.getString(R.string.no_items));
            } else if (this.items[which].equals(this.activity.getString(R.string.share))) {
                // Share and report check the free-app flag before any lookup, so no asset query
                // runs for free users.
                if (this.activity.appInfo.isFreeApp()) {
                    this.activity.showPremiumDialog(null, null);
                    return;
                }
                ArrayList assetList = this.activity.findAssetsByCategory(this.activity.assetId, true);
                if (assetList.size() > 0) {
                    // The title joins the localized category label and getPath() with one space
                    // between them.
                    this.activity.new ShareListTask(assetList, this.activity.getString(R.string.category) + " " + this.activity.getPath(), "Category", this.activity.assetId).execute(new Void[0]);
                    return;
                }
                this.activity.showToast(0, this.activity.getString(R.string.no_items));
            } else if (this.items[which].equals(this.activity.getString(R.string.report))) {
                if (this.activity.appInfo.isFreeApp()) {
                    this.activity.showPremiumDialog(null, null);
                    return;
                }
                ArrayList assetList = this.activity.findAssetsByCategory(this.activity.assetId, true);
                if (assetList.size() > 0) {
                    // The title is built the same way as for share, but the list goes to the
                    // barcode dialog instead of a task.
                    this.activity.showBarcodeGenerateDialog(assetList, "Category", this.activity.getString(R.string.category) + " " + this.activity.getPath(), this.activity.assetId);
                    return;
                }
                this.activity.showToast(0, this.activity.getString(R.string.no_items));
            } else if (this.items[which].equals(this.activity.getString(R.string.export))) {
                // Export only switches the target kind to "Category" and refreshes the subtitle
                // through mode; no export call is made in this branch.
                if (this.activity.assetDao.findAsrecByCcod(this.activity.assetId).size() > 0) {
                    this.activity.setTargetKind("Category");
                    this.activity.updateSubtitle(this.mode);
                    return;
                }
                this.activity.showToast(0, this.activity.getString(R.string.no_items));
            } else if (this.items[which].equals(this.activity.getString(R.string.backup_category_images))) {
                // The action code is recorded before the free-app check, so it is set even when
                // only the premium dialog appears.
                this.activity.setBackupAction(500);
                if (this.activity.appInfo.isFreeApp()) {
                    this.activity.showPremiumDialog(null, null);
                } else {
                    // The same categoryTable[1] name selects the removed file, the indexed source
                    // folder and the documents subfolder that receives the copy.
                    this.activity.removeFile(AssetContract.categoryTable[1]);
                    File sourceDir = StorageHelper.getIndexedDir(this.activity, AssetContract.categoryTable[1], this.activity.assetId);
                    // If the target is empty after the copy, the empty-storage toast shows instead
                    // of the backup folder dialog.
                    File targetDir = this.activity.storage.getDocumentsSubdir(AssetContract.categoryTable[1]);
                    StorageHelper.copyRecursive(sourceDir, targetDir);
                    // listFiles() returns null when targetDir is not a readable directory; the
                    // resulting NullPointerException ends in the catch below.
                    if (targetDir.listFiles().length > 0) {
                        this.activity.finishCategoryImageBackupOrRestore(this.activity.getPath());
                    } else {
                        this.activity.showToast(0, this.activity.getString(R.string.empty_storage));
                    }
                }
            } else if (this.items[which].equals(this.activity.getString(R.string.restore_category_images))) {
                // Restore performs no copy here; the same finish method serves backup and restore,
                // and only the action code set just before differs.
                this.activity.setBackupAction(600);
                if (this.activity.appInfo.isFreeApp()) {
                    this.activity.showPremiumDialog(null, null);
                } else {
                    this.activity.finishCategoryImageBackupOrRestore(this.activity.getPath());
                }
            }
        } catch (Exception e) {
            // Failures from lookups, file copies or the called activity methods all end here,
            // shown as the exception's toString.
            this.activity.showToast(0, e.toString());
        }
    }

    /**
     * This is the only constructor and mode is final, so updateSubtitle and confirmDelete always
     * receive null from this listener.
     */
    AscatMenuClickListener(ActivityAscatList activity, String[] items) {
        this.activity = activity;
        this.items = items;
        this.mode = null;
    }
}
