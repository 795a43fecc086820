/*
 * Copies the asset database and its picture folders between the device and a user's Google Drive.
 * The constructor finds or creates a root Drive folder, a "db" folder inside it and a spreadsheet
 * there. The export methods write one sheet per table as a header row plus data rows, and the
 * import methods read those sheets back, inserting or updating local records by id. Pictures move
 * through SyncTask, which uploads or downloads a folder tree in the background behind a progress
 * dialog. Import and export work only after the constructor has opened the spreadsheet, and
 * targetName, fileCount and succeeded are shared between the task and this object.
 */
package info.lanletec.assetmgrutil;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.api.services.drive.model.File;
import com.google.api.services.sheets.v4.model.GridProperties;
import com.google.api.services.sheets.v4.model.Sheet;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.google.gson.Gson;

import app.assetdb.AssetContract;
import app.assetdb.StorageHelper;
import app.cloudsync.DriveHelper;
import app.cloudsync.SheetsHelper;
import app.cloudsync.TextUtil;
import util.NumberUtils;

import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asfld.vo.Asfld;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslsi.vo.Aslsi;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

final class DriveSheetSync
{
    /**
     * Result of the latest SyncTask run. It is written on the task's background thread and read by
     * startTask and onPostExecute, and some early returns in the download path leave it unchanged.
     */
    private boolean succeeded = false;

    private final DriveHelper driveService;

    /**
     * Created only when the constructor gets an access token. When it stays null, spreadsheet also
     * stays null, so no import or export method reaches it.
     */
    private SheetsHelper sheetsService;

    private final StorageHelper localStorage;

    /**
     * Export loops poll this task's isCancelled and stop adding rows once it is true. It is null
     * until setListener is called, and while it is null exports never stop early.
     */
    private ActivityMainn.BackupRestoreTask listener;

    /**
     * Name of the root Drive folder and, lower-cased, of the spreadsheet in its "db" folder. The
     * constructor derives it once from the app name.
     */
    private final String folderName;

    /**
     * Maximum for the progress bar. It holds the count of top-level entries being uploaded, or the
     * number of Drive children at the top level of a download.
     */
    private int fileCount;

    /**
     * Null unless the constructor opened or created the spreadsheet. Every import and export
     * method returns false while it is null.
     */
    private Spreadsheet spreadsheet;

    /**
     * Starts as AssetContract.assetTable[1], and startTask replaces it when given a name. It names
     * both the local pictures directory and the Drive folder under the root, and downloadFolder
     * splits local paths on it.
     */
    private String targetName;

    private final ActivityParent activity;


    /**
     * Background job that uploads a pictures tree in mode 500 and downloads one in any other mode.
     * It reports progress to a dialog it creates in onPreExecute and may hand the result to
     * BackupRestoreTask in onPostExecute.
     */
    final class SyncTask extends AsyncTask<Void, Integer, Void>
    {
        /**
         * 500 selects the upload branch of doInBackground, and every other value downloads. The
         * value is also passed on to BackupRestoreTask.
         */
        private final int mode;
        /**
         * A sub-folder name inside targetName, or null to transfer the whole targetName tree. It
         * hides the outer folderName, which names the root Drive folder.
         */
        private final String folderName;
        DriveHelper driveService;
        final String message;
        ProgressDialog progressDialog;


        SyncTask(DriveHelper driveService, int mode, String folderName)
        {

            this.driveService = driveService;
            this.mode = mode;
            this.folderName = folderName;
            // Computed once on the constructing thread. The same text is shown when the dialog
            // opens and again on each progress report.
            message = String.valueOf(activity.buildRestoreMessage() + "Calculating...");
        }


        /**
         * Called from the background thread by doInBackground, uploadFolder and downloadFolder.
         * The first value passed becomes the bar position through onProgressUpdate.
         */
        protected void reportProgress(final Integer... values)
        {
            // Dialog work goes through runOnUiThread because this method runs on the background
            // thread.
            activity.runOnUiThread(new ProgressMessageRunnable(progressDialog, message, "Calculating..."));
            publishProgress(values);
        }


