/*
 * Moves data between local storage and the Dropbox account reached through client. The backup and
 * restore methods export or import sheets through one output file created in the constructor,
 * which they upload to or download from /appCode/db. startDownload runs a DownloadTask off the UI
 * thread. In mode 500 that task walks a local folder and uploads its files; in any other mode it
 * finds a matching remote folder and downloads its tree. Both walks recurse, report progress only
 * from the top level, and leave their outcome in the shared success field, which onPostExecute
 * hands on.
 */
package info.lanletec.assetmgrutil;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import app.assetdb.AssetContract;
import app.assetdb.StorageHelper;
import app.cloudsync.DropboxFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Class for handling Dropbox imports/exports.
 */
final class DropboxSync {

    /**
     * Host activity that supplies strings, preferences, the UI thread and the context for storage,
     * dialogs and toasts.
     */
    ActivityParent activity;

    /**
     * Task that cancelTasks cancels, also dismissing its dialog; backupAll skips its upload once
     * this task is cancelled.
     */
    private ActivityMainn.BackupRestoreTask backupTask;
    /**
     * Set by startDownload and cancelled by cancelTasks when present.
     */
    private DownloadTask downloadTask;

    private DbxClientV2 client;
    private final String dbFolder;
    private final String appCode;
    private StorageHelper storage;
    private DropboxFiles dropboxFiles;
    private AssetSpreadsheetHandler spreadsheets;
    /**
     * One local file that every backup and restore of this instance shares: backups upload it
     * after exporting, and restores download over it before importing.
     */
    private File outputFile;
    /**
     * Rewritten by both tree walks for each file they reach, and by startDownload when it is given
     * a local directory.
     */
    private String relativePath;
    /**
     * Folder name that both walks mirror locally and remotely; it starts as
     * AssetContract.assetTable[1], and startDownload can replace it.
     */
    private String basePath;

    /**
     * Progress maximum, set to the number of children of the top-level folder being walked.
     */
    private int totalCount;

    /**
     * Outcome of the latest DownloadTask run, written on its background thread and read in
     * onPostExecute.
     */
    private boolean success;

    DropboxSync(ActivityMainn.BackupRestoreTask backupTask, ActivityParent activity, DbxClientV2 client) {

        this.activity = activity;
        this.client = client;
        this.backupTask = backupTask;
        // Removes spaces, parentheses and every lowercase "lite" to form the remote root folder,
        // so "My App (lite)" becomes "MyApp".
        appCode = activity.getString(R.string.app_code).replace(" ", "")
                .replace("(", "").replace(")", "").replace("lite", "");
        basePath = AssetContract.assetTable[1];
        dbFolder = "db";

        storage = new StorageHelper(activity);
        dropboxFiles = new DropboxFiles(activity);
        spreadsheets = new AssetSpreadsheetHandler(activity);
        outputFile = spreadsheets.createOutputFile(null,
                100003, null, false);
    }

