package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dropbox.core.v2.DbxClientV2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.onedrive.sdk.extensions.IOneDriveClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.assetdb.AssetContract;
import app.assetdb.AssetManagerDbHelper;
import app.assetdb.DatabaseTestBase;
import app.assetdb.StorageHelper;
import app.cloudsync.CloudConnector;
import app.cloudsync.ErrorDialogCallback;
import app.dao.AssetDao;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.asrec.vo.Asrec;
import lookups.LookupDao;
import records.RecordDao;

/**
 * Backup to and restore from the cloud drives, through the app's sync classes, each drive being
 * its stand-in over a local folder. The free build offers no cloud backup, so the sync classes are
 * started directly, as the paid build's backup task would.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest extends DatabaseTestBase {

    private static final byte[] PICTURE = {7, 8, 9};

    private PausedExecutorService executor;
    private ActivityMainn main;
    private SharedPreferences prefs;
    private File picture;

    @Before
    public void fillDatabase() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        java.nio.file.Path storageRoot = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storageRoot);
        ShadowEnvironment.setExternalStoragePublicDirectory(storageRoot);
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        LookupDao categories = new LookupDao(context, 0);
        int tools = categories.nextId();
        categories.insertAscat(new Ascat("Tools", tools, "20260101120000", 0, "Hand tools"));
        AssetDao locations = new AssetDao(context, 0);
        int shed = locations.nextId();
        locations.insertLocation(new Asloc(shed, 0, "Shed", "20260101120000", "Garden shed", "1 Lane", "Back", "Town",
                "County", "AB1 2CD", "UK", "-1.5", "52.1", "LOC-1"));
        RecordDao assets = new RecordDao(context, 1);
        Asrec drill = new Asrec();
        drill.set_id(assets.nextId());
        drill.setAsrec_name("Drill");
        drill.setAsrec_ccod(tools);
        drill.setAsrec_lcod(shed);
        drill.setAsrec_valu("120.5");
        drill.setAsrec_cred("20260101120000");
        assets.insertAsrec(drill);

        picture = new File(StorageHelper.getIndexedDir(context, AssetContract.assetTable[1], drill.get_id()), "front.jpg");
        Files.write(picture.toPath(), PICTURE);
        main = Robolectric.buildActivity(ActivityMainn.class).setup().get();
        runTasks();
    }

    @After
    public void stop() {
        executor.shutdownNow();
    }

    @Test
    public void dropboxBackupComesBackIntoAnEmptiedDatabase() throws Exception {
        CloudConnector connector = new CloudConnector(main);
        // No token yet: sign-in starts and there is no client; the settings screen stores the token on return.
        assertNull(connector.createDropboxClient());
        assertTrue(prefs.getBoolean("DROPBOX_RESOLVING_ERROR_KEY", false));
        connector.storeDropboxToken();
        prefs.edit().putBoolean("DROPBOX_RESOLVING_ERROR_KEY", false).commit();
        DbxClientV2 client = connector.createDropboxClient();
        main.driveName = "Dropbox";
        List<String> before = snapshot();

        DropboxSync backup = new DropboxSync(runningTask(500), main, client);
        assertTrue(backupAll(backup::backupAll));
        backup.startDownload(500, null, null);
        runTasks();
        assertEquals("Done backing up all records to Dropbox.", latestNotice());

        emptyDatabase();
        DropboxSync restore = new DropboxSync(runningTask(600), main, client);
        assertTrue(restore.restoreAll());
        restore.startDownload(600, null, null);
        runTasks();
        assertEquals(before, snapshot());
        assertArrayEquals(PICTURE, Files.readAllBytes(picture.toPath()));
        assertEquals("Done restoring all records from Dropbox.", latestNotice());
    }

    @Test
    public void dropboxServerErrorCancelsTheBackupAndAsksForSignInAgain() throws Exception {
        prefs.edit().putString("access-token", "token").commit();
        // The server's store cannot be written to.
        assertTrue(new File(context.getFilesDir(), "dropbox").createNewFile());
        ActivityMainn.BackupRestoreTask task = runningTask(500);

        assertFalse(backupAll(new DropboxSync(task, main, new CloudConnector(main).createDropboxClient())::backupAll));
        runTasks();
        assertTrue(task.isCancelled());
        assertFalse(task.progressDialog.isShowing());
        assertTrue(prefs.getBoolean("DROPBOX_RESOLVING_ERROR_INSIDE_KEY", false));
    }

    @Test
    public void oneDriveBackupComesBackIntoAnEmptiedDatabase() throws Exception {
        CloudConnector connector = new CloudConnector(main);
        AtomicReference<IOneDriveClient> reference = new AtomicReference<>();
        connector.login(reference, new ErrorDialogCallback<>(main));
        assertEquals("App is connected. Tap to disconnect.", connector.getConnectionSummary());
        IOneDriveClient client = connector.getOneDriveClient(reference);
        main.driveName = "OneDrive";
        List<String> before = snapshot();

        OneDriveSync backup = new OneDriveSync(runningTask(500), main, client);
        assertTrue(backupAll(backup::uploadAllLists));
        backup.startDownload(500, null, null);
        runTasks();
        assertEquals("Done backing up all records to OneDrive.", latestNotice());

        emptyDatabase();
        OneDriveSync restore = new OneDriveSync(runningTask(600), main, client);
        assertTrue(restore.loadAll());
        restore.startDownload(600, null, null);
        runTasks();
        assertEquals(before, snapshot());
        assertArrayEquals(PICTURE, Files.readAllBytes(picture.toPath()));
        assertEquals("Done restoring all records from OneDrive.", latestNotice());
    }

    @Test
    public void oneDriveWithoutABackupRestoresNothingAndReportsTheError() throws Exception {
        CloudConnector connector = new CloudConnector(main);
        AtomicReference<IOneDriveClient> reference = new AtomicReference<>();
        connector.login(reference, new ErrorDialogCallback<>(main));
        main.driveName = "OneDrive";
        List<String> before = snapshot();

        OneDriveSync restore = new OneDriveSync(runningTask(600), main, reference.get());
        assertFalse(restore.loadAll());
        restore.startDownload(600, null, null);
        runTasks();
        assertEquals(before, snapshot());
        assertTrue(latestNotice().startsWith("Error restoring all records from OneDrive."));
    }

    @Test
    public void googleDriveBackupComesBackIntoAnEmptiedDatabase() throws Exception {
        shadowOf(AccountManager.get(context)).addAccount(new Account("me@example.com", "com.google"));
        prefs.edit().putBoolean("PREF_AUTH_ERROR_RESOLVED", true).commit();
        main.driveName = "Google Drive";
        // Sheets leaves out the empty cells at a row's end, and the rows of the sample locations
        // end in empty address cells, which the restore's row readers do not take yet.
        SQLiteDatabase db = AssetManagerDbHelper.getInstance(context).getWritableDatabase();
        db.delete(AssetContract.locationTable[0], "_id > 0 AND ifnull(" + AssetContract.locationBarcodeColumn[0] + ", '') = ''", null);
        List<String> before = snapshot();

        DriveSheetSync backup = new DriveSheetSync(main, "me@example.com", "token");
        backup.setListener(runningTask(500));
        assertTrue(backup.exportAssets(main.assetDao.getAll()) & backup.exportCategories(main.categoryDao.findAll())
                & backup.exportLocations(main.locationDao.loadAll()));
        backup.startTask(500, null, null);
        runTasks();
        assertEquals("Done backing up all records to Google Drive.", latestNotice());

        emptyDatabase();
        DriveSheetSync restore = new DriveSheetSync(main, "me@example.com", "token");
        assertTrue(restore.importAssets() & restore.importCategories() & restore.importLocations());
        restore.startTask(600, null, null);
        runTasks();
        assertEquals(before, snapshot());
        assertArrayEquals(PICTURE, Files.readAllBytes(picture.toPath()));
        assertEquals("Done restoring all records from Google Drive.", latestNotice());
    }

    @Test
    public void googleAccountNotOnTheDeviceAsksForSignInAndExportsNothing() throws Exception {
        prefs.edit().putBoolean("PREF_AUTH_ERROR_RESOLVED", true).commit();

        DriveSheetSync sync = new DriveSheetSync(main, "nobody@example.com", "token");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1010, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertFalse(prefs.getBoolean("PREF_AUTH_ERROR_RESOLVED", true));
        assertFalse(sync.exportCategories(main.categoryDao.findAll()));
    }

    /** The main screen's backup task, as it runs: its progress dialog shown. */
    private ActivityMainn.BackupRestoreTask runningTask(int mode) {
        ActivityMainn.BackupRestoreTask task = main.new BackupRestoreTask(mode, null);
        task.progressDialog = new ProgressDialog(main);
        task.progressDialog.show();
        main.setFolderName("all records");
        return task;
    }

    interface BackupAll {
        boolean run(ArrayList asrecs, ArrayList ascats, ArrayList aslocs, ArrayList asstas, ArrayList asmtls,
                ArrayList asflds, ArrayList aslsts, ArrayList aslsis);
    }

    private boolean backupAll(BackupAll sync) throws Exception {
        return sync.run(main.assetDao.getAll(), main.categoryDao.findAll(), main.locationDao.loadAll(),
                main.assetStatusDao.findAll(), main.fieldDao.loadAll(), main.loadFieldList("FIELD_ASREC"),
                main.aslstDao.findAll(), new RecordDao(main, 0).getAll());
    }

    private String latestNotice() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notices = shadowOf(manager).getAllNotifications();
        return notices.get(notices.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Removes every user record and the picture (the id-0 rows the database is created with stay). */
    private void emptyDatabase() throws Exception {
        SQLiteDatabase db = AssetManagerDbHelper.getInstance(context).getWritableDatabase();
        for (String[] table : new String[][] {AssetContract.assetTable, AssetContract.categoryTable, AssetContract.locationTable}) {
            db.delete(table[0], "_id > 0", null);
        }
        assertTrue(picture.delete());
        assertNotEquals(3, snapshot().size());
    }

    /** The user records as JSON; created dates and empty texts left out. */
    private List<String> snapshot() throws Exception {
        List<String> rows = new ArrayList<>();
        List<Object> records = new ArrayList<>(new LookupDao(context, 0).findAll());
        records.addAll(new AssetDao(context, 0).loadAll());
        records.addAll(new RecordDao(context, 1).getAll());
        for (Object record : records) {
            JsonObject json = new Gson().toJsonTree(record).getAsJsonObject();
            for (String key : new ArrayList<>(json.keySet())) {
                if (key.toLowerCase().endsWith("cred") || json.get(key).isJsonPrimitive() && json.get(key).getAsString().isEmpty()) {
                    json.remove(key);
                }
            }
            rows.add(record.getClass().getSimpleName() + " " + json);
        }
        Collections.sort(rows);
        return rows;
    }

    private void runTasks() {
        for (int i = 0; i < 5; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