        @Override
        protected Void doInBackground(Void... params)
        {
            try {
                // Upload. With a folderName, the source is the local file getPicturesFile returns
                // for targetName and folderName, and the Drive destination is root, then
                // targetName, then folderName. Without one, the whole local pictures directory
                // goes to a folder named targetName directly under the root.
                if (mode == 500) {
                    java.io.File sourceDir;
                    File rootFolderFile, photosFolderFile;
                    if (folderName != null) {
                        sourceDir = localStorage.getPicturesFile(activity, targetName, folderName);
                        rootFolderFile = getRootFolder(DriveSheetSync.this);
                        new Gson().toJson(rootFolderFile);
                        // getSubFolder finds or creates the targetName folder under the root, and
                        // the named backup folder is then made fresh inside it.
                        photosFolderFile = getSubFolder(DriveSheetSync.this, rootFolderFile.getId());
                        new Gson().toJson(photosFolderFile);
                        photosFolderFile = findOrCreateFolder(photosFolderFile.getId(), folderName, true); // replaces any existing backup folder
                        new Gson().toJson(photosFolderFile);
                    }
                    else {
                        sourceDir = localStorage.getPicturesDir(activity, targetName);
                        rootFolderFile = getRootFolder(DriveSheetSync.this);
                        photosFolderFile = findOrCreateFolder(rootFolderFile.getId(), targetName, true); // replaces any existing backup folder
                    }
                    // File.list returns null when sourceDir is not a directory, and the resulting
                    // NullPointerException reaches the outer catch, which marks the run failed.
                    // Nested entries are not counted, so a tree of 3 top-level folders holding
                    // many pictures shows a maximum of 3.
                    fileCount = sourceDir.list().length; // just top-level for progress dialog
                    // Position 1 is shown before anything is uploaded. uploadFolder then reports i
                    // + 1 for each top-level entry, ending at fileCount.
                    reportProgress(1);
                    if (photosFolderFile != null) {
                        // Children of sourceDir go straight into the Drive folder, so sourceDir's
                        // own name is not recreated there.
                        succeeded = uploadFolder(this, driveService, photosFolderFile.getId(), sourceDir, false);
                    }
                }
                else {
                    // Download. getRootFolder creates the root when it cannot find it, so null
                    // here means that creation also gave back no folder.
                    File rootFolderFile = getRootFolder(DriveSheetSync.this);
                    if (rootFolderFile == null) {
                        succeeded = false;
                    }
                    else {
                        // getSubFolder likewise creates the targetName folder when it is missing.
                        File photosFolderFile = getSubFolder(DriveSheetSync.this, rootFolderFile.getId());
                        if (photosFolderFile != null) {
                            java.io.File targetDir = null;
                            List<File> filesList = null;
                            String selectName = null;
                            // With a folderName, the match is looked for among the children of the
                            // targetName folder. Without one, it is looked for among the children
                            // of the root, where the targetName folder itself lives.
                            if (folderName != null) {
                                targetDir = localStorage.getPicturesFile(activity, targetName, folderName);
                                filesList = driveService.listChildren(photosFolderFile.getId());
                                selectName = folderName;
                            }
                            else {
                                targetDir = localStorage.getPicturesDir(activity, targetName);
                                filesList = driveService.listChildren(rootFolderFile.getId());
                                selectName = targetName;
                            }
                            // If Drive has nothing to download or there is no local target, the
                            // method returns before touching local files and without changing
                            // succeeded.
                            if (filesList.size() <= 0 || targetDir == null) {
                                return (Void) null;
                            }
                            // Local contents are cleared before any download starts, so a download
                            // that fails later leaves the directory empty or partly filled.
                            localStorage.clearDirectory(targetDir);
                            for (File file : filesList) {
                                String fileName = null;
                                try {
                                    fileName = driveService.getFile(file.getId()).getName();
                                }
                                catch (Exception e) {
                                }
                                // Only the first child whose name equals selectName is downloaded.
                                // If none match, the loop ends and the run still counts as
                                // succeeded.
                                if (fileName.equals(selectName)) {
                                    if (!downloadFolder(this, driveService, file.getId(), targetDir, false)) {
                                        succeeded = false;
                                        return (Void) null;
                                    }
                                    break;
                                }
                            }
                            succeeded = true;
                            return (Void) null;
                        }
                    }
                }
            }
            catch (Exception e) {
                // Any exception from Drive or local storage in either branch marks the run failed.
                succeeded = false;
            }
            return (Void) null;
        }


        /**
         * Runs on the UI thread. The maximum is reset on every update because fileCount can change
         * during a run: downloadFolder sets it only after listing Drive.
         */
        @Override protected void onProgressUpdate(Integer[] values)
        {
            progressDialog.setMax(fileCount);
            // values[0] is the position that reportProgress was given.
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }


        @Override protected void onPreExecute()
        {
            // The dialog is not cancelable by back press or outside touch, so only its Cancel
            // button can stop the task.
            activity.runOnUiThread(new Runnable() { // ui updates must be run from ui thread
                @Override public void run()
                {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Please wait...");
                    progressDialog.setMessage(message);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // cancel(true) sets isCancelled, which the upload and download loops check
                    // before each child, and interrupts the background thread. AsyncTask then
                    // skips onPostExecute, so the dialog has to be dismissed here.
                    progressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            cancel(true);
                            progressDialog.dismiss();
                            Toast.makeText(activity, "Action is being cancelled...", Toast.LENGTH_SHORT).show();
                        }
                    });
                    progressDialog.show();
                }
            });
        }


        @Override protected void onPostExecute(Void unused) {
            // BackupRestoreTask runs only while PREF_AUTH_ERROR_RESOLVED is true. The constructor
            // writes false there when Drive or Sheets setup throws, so a failed setup gets no
            // result handling.
            if (activity.prefs.getBoolean("PREF_AUTH_ERROR_RESOLVED", false)) {
                try {
                    BackupRestoreTask task = new BackupRestoreTask(activity, progressDialog, mode, succeeded, DriveSheetSync.this.activity);
                    activity.runOnUiThread(task);
                }
                catch (Exception e) {
                }
            }
            // Guards against a finishing activity and against a dialog that was never created or
            // is no longer shown.
            if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Always sets up local storage and the Drive helper, but sets up the Sheets side and the
     * spreadsheet only when accessToken is not null. Without a token pictures can still sync, but
     * every import and export method returns false.
     */
    DriveSheetSync(ActivityParent act, String backupAccount, String accessToken)
    {
        // Strips spaces, parentheses and the text "lite". For example, "My App (lite)" becomes
        // "MyApp(lite)", then "MyApplite", then "MyApp". Every occurrence of "lite" is removed,
        // not only a suffix.
        folderName = act.getString(R.string.app_name).replace(" ", "").replace("(", "").replace(")", "").replace("lite", "");
        // The default picture target until startTask passes another name.
        targetName = AssetContract.assetTable[1];
        localStorage = new StorageHelper(act);
        driveService = new DriveHelper(act, backupAccount);
        activity = act;
        if (accessToken != null) {
            try {
                sheetsService = new SheetsHelper(act, backupAccount);
                // The same find-or-create step as getRootFolder, done inline.
                File rootFolderFile = driveService.findFolder(folderName);
                if (rootFolderFile == null) {
                    rootFolderFile = driveService.uploadFile(folderName, null, "application/vnd.google-apps.folder", null);
                }
                if (rootFolderFile != null) {
                    // replace is false here, so an existing "db" folder and the spreadsheet in it
                    // are reused rather than trashed.
                    File dbFolderFile = findOrCreateFolder(rootFolderFile.getId(), "db", false);
                    if (dbFolderFile != null) {
                        File dbFile = null;
                        String fileName = folderName.toLowerCase();
                        String fileId = null;
                        dbFile = driveService.findFileByName(dbFolderFile.getId(), fileName);
                        // A file with the expected name but another MIME type is ignored, and a
                        // new spreadsheet is created beside it.
                        if (dbFile != null && dbFile.getMimeType().equals("application/vnd.google-apps.spreadsheet")) {
                            fileId = dbFile.getId();
                        }
                        // The spreadsheet's name is folderName in lower case, for example "myapp"
                        // for a root folder "MyApp".
                        spreadsheet = sheetsService.getSpreadsheet(fileId == null ? driveService.uploadFile(fileName, dbFolderFile.getId(), "application/vnd.google-apps.spreadsheet", null).getId() : fileId);
                        // Later sheet calls go through sheetsService, which is handed this
                        // spreadsheet here.
                        sheetsService.setSpreadsheet(spreadsheet);
                    }
                }
            }
            catch (Exception e) {
                // A failure before the spreadsheet is assigned leaves it null. Clearing the
                // preference also stops onPostExecute from running BackupRestoreTask.
                act.prefs.edit().putBoolean("PREF_AUTH_ERROR_RESOLVED", false).apply();
            }
        }
    }


    /**
     * Reads every row of sheet and writes each row whose first cell is a positive whole number
     * into the local table that sheetName names. It inserts when findById finds nothing and
     * updates otherwise. fields is passed only to pickRecord and pickMaintenance. Only
     * NumberFormatException is caught here, so a failing read propagates to the calling import
     * method, which then returns false.
     */
    private void importSheet(Sheet sheet, String sheetName, ArrayList fields)
    {
        try {
            List<List<Object>> list = sheetsService.readValues(sheet).getValues();
            // An empty sheet returns before any field list is loaded.
            if (TextUtil.isListEmpty(list)) {
                return;
            }
            int totalRecords = 0;
            // isAssets is true for the field sheet, not the asset sheet. It loads both field lists
            // so rows can be applied to them and saved once after the loop.
            boolean isAssets = sheetName.equals(AssetContract.fieldTable[1]);
            String assetFieldsKey = null, maintFieldsKey = null;
            ArrayList assetFields = null, maintFields = null;
            if (isAssets) {
                assetFieldsKey = "FIELD_ASREC";
                assetFields = activity.loadFieldList("FIELD_ASREC");
                maintFieldsKey = "FIELD_ASMTL";
                maintFields = activity.loadFieldList("FIELD_ASMTL");
            }
            for (int i = 0; i < list.size(); i++) {
                ArrayList<String> recordList = new ArrayList<>();
                totalRecords += 1;
                List<Object> recordObj = list.get(i);
                if (!TextUtil.isListEmpty(recordObj)) {
                    if (totalRecords > 0) {
                        for (Object text : recordObj) {
                            // Cells are turned into strings with toString before the id check.
                            recordList.add(text.toString());
                        }
                        // A header row fails this test as long as its first cell is not a number,
                        // and ids of 0 or below are skipped. parseInt sits outside the inner try,
                        // so if isNumeric accepts a value that parseInt rejects, the outer catch
                        // ends the whole import.
                        if (NumberUtils.isNumeric(recordList.get(0)) && Integer.parseInt(recordList.get(0)) > 0) {
                            try {
                                // The branch is chosen by sheetName, not by the sheet actually
                                // read. A sheet found under an older name by importFields and
                                // similar methods is therefore still routed to the current table.
                                if (sheetName.equals(AssetContract.assetTable[1])) {
                                    Asrec asrec = activity.pickRecord(recordList, fields);
                                    if (activity.assetDao.findById(asrec.get_id()).size() == 0) {
                                        activity.assetDao.insertAsrec(asrec);
                                    }
                                    else {
                                        activity.assetDao.updateAsrec(asrec);
                                    }
                                }
                                else if (sheetName.equals(AssetContract.categoryTable[1])) {
                                    Ascat ascat = activity.pickCategory(recordList);
                                    if (activity.categoryDao.findById(ascat.getAscatId()).size() == 0) {
                                        activity.categoryDao.insertAscat(ascat);
                                    }
                                    else {
                                        activity.categoryDao.updateAscat(ascat);
                                    }
                                }
                                else if (sheetName.equals(AssetContract.locationTable[1])) {
                                    Asloc asloc = activity.pickLocation(recordList);
                                    if (activity.locationDao.findById(asloc.getAslocId()).size() == 0) {
                                        activity.locationDao.insertLocation(asloc);
                                    }
                                    else {
                                        activity.locationDao.updateLocation(asloc);
                                    }
                                }
                                else if (sheetName.equals(AssetContract.statusTable[1])) {
                                    Assta assta = activity.pickStatus(recordList);
                                    if (activity.assetStatusDao.findById(assta.getId()).size() == 0) {
                                        activity.assetStatusDao.insertAssta(assta);
                                    }
                                    else {
                                        activity.assetStatusDao.updateAssta(assta);
                                    }
                                }
                                else if (sheetName.equals(AssetContract.maintenanceTable[1])) {
                                    Asmtl asmtl = activity.pickMaintenance(recordList, fields);
                                    if (activity.maintenanceDao.findById(asmtl.get_id()).size() == 0) {
                                        activity.maintenanceDao.insertMaintenance(asmtl);
                                    }
                                    else {
                                        activity.maintenanceDao.updateMaintenance(asmtl);
                                    }
                                }
                                else if (sheetName.equals(AssetContract.listTable[1])) {
                                    Aslst aslst = activity.pickList(recordList);
                                    if (activity.aslstDao.findById(aslst.getId()).size() == 0) {
                                        activity.aslstDao.insertAslst(aslst);
                                    }
                                    else {
                                        activity.aslstDao.updateAslst(aslst);
                                    }
                                }
                                else if (sheetName.equals(AssetContract.listItemTable[1])) {
                                    Aslsi aslsi = activity.pickLsi(recordList);
                                    // A new RecordDao is made for each call here, unlike the other
                                    // tables, which use DAOs held by the activity.
                                    if (new records.RecordDao(activity, 0).findById(aslsi.getId()).size() == 0) {
                                        new records.RecordDao(activity, 0).insertAslsi(aslsi);
                                    }
                                    else {
                                        new records.RecordDao(activity, 0).updateAslsi(aslsi);
                                    }
                                }
                                else if (isAssets) {
                                    try {
                                        activity.applyPreference(recordList, assetFields, assetFieldsKey, maintFields, maintFieldsKey);
                                    } catch(Exception e) {
                                    }
                                }
                            }
                            catch (Exception e) {
                                // a failing row is skipped
                            }
                        }
                    }
                }
            }
            // Both field lists are saved in one call after all rows, so preferences from the whole
            // sheet are stored together.
            if (isAssets) {
                activity.saveJsonLists(maintFields, assetFields, maintFieldsKey, assetFieldsKey);
            }
        }
        catch(NumberFormatException e) {
        }
    }


    /**
     * Finds the folder named dss.folderName through findFolder and creates it with a null parent
     * when absent. The method is static but reads the instance's Drive helper and name.
     */
    private static File getRootFolder(DriveSheetSync dss)
    {
        File rootFolderFile = dss.driveService.findFolder(dss.folderName);
        if (rootFolderFile == null) {
            rootFolderFile = dss.driveService.uploadFile(dss.folderName, null, "application/vnd.google-apps.folder", null);
        }
        return rootFolderFile;
    }


    /**
     * Finds or creates the folder named dss.targetName inside parent. Unlike findOrCreateFolder
     * with replace true, an existing folder is kept.
     */
    private static File getSubFolder(DriveSheetSync dss, String parent)
    {
        File folderFile = dss.driveService.findFileByName(parent, dss.targetName);
        if (folderFile == null) {
            folderFile = dss.driveService.uploadFile(dss.targetName, parent, "application/vnd.google-apps.folder", null);
        }
        return folderFile;
    }


    /**
     * Copies the Drive folder sourceId into destDir, recursing into sub-folders and writing only
     * image/jpeg files; other types are skipped. Only the top call, where withRecursion is false,
     * sets fileCount and reports progress. A cancelled task stops before the next child.
     */
    private boolean downloadFolder(SyncTask task, DriveHelper service, String sourceId, java.io.File destDir, boolean withRecursion)
    {
        boolean ok = true;
        try {
            List<File> filesList = service.listChildren(sourceId);
            if (filesList.size() > 0) {
                int index = 0;
                if (!withRecursion) {
                    // For 3 children the bar gets maximum 3, position 1 before the loop, then 2, 3
                    // and 4 after each child.
                    fileCount = filesList.size();
                    task.reportProgress(++index);
                }
                for (File child : filesList) {
                    if (task.isCancelled()) {
                        break;
                    }
                    // Each child is fetched again so its MIME type and name are available. A null
                    // result counts as neither folder nor picture and is skipped.
                    File file = service.getFile(child.getId());
                    boolean isFolder = (file != null && file.getMimeType().equals("application/vnd.google-apps.folder"));
                    if (isFolder) {
                        // destDir is created only when a sub-folder is met. File.mkdir makes a
                        // single level and fails if the parent is missing.
                        if (!destDir.exists()) destDir.mkdir();
                        String childName = null;
                        try {
                            childName = service.getFile(child.getId()).getName();
                        }
                        catch (Exception e) {
                        }
                        // The nested call gets the child's name as its local directory and
                        // withRecursion true, so it neither resets fileCount nor moves the bar.
                        if (!downloadFolder(task, service, child.getId(), new java.io.File(destDir, childName), true)) {
                            ok = false;
                        }
                    }
                    else {
                        boolean isFile = (file != null && file.getMimeType().equals("image/jpeg"));
                        if (isFile) {
                            // String.split treats targetName as a regular expression. With
                            // targetName "T" and destDir "/p/T/a/b", the parts are "/p/" and
                            // "/a/b", so getPicturesFile gets "T/a/b" and the file's Drive name.
                            // If destDir does not contain targetName, parts[1] throws and this
                            // call returns false.
                            String[] parts = destDir.getPath().split(targetName);
                            OutputStream out = new FileOutputStream(localStorage.getPicturesFile(activity, targetName + parts[1], file.getName()));
                            // downloadFile holds the whole file in memory before writing. out is
                            // closed in finally even when the download throws.
                            try {
                                ByteArrayOutputStream baos = service.downloadFile(file);
                                baos.writeTo(out);
                                baos.close();
                            }
                            finally {
                                out.close();
                            }
                        }
                    }
                    if (!withRecursion) {
                        task.reportProgress(++index);
                    }
                }
            }
            // A nested call that returned false makes this one return false too. An exception in
            // any child ends the remaining siblings and returns false.
            return ok;
        }
        catch (Exception e) {
            return false;
        }
    }


    /**
     * Uploads the children of sourceDir into the Drive folder targetId: each regular file as
     * image/jpeg and each directory as a new Drive folder, then recurses into the child with the
     * id Drive returned. Only the top call reports progress. A failed file upload marks the result
     * false but later siblings still run, while an exception creating a folder ends the call with
     * false.
     */
    private static boolean uploadFolder(SyncTask task, DriveHelper service, String targetId, java.io.File sourceDir, boolean withRecursion)
    {
        boolean ok = true;
        try {
            String folderName = sourceDir.getName();
            if (sourceDir.isDirectory()) {
                String[] fileList = sourceDir.list();
                // A null list, from a directory that cannot be read, and an empty directory both
                // fall to the else branch. That branch uploads nothing and marks the directory for
                // deletion when the JVM exits.
                if (fileList != null && fileList.length > 0) {
                    for (int i = 0; i < fileList.length; i++) {
                        if (task.isCancelled()) {
                            break;
                        }
                        java.io.File child = new java.io.File(sourceDir, fileList[i]);
                        File file = null;
                        boolean isFile = child.isFile();
                        if (isFile) {
                            try {
                                file = service.uploadFile(child.getName(), targetId, "image/jpeg", child);
                            }
                            catch (Exception e) {
                                ok = false;
                            }
                        }
                        else {
                            file = service.uploadFile(child.getName(), targetId, "application/vnd.google-apps.folder", null);
                        }
                        if (!withRecursion) {
                            task.reportProgress(i + 1);
                        }
                        // A null file means the upload or folder creation gave nothing back, which
                        // counts as a failure for this entry.
                        if (file == null || !uploadFolder(task, service, file.getId(), child, true)) {
                            ok = false;
                        }
                    }
                }
                else {
                    sourceDir.deleteOnExit();
                }
            }
            else {
                // Reached when sourceDir is a plain file. A failure here is swallowed, so ok stays
                // true.
                try {
                    service.uploadFile(sourceDir.getName(), targetId, "image/jpeg", sourceDir);
                }
                catch (Exception e) {
                }
            }
        }
        catch (Exception e) {
            return false;
        }
        return ok;
    }


    /**
     * Returns the folder called name inside parentId. With replace true, any existing folder of
     * that name is trashed and a new empty one is created. With replace false, an existing folder
     * is reused or a new one is created. A null parentId or any exception gives null.
     */
    private File findOrCreateFolder(String parentId, String name, boolean replace)
    {
        File folderFile = null;
        try {
            if (parentId != null) {
                folderFile = driveService.findFileByName(parentId, name);
                if (replace == true) {
                    if (folderFile != null) {
                        driveService.trashFile(folderFile.getId());
                    }
                    return driveService.uploadFile(name, parentId, "application/vnd.google-apps.folder", null);
                }
                return (folderFile == null) ? driveService.uploadFile(name, parentId, "application/vnd.google-apps.folder", null) : folderFile;
            }
        }
        catch (Exception e) {
        }
        return null;
    }


    /**
     * Returns the sheet called sheetName, ready for a fresh write. An existing sheet is first
     * filled with empty strings across its full grid, so earlier cells are blanked before new
     * values arrive; a 4-row, 3-column sheet gets 4 lists of 3 empty strings. A missing sheet is
     * added. Any exception gives null, which export methods treat as failure.
     */
    private Sheet getOrCreateSheet(String sheetName)
    {
        try {
            Sheet table = sheetsService.getSheet(sheetName);
            if (table != null) {
                final GridProperties grid = table.getProperties().getGridProperties();
                final int rows = grid.getRowCount(), cols = grid.getColumnCount();
                ArrayList<List<Object>> values = new ArrayList<>();
                for (int row = 0; row < rows; row++) {
                    ArrayList<Object> cells = new ArrayList<>();
                    for (int col = 0; col < cols; col++) {
                        cells.add("");
                    }
                    values.add(cells);
                }
                sheetsService.writeValues(table, values);
                return table;
            }
            else {
                return sheetsService.addSheet(sheetName);
            }
        }
        catch (Exception e) {
        }
        return null;
    }


    /**
     * Replaces null, the literal text "null" and blank or whitespace-only values with "". Other
     * values are kept as they are. A null would otherwise be left out of the row sent, shifting the cells after it.
     */
    private static ArrayList blankNulls(ArrayList data)
    {
        // For the row [7, null, " ", "a"] the result is [7, "", "", "a"]. An exception part way
        // through returns only the values converted so far.
        ArrayList result = new ArrayList();
        try {
            for (Object obj : data) {
                String str = String.valueOf(obj);
                if (obj == null || str.equals("null") || str.trim().isEmpty()) {
                    obj = "";
                }
                // Values that are not blank keep their type, so numbers stay numbers in the row.
                result.add(obj);
            }
        }
        catch (Exception ignore) {
        }
        return result;
    }


    /**
     * Returns true once the asset sheet has been read, even if every row was skipped. It returns
     * false when there is no spreadsheet or sheet, or when reading throws. The asset field list is
     * passed on to pickRecord.
     */
    boolean importAssets()
    {
        try {
            if (spreadsheet != null) {
                String sheetName = AssetContract.assetTable[1];
                Sheet table = sheetsService.getSheet(sheetName);
                if (table != null) {
                    importSheet(table, sheetName, activity.loadFieldList("FIELD_ASREC"));
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * The same pattern as importAssets, without a field list and without a fallback sheet name.
     */
    boolean importCategories()
    {
        try {
            if (spreadsheet != null) {
                String sheetName = AssetContract.categoryTable[1];
                Sheet table = sheetsService.getSheet(sheetName);
                if (table != null) {
                    importSheet(table, sheetName, null);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Falls back to the sheet "field_prefs", which exportFields deletes, when the current field
     * sheet is absent. Its rows are still imported as the current field table.
     */
    boolean importFields()
    {
        try {
            if (spreadsheet != null) {
                String sheetName = AssetContract.fieldTable[1];
                Sheet table = sheetsService.getSheet(sheetName);
                if (table == null) {
                    table = sheetsService.getSheet("field_prefs");
                }
                if (table != null) {
                    importSheet(table, sheetName, null);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Falls back to "list_items", the sheet exportListItems deletes before writing.
     */
    boolean importListItems()
    {
        try {
            if (spreadsheet != null) {
                String sheetName = AssetContract.listItemTable[1];
                Sheet table = sheetsService.getSheet(sheetName);
                if (table == null) {
                    table = sheetsService.getSheet("list_items");
                }
                if (table != null) {
                    importSheet(table, sheetName, null);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Falls back to "list_header", which exportListHeaders removes.
     */
    boolean importListHeaders()
    {
        try {
            if (spreadsheet != null) {
                String sheetName = AssetContract.listTable[1];
                Sheet table = sheetsService.getSheet(sheetName);
                if (table == null) {
                    table = sheetsService.getSheet("list_header");
                }
                if (table != null) {
                    importSheet(table, sheetName, null);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Has no fallback name, so it fails when the location sheet is absent.
     */
    boolean importLocations()
    {
        try {
            if (spreadsheet != null) {
                String sheetName = AssetContract.locationTable[1];
                Sheet table = sheetsService.getSheet(sheetName);
                if (table != null) {
                    importSheet(table, sheetName, null);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Falls back to "asset_maint_log" and passes the maintenance field list on to pickMaintenance.
     */
    boolean importMaintenanceLog()
    {
        try {
            if (spreadsheet != null) {
                String sheetName = AssetContract.maintenanceTable[1];
                Sheet table = sheetsService.getSheet(sheetName);
                if (table == null) {
                    table = sheetsService.getSheet("asset_maint_log");
                }
                if (table != null) {
                    importSheet(table, sheetName, activity.loadFieldList("FIELD_ASMTL"));
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Falls back to "status", which exportStatuses deletes.
     */
    boolean importStatuses()
    {
        try {
            if (spreadsheet != null) {
                String sheetName = AssetContract.statusTable[1];
                Sheet table = sheetsService.getSheet(sheetName);
                if (table == null) {
                    table = sheetsService.getSheet("status");
                }
                if (table != null) {
                    importSheet(table, sheetName, null);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Writes the asset sheet. It starts with a header row built from the sorted asset field list.
     * Each record then gets one row: fixed columns, the field columns added by appendExportRows,
     * and asrec_ascd last. Records are not filtered by id. Returns true once written, even if a
     * cancel cut the rows short.
     */
    boolean exportAssets(ArrayList<Asrec> list)
    {
        try {
            if (spreadsheet != null) {
                String sheetName = AssetContract.assetTable[1];
                Sheet table = getOrCreateSheet(sheetName);
                if (table != null) {
                    ArrayList fields = activity.loadFieldList("FIELD_ASREC");
                    // Sorting once, before the header and rows are built, keeps every cell in the
                    // column order of its header.
                    activity.sortList(fields);
                    ArrayList<List<Object>> values = new ArrayList<>();
                    ArrayList headers = activity.buildHeaderRow(fields);
                    // The header and every row go through blankNulls, so a null header or cell
                    // becomes an empty string.
                    values.add(blankNulls(new ArrayList<>(headers)));
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (listener!= null && listener.isCancelled()) {
                                break;
                            }
                            Asrec asrec = list.get(i);
                            ArrayList record = new ArrayList();
                            // The id column must stay first because importSheet keys each row on
                            // its first cell.
                            record.add(String.valueOf(asrec.get_id()));
                            record.add(String.valueOf(asrec.getAsrec_ccod()));
                            record.add(String.valueOf(asrec.getAsrec_lcod()));
                            record.add(asrec.getAsrec_valu());
                            record.add(asrec.getAsrec_name());
                            String created = ActivityParent.formatDateDisplay(asrec.getAsrec_cred());
                            record.add(created);
                            record.add(asrec.getAsrec_desc());
                            // Called with true here and with false for maintenance rows.
                            ActivityParent.appendExportRows(asrec, fields, record, true);
                            record.add(String.valueOf(asrec.getAsrec_ascd()));
                            values.add(blankNulls(new ArrayList<>(record)));
                        }
                    }
                    // Written even when the loop stopped on cancel, so the sheet then holds only
                    // the rows gathered before it.
                    sheetsService.writeValues(table, values);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Writes five columns per category. Rows with an id of 0 or below are left out, matching the
     * positive-id check on import.
     */
    boolean exportCategories(ArrayList<Ascat> list)
    {
        try {
            if (spreadsheet != null) {
                String sheetName = AssetContract.categoryTable[1];
                Sheet table = getOrCreateSheet(sheetName);
                if (table != null) {
                    ArrayList<String> headers = new ArrayList();
                    headers.add(AssetContract.categoryIdColumn[1]);
                    headers.add(AssetContract.categoryParentColumn[1]);
                    headers.add(AssetContract.categoryNameColumn[1]);
                    headers.add(AssetContract.categoryModifiedColumn[1]);
                    headers.add(AssetContract.categoryDescriptionColumn[1]);
                    ArrayList<List<Object>> values = new ArrayList<>();
                    values.add(blankNulls(new ArrayList<>(headers)));
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (listener != null && listener.isCancelled()) {
                                break;
                            }
                            Ascat ascat = list.get(i);
                            if (ascat.getAscatId() > 0) {
                                ArrayList data = new ArrayList();
                                data.add(String.valueOf(ascat.getAscatId()));
                                data.add(String.valueOf(ascat.getAscatCcod()));
                                data.add(ascat.getAscatName());
                                String modified = ActivityParent.formatDateDisplay(ascat.getAscatCred());
                                data.add(modified);
                                data.add(ascat.getAscatDesc());
                                values.add(blankNulls(new ArrayList<>(data)));
                            }
                        }
                    }
                    sheetsService.writeValues(table, values);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Deletes the older "field_prefs" sheet, then writes the field table in seven columns under
     * the headers from defaultColumnNames. A null list writes only the header row.
     */
    boolean exportFields(ArrayList<Asfld> list)
    {
        try {
            if (spreadsheet != null) {
                sheetsService.deleteSheet("field_prefs");
                String sheetName = AssetContract.fieldTable[1];
                Sheet table = getOrCreateSheet(sheetName);
                if (table != null) {
                    ArrayList<List<Object>> values = new ArrayList<>();
                    ArrayList<String> headers = activity.defaultColumnNames();
                    values.add(blankNulls(new ArrayList<>(headers)));
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (listener != null && listener.isCancelled()) {
                                break;
                            }
                            Asfld asfld = list.get(i);
                            if (asfld.get_id() > 0) {
                                ArrayList data = new ArrayList();
                                // Only the code is forced to text; the other six values go in as
                                // their own objects.
                                data.add(""+asfld.getAsfld_code());
                                data.add(asfld.getAsfld_name());
                                data.add(asfld.getAsfld_iuse());
                                data.add(asfld.getAsfld_nnam());
                                data.add(asfld.getAsfld_type());
                                data.add(asfld.getAsfld_vlst());
                                data.add(asfld.getAsfld_rank());
                                values.add(blankNulls(new ArrayList<>(data)));
                            }
                        }
                    }
                    sheetsService.writeValues(table, values);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Drops the older "list_items" sheet, then writes three columns per list item, each turned
     * into text by string concatenation.
     */
    boolean exportListItems(ArrayList<Aslsi> list)
    {
        try {
            if (spreadsheet != null) {
                sheetsService.deleteSheet("list_items");
                String sheetName = AssetContract.listItemTable[1];
                Sheet table = getOrCreateSheet(sheetName);
                if (table != null) {
                    ArrayList<List<Object>> values = new ArrayList<>();
                    ArrayList<String> headers = new ArrayList<>();
                    headers.add(AssetContract.listItemIdColumn[1]);
                    headers.add(AssetContract.listItemListIdColumn[1]);
                    headers.add(AssetContract.listItemAssetIdColumn[1]);
                    values.add(blankNulls(new ArrayList<>(headers)));
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (listener != null && listener.isCancelled()) {
                                break;
                            }
                            Aslsi aslsi = list.get(i);
                            if (aslsi.getId() > 0) {
                                ArrayList data = new ArrayList();
                                data.add("" + aslsi.getId());
                                data.add("" + aslsi.getLsCode());
                                data.add("" + aslsi.getAsCode());
                                values.add(blankNulls(new ArrayList<>(data)));
                            }
                        }
                    }
                    sheetsService.writeValues(table, values);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * The same scheme for list headers: the "list_header" sheet is removed first, then id, name
     * and description are written per list.
     */
    boolean exportListHeaders(ArrayList<Aslst> list)
    {
        try {
            if (spreadsheet != null) {
                sheetsService.deleteSheet("list_header");
                String sheetName = AssetContract.listTable[1];
                Sheet table = getOrCreateSheet(sheetName);
                if (table != null) {
                    ArrayList<List<Object>> values = new ArrayList<>();
                    ArrayList<String> headers = new ArrayList<>();
                    headers.add(AssetContract.listIdColumn[1]);
                    headers.add(AssetContract.listNameColumn[1]);
                    headers.add(AssetContract.listDescriptionColumn[1]);
                    values.add(blankNulls(new ArrayList<>(headers)));
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (listener != null && listener.isCancelled()) {
                                break;
                            }
                            Aslst aslst = list.get(i);
                            if (aslst.getId() > 0) {
                                ArrayList data = new ArrayList();
                                data.add("" + aslst.getId());
                                data.add(aslst.getName());
                                data.add(aslst.getDesc());
                                values.add(blankNulls(new ArrayList<>(data)));
                            }
                        }
                    }
                    sheetsService.writeValues(table, values);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Writes fourteen location columns in header order, so Add3 lands under the city header, Add4
     * under region, Zpcd under postcode and Cnty under country. A null list throws into the catch
     * and returns false.
     */
    boolean exportLocations(ArrayList<Asloc> list)
    {
        try {
            if (spreadsheet != null) {
                String sheetName = AssetContract.locationTable[1];
                Sheet table = getOrCreateSheet(sheetName);
                if (table != null) {
                    ArrayList<String> headers = new ArrayList();
                    headers.add(AssetContract.locationIdColumn[1]);
                    headers.add(AssetContract.locationParentColumn[1]);
                    headers.add(AssetContract.locationNameColumn[1]);
                    headers.add(AssetContract.locationModifiedColumn[1]);
                    headers.add(AssetContract.locationDescriptionColumn[1]);
                    headers.add(AssetContract.locationAddress1Column[1]);
                    headers.add(AssetContract.locationAddress2Column[1]);
                    headers.add(AssetContract.locationCityColumn[1]);
                    headers.add(AssetContract.locationRegionColumn[1]);
                    headers.add(AssetContract.locationPostcodeColumn[1]);
                    headers.add(AssetContract.locationCountryColumn[1]);
                    headers.add(AssetContract.locationLongitudeColumn[1]);
                    headers.add(AssetContract.locationLatitudeColumn[1]);
                    headers.add(AssetContract.locationBarcodeColumn[1]);
                    ArrayList<List<Object>> values = new ArrayList<>();
                    values.add(blankNulls(new ArrayList<>(headers)));
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (listener != null && listener.isCancelled()) {
                                break;
                            }
                            Asloc asloc = list.get(i);
                            if (asloc.getAslocId() > 0) {
                                ArrayList data = new ArrayList();
                                data.add(""+asloc.getAslocId());
                                data.add(""+asloc.getAslocLcod());
                                data.add(asloc.getAslocName());
                                String modified = ActivityParent.formatDateDisplay(asloc.getAslocCred());
                                data.add(modified);
                                data.add(asloc.getAslocDesc());
                                data.add(asloc.getAslocAdd1());
                                data.add(asloc.getAslocAdd2());
                                data.add(asloc.getAslocAdd3());
                                data.add(asloc.getAslocAdd4());
                                data.add(asloc.getAslocZpcd());
                                data.add(asloc.getAslocCnty());
                                data.add(asloc.getAslocLong());
                                data.add(asloc.getAslocLatt());
                                data.add(asloc.getAslocBrcd());
                                values.add(blankNulls(new ArrayList<>(data)));
                            }
                        }
                    }
                    sheetsService.writeValues(table, values);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Removes "asset_maint_log", then writes the maintenance sheet. The header row comes from the
     * sorted maintenance fields. Each row has fixed columns, then the field columns from
     * appendExportRows, then expd and rmdr. Rows are not filtered by id.
     */
    boolean exportMaintenanceLog(ArrayList<Asmtl> list)
    {
        try {
            if (spreadsheet != null) {
                sheetsService.deleteSheet("asset_maint_log");
                String sheetName = AssetContract.maintenanceTable[1];
                Sheet table = getOrCreateSheet(sheetName);
                if (table != null) {
                    ArrayList fields = activity.loadFieldList("FIELD_ASMTL");
                    activity.sortList(fields);
                    ArrayList<List<Object>> values = new ArrayList<>();
                    ArrayList headers = activity.buildMaintenanceHeaderRow(fields);
                    values.add(blankNulls(new ArrayList<>(headers)));
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (listener != null && listener.isCancelled()) {
                                break;
                            }
                            Asmtl asmtl = list.get(i);
                            ArrayList data = new ArrayList();
                            data.add("" + asmtl.get_id());
                            data.add("" + asmtl.getAsmtl_ascd());
                            data.add(asmtl.getAsmtl_cost());
                            data.add(asmtl.getAsmtl_date());
                            // Only the time goes through normalizeTimeValue; the date is written
                            // as stored.
                            String asmtl_time = ActivityParent.normalizeTimeValue(asmtl.getAsmtl_time(), true);
                            data.add(asmtl_time);
                            data.add(asmtl.getAsmtl_desc());
                            ActivityParent.appendExportRows(asmtl, fields, data, false);
                            data.add(asmtl.getAsmtl_expd());
                            data.add(asmtl.getAsmtl_rmdr());
                            values.add(blankNulls(new ArrayList<>(data)));
                        }
                    }
                    sheetsService.writeValues(table, values);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Sets targetName when one is given, then starts a new SyncTask, since an AsyncTask can run
     * only once. execute returns at once, so the flag returned is normally the result left by an
     * earlier run.
     */
    boolean startTask(int taskType, String startedFolder, String targetName)
    {
        try {
            SyncTask task = null;
            if (targetName != null) {
                // The name is kept for later calls that pass null.
                this.targetName = targetName;
            }
            task = new SyncTask(driveService, taskType, startedFolder);
            task.execute();
        }
        catch (Exception e) {
        }
        return succeeded;
    }


    /**
     * Deletes the older "status" sheet, then writes id, name, colour and description for each
     * status with a positive id. A null list throws into the catch and returns false.
     */
    boolean exportStatuses(ArrayList<Assta> list)
    {
        try {
            if (spreadsheet != null) {
                sheetsService.deleteSheet("status");
                String sheetName = AssetContract.statusTable[1];
                Sheet table = getOrCreateSheet(sheetName);
                if (table != null) {
                    ArrayList<String> headers = new ArrayList();
                    headers.add(AssetContract.statusIdColumn[1]);
                    headers.add(AssetContract.statusNameColumn[1]);
                    headers.add(AssetContract.statusColorColumn[1]);
                    headers.add(AssetContract.statusDescriptionColumn[1]);
                    ArrayList<List<Object>> values = new ArrayList<>();
                    values.add(blankNulls(new ArrayList<>(headers)));
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (listener != null && listener.isCancelled()) {
                                break;
                            }
                            Assta assta = list.get(i);
                            if (assta.getId() > 0) {
                                ArrayList data = new ArrayList();
                                data.add(""+assta.getId());
                                data.add(assta.getName());
                                data.add(assta.getColr());
                                data.add(assta.getDesc());
                                values.add(blankNulls(new ArrayList<>(data)));
                            }
                        }
                    }
                    sheetsService.writeValues(table, values);
                    return true;
                }
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Gives the export loops a task whose isCancelled they check before each row.
     */
    void setListener(ActivityMainn.BackupRestoreTask lsnr)
    {
        listener = lsnr;
    }
}