    // Export file to Dropbox
    private boolean uploadFile(File outputFile, String tableName) {
        boolean success = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(outputFile);
            // The remote path is /appCode/tableName/fileName, so tableName db and file x.xls with
            // appCode MyApp give /MyApp/db/x.xls.
            String filePath = "/" + appCode
                    + File.separator + tableName + File.separator + outputFile.getName();
            // OVERWRITE replaces any remote file already at that path.
            client.files().uploadBuilder(filePath)
                    .withMode(WriteMode.OVERWRITE).uploadAndFinish(fis);
            success = true;
        } catch (DbxException e) {
            // A Dropbox API failure stops both tasks and posts DropboxAuthRunnable. Any other
            // error only leaves the result false.
            cancelTasks();
        } catch (Exception e) {
            activity.getClass();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                activity.getClass();
            }
        }
        return success;
    }

    // Import Dropbox files to storage
    private boolean downloadMetadata(DownloadTask downloadTask, DropboxFiles dropboxFiles,
                                     Metadata metadata, File localDir, boolean isSubFolder) {
        boolean success = false;
        try {
            if (metadata instanceof FolderMetadata) {
                // This is a folder - use recursive algorithm to pull down everything in order,
                //  but first, list the folders content
                ListFolderResult result = dropboxFiles.listFolder2(
                        metadata.getPathDisplay());
                activity.getClass();
                success = true;
                // An empty remote folder counts as a success in which nothing is downloaded.
                if (result.getEntries().size() > 0) {
                    // Only the top-level call sets the maximum and reports progress, so nested
                    // folders leave the bar alone. With 3 children it reports 1 here, then 2, 3
                    // and 4 after each child.
                    if (!isSubFolder) {
                        int numChildren = result.getEntries().size();
                        totalCount = numChildren;
                        downloadTask.reportProgress(1);
                    }
                } else return success;

                int i = 0;
                for (Metadata md : result.getEntries()) {
                    // On cancel the walk stops and returns what it holds so far, which is true
                    // unless an earlier child failed.
                    if (downloadTask.isCancelled()) {
                        return success;
                    }
                    File newLocalDir = new File(localDir, md.getName());
                    // A failed child makes the result false, but the loop still goes on to the
                    // siblings.
                    if (!downloadMetadata(downloadTask, dropboxFiles, md, newLocalDir, true))
                        success = false;
                    i++;
                    if (!isSubFolder) downloadTask.reportProgress(i + 1);
                }
            } else {
                String dirPath = metadata.getPathDisplay();
                // Rebuilds the remote parent folder from every path segment except the last. For
                // /MyApp/Pics/sub/a.jpg the segments are "", MyApp, Pics, sub and a.jpg, so the
                // loop gives //MyApp/Pics/sub. substring(2) drops the doubled slash, which comes
                // from the empty first segment, leaving MyApp/Pics/sub.
                String[] splitPath = dirPath.split("/");
                String metadataDirectory = "";
                for (int i = 0; i < splitPath.length - 1; i++) {
                    metadataDirectory += "/" + String.valueOf(splitPath[i]);
                }
                String remoteDir = metadataDirectory.substring(2);
                // Keeps the part of the local parent path after basePath, so .../Pics/sub with
                // basePath Pics gives /sub. split reads basePath as a regular expression.
                relativePath = localDir.getParent().split(basePath)[1];
                activity.getClass();
                // The local target sits under basePath plus relativePath and takes the remote
                // entry's name, which localDir carries.
                success = downloadFile(storage
                                .getPicturesFile(activity, basePath + relativePath,
                                        localDir.getName())
                        , remoteDir);
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    // Upload directory content to Dropbox
    private boolean uploadTree(DownloadTask downloadTask, File local, boolean isSubFolder) {
        boolean success = false;
        try {
            // A directory succeeds only if each child uploaded before any cancel succeeds.
            if (local.isDirectory()) {
                File[] children = local.listFiles();
                success = true;
                int i = 0;
                for (File child : children) {
                    if (downloadTask.isCancelled()) {
                        return success;
                    }
                    // Progress is reported before each child, so 3 children give 1, 2 and 3 after
                    // the 1 that doInBackground has already sent.
                    if (!isSubFolder) downloadTask.reportProgress(i + 1);
                    i++;
                    if (!uploadTree(downloadTask, child, true)) success = false;
                }

            } else {
                // Derived the same way as in downloadMetadata, so a file in <root>/Pics/sub is
                // uploaded to /appCode/Pics/sub/.
                relativePath = local.getParent().split(basePath)[1];
                success = uploadFile(local, basePath + relativePath);
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    // Download file from Dropbox to local storage
    private boolean downloadFile(File file, String tableName) {
        boolean success = false;
        FileOutputStream outputStream = null;
        // The download goes to a temporary file beside the target. Any existing local copy is
        // replaced only once the download has finished.
        File tempFile = new File(file.getPath() + ".tmp");
        try {
            // Only a leading slash is added here, so tableName must already start with appCode, as
            // in MyApp/db.
            String filePath = "/" + tableName + File.separator + file.getName();
            outputStream = new FileOutputStream(tempFile);
            client.files().download(filePath).download(outputStream);
            // Closing before the rename writes out every byte, and clearing the reference keeps
            // the finally block from closing the stream a second time.
            outputStream.close();
            outputStream = null;
            storage.deleteIfExists(file);
            success = tempFile.renameTo(file);
        } catch (Exception e) {
            activity.getClass();
        } finally {
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception e) {
                activity.getClass();
            }
            // After any failure the partial temp file is removed.
            if (!success) tempFile.delete();
        }
        return success;
    }

    private void cancelTasks() {
        try {
            // cancel(true) may interrupt the background thread, and the walks stop at their next
            // isCancelled check.
            if (downloadTask != null) downloadTask.cancel(true);
            if (backupTask != null) {
                backupTask.cancel(true);
                backupTask.progressDialog.dismiss();
            }

            activity.runOnUiThread(new DropboxAuthRunnable(this));
        } catch (Exception e) {
            activity.getClass();
        }
    }

    /**
     * Runs one tree transfer off the UI thread. Its dialog is built in onPreExecute, updated
     * through reportProgress and handed on in onPostExecute.
     */
    final class DownloadTask extends AsyncTask<Void, Integer, Void> {
        ProgressDialog progressDialog;
        String message;
        /**
         * Trailing part of message that ProgressMessageRunnable replaces with Processing... on
         * each progress report.
         */
        String placeholder = "Calculating...";
        private int mode;
        private String target;

        DownloadTask(int mode, String target) {
            this.mode = mode;
            this.target = target;
            message = activity.buildRestoreMessage() + placeholder;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Void... params) {
            try {
                File directory;
                // With a target the walk starts at that nested folder under basePath; without one
                // it starts at basePath itself.
                if (mode == 500) {
                    if (target != null) {
                        directory = storage
                                .getNestedDir(activity, basePath
                                        , target);
                    } else {
                        directory = storage
                                .getPicturesDir(activity, basePath);
                    }
                    // The progress maximum is the number of direct entries in the local folder.
                    totalCount = directory.list().length;
                    activity.getClass();
                    reportProgress(1);
                    // The walk's own result becomes the task result.
                    success = uploadTree(this, directory, false);
                } else {
                    String folderName;
                    ListFolderResult result = null;
                    // With a target, appCode/basePath is listed and the entry named target is
                    // fetched. Without one, appCode is listed and the entry named basePath is
                    // fetched.
                    if (target != null) {
                        directory = storage
                                .getNestedDir(activity, basePath
                                        , target);
                        result = dropboxFiles.listFolder2(appCode + File.separator + basePath);
                        folderName = target;
                    } else {
                        directory = storage
                                .getPicturesDir(activity, basePath);
                        result = dropboxFiles.listFolder2(appCode);
                        folderName = basePath;
                    }
                    if (result != null && directory != null) {
                        success = true;
                        // Only the first entry with the wanted name is downloaded. If no entry
                        // matches, nothing is fetched and success stays true.
                        for (Metadata metadata : result.getEntries()) {
                            if (metadata.getName().equals(folderName)) {
                                success = downloadMetadata(this, dropboxFiles,
                                        metadata, directory, false);
                                break;
                            }
                        }
                    } else {
                        success = false;
                    }
                }
            } catch (Exception e) {
                success = false;
            }

            return null;
        }

        /**
         * Called from the background thread. The message change is posted to the UI thread, and
         * publishProgress delivers values to onProgressUpdate there.
         */
        void reportProgress(Integer... values) {
            activity.runOnUiThread(new ProgressMessageRunnable(progressDialog, message, placeholder));
            publishProgress(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Nothing is handed on while the preference DROPBOX_RESOLVING_ERROR_KEY is true.
            // AsyncTask also skips this method after a cancel.
            if (!activity.prefs.getBoolean("DROPBOX_RESOLVING_ERROR_KEY", false)) {
                try {
                    activity.runOnUiThread(new BackupRestoreTask(activity, progressDialog,
                            mode, success, activity));
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The maximum is set again on every update, because totalCount only becomes known once
            // the background work has counted children.
            progressDialog.setMax(totalCount);
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            // execute runs onPreExecute on the UI thread, where runOnUiThread runs this block at
            // once, so the dialog exists before the background work starts.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(activity);
                    // Back presses and outside touches do not close the dialog; the Cancel button
                    // below is the only way to stop the task.
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Please wait...");
                    progressDialog.setMessage(message);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
                            "Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Sets the flag that both walks check. The dialog is dismissed
                                    // here because onPostExecute does not run after a cancel.
                                    cancel(true);
                                    progressDialog.dismiss();
                                    Toast.makeText(activity,
                                            "Action is being cancelled...",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });

                    progressDialog.show();
                }
            });
        }
    }

    /**
     * Each restore downloads the shared file from appCode/db and then imports one sheet. It
     * returns false if the download fails, and otherwise the import's result.
     */
    final boolean restoreAscat() {
        boolean success = false;
        try {
            String tableName = appCode + File.separator +
                    dbFolder;
            // An exception in the download or the import is caught, and the result keeps its last
            // assigned value.
            success = downloadFile(outputFile, tableName);
            if (success) success = spreadsheets
                    .importAscatSheet();
        } catch (Exception e) {
            activity.getClass();
        }
        return success;
    }

    /**
     * Same download-then-import pattern as restoreAscat, but it imports the field prefs.
     */
    final boolean restoreFieldPrefs() {
        boolean success = false;
        try {
            String tableName = appCode + File.separator +
                    dbFolder;
            success = downloadFile(outputFile, tableName);
            if (success) success = spreadsheets
                    .importFieldPrefs();
        } catch (Exception e) {
            activity.getClass();
        }
        return success;
    }

    final boolean restoreAslsi() {
        boolean success = false;
        try {
            String tableName = appCode + File.separator +
                    dbFolder;
            success = downloadFile(outputFile, tableName);
            if (success) success = spreadsheets
                    .importAslsiSheet();
        } catch (Exception e) {
            activity.getClass();
        }
        return success;
    }

    final boolean restoreAslst() {
        boolean success = false;
        try {
            String tableName = appCode + File.separator +
                    dbFolder;
            success = downloadFile(outputFile, tableName);
            if (success) success = spreadsheets
                    .importAslstSheet();
        } catch (Exception e) {
            activity.getClass();
        }
        return success;
    }

    final boolean restoreAsloc() {
        boolean success = false;
        try {
            String tableName = appCode + File.separator +
                    dbFolder;
            success = downloadFile(outputFile, tableName);
            if (success) success = spreadsheets
                    .importAslocSheet();
        } catch (Exception e) {
            activity.getClass();
        }
        return success;
    }

    final boolean restoreAsmtl() {
        boolean success = false;
        try {
            String tableName = appCode + File.separator +
                    dbFolder;
            success = downloadFile(outputFile, tableName);
            if (success) success = spreadsheets
                    .importAsmtlSheet();
        } catch (Exception e) {
            activity.getClass();
        }
        return success;
    }

    /**
     * Sheets are imported in a fixed order, field prefs first, once the download has succeeded.
     * The result is false if the download or any import fails.
     */
    final boolean restoreAll() {
        boolean success = false;
        try {
            // backupTask is handed to spreadsheets before any import runs.
            spreadsheets.setExportTask(backupTask);
            String tableName = appCode + File.separator +
                    dbFolder;
            success = downloadFile(outputFile, tableName);
            if (!success) return false;
            success = spreadsheets
                    .importFieldPrefs();
            // Each import call sits to the left of &&, so it still runs after an earlier failure,
            // while success records whether all of them passed.
            success = spreadsheets
                    .importAsrecSheet() && success;
            success = spreadsheets
                    .importAscatSheet() && success;
            success = spreadsheets
                    .importAslocSheet() && success;
            success = spreadsheets
                    .importAsmtlSheet() && success;
            success = spreadsheets
                    .importAsstaSheet() && success;
            success = spreadsheets
                    .importAslstSheet() && success;
            success = spreadsheets
                    .importAslsiSheet() && success;
        } catch (Exception e) {
            activity.getClass();
        }
        return success;
    }

    final boolean restoreAssta() {
        boolean success = false;
        try {
            String tableName = appCode + File.separator +
                    dbFolder;
            success = downloadFile(outputFile, tableName);
            if (success) success = spreadsheets
                    .importAsstaSheet();
        } catch (Exception e) {
            activity.getClass();
        }
        return success;
    }

    /**
     * Exports the rows through spreadsheets, then uploads outputFile to /appCode/db. The result is
     * the result of the upload.
     */
    final boolean backupAsrec(ArrayList asrecs) {
        spreadsheets
                .exportAsrecSheet(asrecs, false);
        return uploadFile(outputFile, dbFolder);
    }

    final boolean backupAscat(ArrayList ascats) {
        spreadsheets
                .exportAscatSheet(ascats);
        return uploadFile(outputFile, dbFolder);
    }

    final boolean backupAsfld(ArrayList asflds) {
        spreadsheets
                .exportAsfldSheet(asflds);
        return uploadFile(outputFile, dbFolder);
    }

    final boolean backupAslsi(ArrayList aslsis) {
        spreadsheets
                .exportAslsiSheet(aslsis);
        return uploadFile(outputFile, dbFolder);
    }

    final boolean backupAslst(ArrayList aslsts) {
        spreadsheets
                .exportAslstSheet(aslsts);
        return uploadFile(outputFile, dbFolder);
    }

    final boolean backupAsloc(ArrayList aslocs) {
        spreadsheets
                .exportAslocSheet(aslocs);
        return uploadFile(outputFile, dbFolder);
    }

    final boolean backupAsmtl(ArrayList asmtls) {
        spreadsheets
                .exportAsmtlSheet(asmtls);
        return uploadFile(outputFile, dbFolder);
    }

    final boolean backupAll(ArrayList asrecs
            , ArrayList ascats, ArrayList aslocs, ArrayList asstas
            , ArrayList asmtls, ArrayList asflds, ArrayList aslsts
            , ArrayList aslsis) {
        // All eight sheets are exported before a single upload. If backupTask is cancelled
        // meanwhile, the upload is skipped and the result is false.
        spreadsheets.setExportTask(backupTask);
        boolean success = false;
        spreadsheets
                .exportAsrecSheet(asrecs, false);
        spreadsheets
                .exportAscatSheet(ascats);
        spreadsheets
                .exportAslocSheet(aslocs);
        spreadsheets
                .exportAsstaSheet(asstas);
        spreadsheets
                .exportAsmtlSheet(asmtls);
        spreadsheets
                .exportAsfldSheet(asflds);
        spreadsheets
                .exportAslstSheet(aslsts);
        spreadsheets
                .exportAslsiSheet(aslsis);
        if (!backupTask.isCancelled())
            success = uploadFile(outputFile, dbFolder);
        return success;
    }

    final boolean backupAssta(ArrayList asstas) {
        spreadsheets
                .exportAsstaSheet(asstas);
        return uploadFile(outputFile, dbFolder);
    }

    /**
     * When actualLocalDir is given, it replaces basePath and relativePath for this walk and for
     * later ones.
     */
    final boolean startDownload(int mode, String target, String actualLocalDir) {
        try {
            if (actualLocalDir != null) {
                basePath = actualLocalDir;
                relativePath = actualLocalDir;
            }
            downloadTask = new DownloadTask(mode, target);
            downloadTask.execute();
            // execute only queues the task, so this returns success as an earlier run left it, not
            // the result of this run.
            return success;
        } catch (Exception e) {
            return success;
        }
    }

    /**
     * Same download-then-import pattern as restoreAscat, but it imports the Asrec sheet.
     */
    final boolean restoreAsrec() {
        boolean success = false;
        try {
            String tableName = appCode + File.separator +
                    dbFolder;
            success = downloadFile(outputFile, tableName);
            if (success) success = spreadsheets
                    .importAsrecSheet();
        } catch (Exception e) {
            activity.getClass();
        }
        return success;
    }
}
