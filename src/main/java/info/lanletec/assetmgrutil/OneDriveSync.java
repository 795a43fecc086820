/*
 * Backs up and restores the app's data on a OneDrive drive, under a root folder derived from the
 * app title. Spreadsheet sheets go through one shared local file: each backup exports a sheet into
 * it and uploads it to rootFolder/db, and each restore downloads it and imports a sheet. Folder
 * trees move through startDownload, which starts a FolderTransferTask; its background work walks
 * the local tree with uploadRecursive or the remote listing with downloadRecursive, and reports
 * progress to a dialog it builds in onPreExecute. The fields succeeded, fileCount, folderName and
 * rootPrefix are shared between these calls. The background thread writes them, and the dialog and
 * the result handler read them.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.onedrive.sdk.concurrency.IProgressCallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.ChunkedUploadSessionDescriptor;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.extensions.ItemReference;
import com.onedrive.sdk.http.IBaseCollectionPage;
import com.onedrive.sdk.options.QueryOption;

import app.assetdb.AssetContract;
import app.assetdb.StorageHelper;
import app.cloudsync.OneDriveHelper;
import app.cloudsync.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class OneDriveSync {
    /**
     * The OneDrive client; every remote path in this class is resolved from its drive root.
     */
    protected IOneDriveClient client;
    private final ActivityParent activity;
    /**
     * Outer task: finishTasks may cancel it and dismisses its dialog, uploadAllLists checks
     * whether it was cancelled, and the spreadsheet handler gets it as its export task.
     */
    private final ActivityMainn.BackupRestoreTask host;
    private final StorageHelper fileHelper;
    private final String dbFolderName;
    private final AssetSpreadsheetHandler categoryStore;
    /**
     * Set by startDownload to the folder transfer in progress; finishTasks cancels it when one
     * exists.
     */
    private FolderTransferTask transferTask;
    private final OneDriveHelper pageCache;
    /**
     * Single local spreadsheet file used by every backup and restore: backups export into it and
     * upload it, restores download over it and import from it.
     */
    private final File localDbFile;

    private final String rootFolder;
    /**
     * Remote subfolder last taken from a local path during a transfer; startDownload can preset
     * it.
     */
    private String folderName;
    /**
     * Base folder name used to split local paths into base and subfolder; startDownload can
     * replace it.
     */
    private String rootPrefix;
    /**
     * Maximum for the progress dialog. For uploads it is the entry count of the local top folder,
     * and for downloads the item count of the first remote page.
     */
    private int fileCount;
    /**
     * Outcome of a folder transfer, written on the background thread and passed to the result
     * runnable in onPostExecute.
     */
    private boolean succeeded;

    public OneDriveSync(ActivityMainn.BackupRestoreTask host, ActivityParent activity, IOneDriveClient client) {
        this.activity = activity;
        this.client = client;
        this.host = host;
        // Remote root name is the app title with spaces, parentheses and the text lite removed, so
        // a title "Asset Vault (lite)" gives "AssetVault"; replace is case-sensitive, so "Lite"
        // would stay.
        this.rootFolder = activity.getString(R.string.app_vault_title).replace(" ", "").replace("(", "").replace(")", "").replace("lite", "");
        this.rootPrefix = AssetContract.assetTable[1];
        this.dbFolderName = "db";
        this.fileHelper = new StorageHelper(activity);
        this.pageCache = new OneDriveHelper(activity, client);
        this.categoryStore = new AssetSpreadsheetHandler(activity);
        // Created once, so every sheet backup and restore reuses the same local path, and the same
        // file name on the drive.
        this.localDbFile = categoryStore.createOutputFile(null, 100004, null, false);
    }

    @SuppressLint("Unchecked")
    private boolean uploadFile(String folderName, File localFile, FolderTransferTask task) {
        final boolean taskCopy = task != null;
        boolean uploadSuccessful = false;

        FileInputStream inputStream = null;
        try {
            String filePath = rootFolder + File.separator + folderName + File.separator + localFile.getName();

            // The conflict option makes the drive overwrite an existing item at the path, so
            // repeated backups keep a single remote copy.
            QueryOption overwriteOptions = new QueryOption("@name.conflictBehavior", "replace");

            inputStream = new FileInputStream(localFile);

            // One-element array so the anonymous callback can set a flag that the enclosing method
            // reads afterwards.
            final boolean[] failed = {false};
            IProgressCallback<Item> callback = new IProgressCallback<Item>() {
                @Override
                public void success(final Item item) {
                    if (!taskCopy) {
                        finishTasks(OneDriveSync.this, false);
                    }
                }

                @Override
                public void failure(final ClientException ex) {
                    failed[0] = true;
                    if (!taskCopy) {
                        finishTasks(OneDriveSync.this, true);
                    }
                }

                @Override
                public void progress(final long current, final long max) {
                }
            };

            ChunkedUploadSessionDescriptor descriptor = new ChunkedUploadSessionDescriptor();

            // Slice size of two 320 KiB units, 655,360 bytes per request.
            int maxSliceSize = 320 * 1024 * 2;
            // Creates an upload session at the target path, then sends the stream in slices, with
            // the overwrite option attached to the upload.
            client.getDrive().getRoot().getItemWithPath(filePath).getCreateSession(descriptor).buildRequest().post()
                    .createUploadProvider(client, inputStream, (int) localFile.length(), Item.class)
                    .upload(Collections.singletonList(overwriteOptions), callback, maxSliceSize, 5);
            // A standalone upload reports success; one driven by a task does so only if no failure was reported
            uploadSuccessful = !taskCopy || !failed[0];
        } catch (Exception ignored) {
        } finally {
            // Runs on every path, including a failed session, so the file handle is always
            // released.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (final Exception ignored) {
            }
        }
        return uploadSuccessful;
    }

    /**
     * Ends the work on the given instance. It cancels its folder task when one exists, cancels the
     * host task only when asked, and dismisses the host's dialog when there is a host. Any
     * exception, such as a dialog not yet created, is swallowed.
     */
    static void finishTasks(OneDriveSync client, boolean shouldCancel) {
        try {
            if (null != client.transferTask)
                client.transferTask.cancel(true);
            if (null != client.host) {
                if (shouldCancel)
                    client.host.cancel(true);
                client.host.progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Walks a local tree depth-first and uploads every file. keepProgress is false only for the
     * top call, so progress counts top-level entries: the third child reports 3 and nested entries
     * report nothing. Any exception clears succeeded, including a directory whose listing comes
     * back null.
     */
    private void uploadRecursive(FolderTransferTask task, File file, boolean keepProgress) {
        try {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (int i = 0; i < children.length; i++) {
                    File child = children[i];

                    // Checked before each child, so a cancelled task stops once the current entry
                    // is done.
                    if (task.isCancelled())
                        return;

                    if (!keepProgress)
                        task.reportProgress(i + 1);

                    String exportPath = file.getName();
                    uploadRecursive(task, child, true);
                }
            } else {
                String parentPath = file.getParent();
                // Text after the first match of rootPrefix in the parent path names the remote
                // subfolder. Parent ".../Assets/kitchen" with prefix "Assets" gives "/kitchen", so
                // the upload goes to "Assets/kitchen". split takes a regex, and a path without the
                // prefix throws here, which skips this file and marks the transfer as failed.
                String folderName = parentPath.split(rootPrefix)[1];
                this.folderName = folderName;
                // A failed file clears succeeded, but the walk goes on with the remaining files.
                if (!uploadFile(rootPrefix + folderName, file, task))
                    succeeded = false;
            }
        } catch (Exception ignore) {
            succeeded = false;
        }
    }

    /**
     * Mirrors a remote folder into local storage. A folder with children is listed by id and each
     * of its items is recursed into; any other item is fetched as a file. Only the first page of a
     * listing is read, and an exception ends this branch with false.
     */
    private boolean downloadRecursive(FolderTransferTask task, OneDriveHelper cache, Item file, File localFile, boolean keepProgress) {
        boolean downloadSuccessful = false;
        try {
            if (file.folder != null && file.folder.childCount > 0) {
                String filePath = file.parentReference.path + File.separator;
                IBaseCollectionPage filesForFolder = cache.getItemsById(file.id);
                if (filesForFolder != null) {
                    List<Item> itemList = filesForFolder.getCurrentPage();

                    String json = new Gson().toJson(itemList);
                    if (!TextUtil.isListEmpty(itemList) && itemList.size() > 0) {
                        // At the top level, fileCount becomes the item count and progress is set
                        // to 1; after each item it reports the items done plus one.
                        if (!keepProgress) {
                            fileCount = itemList.size();
                            task.reportProgress(1);
                        }

                        int itemCount = 0;
                        Iterator<Item> iter = itemList.iterator();
                        while (iter.hasNext()) {
                            Item fileItem = iter.next();
                            if (task.isCancelled())
                                return false;
                            // The local path grows by each remote item's name, so local nesting
                            // follows remote nesting.
                            File subFile = new File(localFile, fileItem.name);

                            downloadRecursive(task, cache, fileItem, subFile, true);
                            itemCount++;

                            if (!keepProgress)
                                task.reportProgress(itemCount + 1);
                        }
                    }
                }
            }
            else {
                ItemReference fileParent = file.parentReference;
                // The remote parent path is cut at "/" + rootFolder to find the folder below the
                // drive root. A parent "/drive/root:/AssetVault/Assets/kitchen" splits into
                // "/drive/root:" and "/Assets/kitchen", which gives "/AssetVault/Assets/kitchen"
                // and then, without the leading slash, "AssetVault/Assets/kitchen".
                String serverNoPrefix = "/" + rootFolder;
                String[] pathSplit = fileParent.path.split(serverNoPrefix);
                String parentPath = ActivityParent.isEmptyArray(pathSplit) ? "" : serverNoPrefix + pathSplit[1];
                parentPath = parentPath.substring(1);
                // As in uploadRecursive, the local parent is split at rootPrefix, and the part
                // after it is kept in folderName as the subfolder.
                String[] localSplit = localFile.getParent().split(rootPrefix);
                folderName = localSplit[1];
                String pathSeg = pathSplit[pathSplit.length - 2];
                localFile.getAbsolutePath();
                // The local target is rebuilt from rootPrefix, that subfolder and the file name.
                // The remote file is looked up under parentPath by the same name.
                downloadSuccessful = downloadFile(StorageHelper.getPicturesFile(activity, rootPrefix + folderName, localFile.getName()), parentPath);
            }
        } catch (Exception ignored) { }
        return downloadSuccessful;
    }

    /**
     * The download goes to a temporary file beside the local one, which is replaced only once the
     * whole stream was copied. Returns true only then.
     */
    private boolean downloadFile(File localFile, String remoteFolder) {
        // The temp file sits in the same directory as the target, so the later rename stays within
        // one folder.
        File tempFile = new File(localFile.getPath() + ".tmp");
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean downloaded = false;
        try {
            // The remote file must carry the same name as the local target, because the name is
            // taken from it.
            String remoteFilePath = remoteFolder + File.separator + localFile.getName();
            inputStream = client.getDrive().getRoot().getItemWithPath(remoteFilePath).getContent().buildRequest().get();
            fileOutputStream = new FileOutputStream(tempFile);
            ByteStreams.copy(inputStream, fileOutputStream);
            // Closed before the rename so that every byte is written out. The finally block closes
            // it again, which has no further effect on a closed stream.
            fileOutputStream.close();
            // The old file is removed first because File.renameTo may fail when the target already
            // exists.
            StorageHelper.deleteIfExists(localFile);
            downloaded = tempFile.renameTo(localFile);
        } catch (Exception ignored) {
        } finally {
            try {
                if (null != inputStream)
                    inputStream.close();
                if (null != fileOutputStream)
                    fileOutputStream.close();
            } catch (final Exception ignored) {
            }
            // Any failure removes the partial temp file.
            if (!downloaded) tempFile.delete();
        }
        return downloaded;
    }

    /**
     * Each restore returns false if the download fails, and otherwise the import's result.
     */
    final boolean restoreAscatSheet() {
        boolean downloaded = false;
        try {
            // Every restore reads the same remote file, rootFolder/db/<local file name>, and the
            // restores differ only in which import runs after it.
            String remoteFilePath = rootFolder + File.separator + dbFolderName;
            if (downloadFile(localDbFile, remoteFilePath)) downloaded = categoryStore.importAscatSheet();
        } catch (Exception ignored) {
        }
        return downloaded;
    }

    final boolean restoreFieldPrefs() {
        boolean downloaded = false;
        try {
            String remoteFilePath = rootFolder + File.separator + dbFolderName;
            if (downloadFile(localDbFile, remoteFilePath)) downloaded = categoryStore.importFieldPrefs();
        } catch (Exception ignored) {
        }
        return downloaded;
    }

    final boolean restoreAslsiSheet() {
        boolean downloaded = false;
        try {
            String remoteFilePath = rootFolder + File.separator + dbFolderName;
            if (downloadFile(localDbFile, remoteFilePath)) downloaded = categoryStore.importAslsiSheet();
        } catch (Exception ignored) {
        }
        return downloaded;
    }

    final boolean restoreAslstSheet() {
        boolean downloaded = false;
        try {
            String remoteFilePath = rootFolder + File.separator + dbFolderName;
            if (downloadFile(localDbFile, remoteFilePath)) downloaded = categoryStore.importAslstSheet();
        } catch (Exception ignored) {
        }
        return downloaded;
    }

    final boolean restoreAslocSheet() {
        boolean downloaded = false;
        try {
            String remoteFilePath = rootFolder + File.separator + dbFolderName;
            if (downloadFile(localDbFile, remoteFilePath)) downloaded = categoryStore.importAslocSheet();
        } catch (Exception ignored) {
        }
        return downloaded;
    }

    final boolean restoreAsmtlSheet() {
        boolean downloaded = false;
        try {
            String remoteFilePath = rootFolder + File.separator + dbFolderName;
            if (downloadFile(localDbFile, remoteFilePath)) downloaded = categoryStore.importAsmtlSheet();
        } catch (Exception ignored) {
        }
        return downloaded;
    }

    /**
     * Field prefs are imported before the sheets, once the download has succeeded. The result is
     * false if the download or any import fails.
     */
    final boolean loadAll() {
        boolean downloaded = false;
        try {
            // The host is set on the handler before any import runs.
            categoryStore.setExportTask(host);
            String remoteFilePath = rootFolder + File.separator + dbFolderName;
            // A failed download returns before any import, so local data stays untouched.
            if (!downloadFile(localDbFile, remoteFilePath)) return false;
            downloaded = categoryStore.importFieldPrefs();
            // The import call comes before && downloaded, so every import runs even after an
            // earlier one failed; the flag only collects the results.
            downloaded = categoryStore.importAsrecSheet() && downloaded;
            downloaded = categoryStore.importAscatSheet() && downloaded;
            downloaded = categoryStore.importAslocSheet() && downloaded;
            downloaded = categoryStore.importAsmtlSheet() && downloaded;
            downloaded = categoryStore.importAsstaSheet() && downloaded;
            downloaded = categoryStore.importAslstSheet() && downloaded;
            downloaded = categoryStore.importAslsiSheet() && downloaded;
        } catch (Exception ignored) {
        }
        return downloaded;
    }

    final boolean restoreAsstaSheet() {
        boolean downloaded = false;
        try {
            String remoteFilePath = rootFolder + File.separator + dbFolderName;
            if (downloadFile(localDbFile, remoteFilePath)) downloaded = categoryStore.importAsstaSheet();
        } catch (Exception ignored) {
        }
        return downloaded;
    }

    /**
     * Each backup exports one list into the shared local file, then uploads the whole file to
     * rootFolder/db. The result is the upload's, because the export's result is not checked.
     */
    final boolean backupAsrecSheet(ArrayList assets) {
        categoryStore.exportAsrecSheet(assets, false);
        return uploadFile(dbFolderName, localDbFile, null);
    }

    final boolean backupAscatSheet(ArrayList categories) {
        categoryStore.exportAscatSheet(categories);
        return uploadFile(dbFolderName, localDbFile, null);
    }

    final boolean backupAsfldSheet(ArrayList fields) {
        categoryStore.exportAsfldSheet(fields);
        return uploadFile(dbFolderName, localDbFile, null);
    }

    final boolean backupAslsiSheet(ArrayList subfields) {
        categoryStore.exportAslsiSheet(subfields);
        return uploadFile(dbFolderName, localDbFile, null);
    }

    final boolean backupAslstSheet(ArrayList contacts) {
        categoryStore.exportAslstSheet(contacts);
        return uploadFile(dbFolderName, localDbFile, null);
    }

    final boolean backupAslocSheet(ArrayList locs) {
        categoryStore.exportAslocSheet(locs);
        return uploadFile(dbFolderName, localDbFile, null);
    }

    final boolean backupAsmtlSheet(ArrayList mtls) {
        categoryStore.exportAsmtlSheet(mtls);
        return uploadFile(dbFolderName, localDbFile, null);
    }

    /**
     * Exports all eight lists into the shared file in a fixed order, then uploads once.
     */
    final boolean uploadAllLists(ArrayList assets, ArrayList categories, ArrayList locs, ArrayList statuses, ArrayList mtls, ArrayList fields, ArrayList contacts, ArrayList subfields) {
        categoryStore.setExportTask(host);
        categoryStore.exportAsrecSheet(assets, false);
        categoryStore.exportAscatSheet(categories);
        categoryStore.exportAslocSheet(locs);
        categoryStore.exportAsstaSheet(statuses);
        categoryStore.exportAsmtlSheet(mtls);
        categoryStore.exportAsfldSheet(fields);
        categoryStore.exportAslstSheet(contacts);
        categoryStore.exportAslsiSheet(subfields);
        // Short-circuits: if the host was cancelled during the exports, no upload starts and false
        // is returned.
        return !host.isCancelled() && uploadFile(dbFolderName, localDbFile, null);
    }

    final boolean backupAsstaSheet(ArrayList statuses) {
        categoryStore.exportAsstaSheet(statuses);
        return uploadFile(dbFolderName, localDbFile, null);
    }

    final boolean restoreAsrecSheet() {
        boolean downloaded = false;
        try {
            String remoteFilePath = rootFolder + File.separator + dbFolderName;
            if (downloadFile(localDbFile, remoteFilePath)) downloaded = categoryStore.importAsrecSheet();
        } catch (Exception ignored) {
        }
        return downloaded;
    }

    /**
     * Starts a folder transfer. what selects the direction, path an optional subfolder, and loc a
     * replacement for rootPrefix that also presets folderName. execute returns before the
     * background work ends, so the returned flag is succeeded as it stood at that moment; this
     * transfer's outcome is passed on in onPostExecute.
     */
    final boolean startDownload(int what, String path, String loc) {
        try {
            if (null != loc) {
                rootPrefix = loc;
                folderName = loc;
            }
            transferTask = new FolderTransferTask(what, path);
            transferTask.execute();
        } catch (Exception ignore) { }
        return succeeded;
    }

    /**
     * Background worker for one folder transfer. It reports to its own progress dialog, not the
     * host's.
     */
    final class FolderTransferTask extends AsyncTask {
        /**
         * Appended to the restore message shown in the dialog while the work starts.
         */
        String calcMessage = "Calculating...";
        String message;
        ProgressDialog progressDialog;
        private int action;
        private String path;

        FolderTransferTask(int what, String path) {
            super();
            this.action = what;
            this.path = path;
            message = activity.buildRestoreMessage() + calcMessage;
        }

        @Override
        protected Void doInBackground(Object... objects) {
            try {
                // Action 500 uploads the local folder; any other action downloads it
                if (500 == action) {
                    File folder = null;
                    if (null != path) {
                        // With a path, the upload covers that nested folder; otherwise it covers
                        // the whole base directory for rootPrefix.
                        folder = fileHelper.getNestedDir(activity, rootPrefix, path);
                    }
                    else {
                        folder = fileHelper.getPicturesDir(activity, rootPrefix);
                    }
                    // Only top-level entries are counted, which matches the progress steps that
                    // uploadRecursive reports.
                    fileCount = folder.list().length;
                    this.reportProgress(1);
                    // Set before the walk; uploadRecursive only ever clears it.
                    succeeded = true;
                    uploadRecursive(this, folder, false);
                } else {
                    File rootDir = null;
                    IBaseCollectionPage pageToIterate = null;
                    String folderToIterate = null;
                    if (null != path) {
                        // With a path, rootFolder/rootPrefix is listed and the item named path is
                        // sought; without one, rootFolder is listed and the item named rootPrefix
                        // is sought.
                        rootDir = fileHelper.getNestedDir(activity, rootPrefix, path);
                        pageToIterate = pageCache.getItemsAtPath(rootFolder + File.separator + rootPrefix);
                        folderToIterate = path;
                    } else {
                        rootDir = fileHelper.getPicturesDir(activity, rootPrefix);
                        pageToIterate = pageCache.getItemsAtPath(rootFolder);
                        folderToIterate = rootPrefix;
                    }
                    if (null != pageToIterate && null != rootDir) {
                        String json = pageToIterate.toString();
                        List<Item> pageList = pageToIterate.getCurrentPage();
                        for (Item item : pageList) {
                            // Names are compared ignoring case, and only the first match is
                            // downloaded. If nothing matches, no file is fetched and succeeded is
                            // still set true.
                            if (item.name.equalsIgnoreCase(folderToIterate)) {
                                downloadRecursive(this, pageCache, item, rootDir, false);
                                break;
                            }
                        }
                        succeeded = true;
                    } else {
                        // A missing local directory or a failed remote listing marks the transfer
                        // as failed.
                        succeeded = false;
                    }
                }
            } catch (Exception ex) {
                succeeded = false;
            }
            return null;
        }

        final void reportProgress(final Integer... progress) {
            // Posts the message runnable to the UI thread, then publishes the values, which arrive
            // in onProgressUpdate on that thread.
            activity.runOnUiThread(new ProgressMessageRunnable(progressDialog, message, calcMessage));
            publishProgress(progress);
        }

        @Override
        protected void onPostExecute(Object v) {
            // When this stored flag is true, no result runnable is posted and the dialog is left
            // to other code.
            if (!activity.prefs.getBoolean("DROPBOX_RESOLVING_ERROR_KEY", false)) {
                try {
                    // Passes the action and succeeded to a BackupRestoreTask runnable run on the
                    // UI thread.
                    activity.runOnUiThread(new BackupRestoreTask(activity, progressDialog, action, succeeded, activity));
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        protected final void onProgressUpdate(final Object[] values) {
            // reportProgress passes Integer values, so the cast holds; only the first value is
            // used.
            final Integer[] progressValues = (Integer[])values;
            // The maximum is set again on every update because downloadRecursive sets fileCount
            // only after the task has started.
            progressDialog.setMax(fileCount);
            progressDialog.setProgress(progressValues[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected final void onPreExecute() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(activity);
                    // Back presses and outside touches are ignored, so the Cancel button is the
                    // only way to stop the transfer.
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Please wait...");
                    progressDialog.setMessage(message);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Cancels with interruption allowed, which sets the flag the walks
                            // check before each entry.
                            cancel(true);
                            progressDialog.dismiss();
                            Toast.makeText(activity, "Action is being cancelled...", Toast.LENGTH_SHORT).show();
                        }
                    });
                    progressDialog.show();
                }
            });
        }
    }
}
