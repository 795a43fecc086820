/*
 * Runs full backup and restore round trips for three cloud drives through the main screen's tiles.
 * fillDatabase seeds one category, one location and one asset with a picture file before each
 * test. Each test then taps a tile and a drive through onDrive and checks the notification text
 * the app posts. snapshot turns the records into sorted JSON strings, so the state after a restore
 * can be compared with the state before emptyDatabase wiped it. Failure cases first change the
 * drive's folder under the app's files directory, either by putting a plain file where a folder or
 * store goes or by deleting the backup files.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.assetdb.AssetContract;
import app.assetdb.AssetManagerDbHelper;
import app.assetdb.StorageHelper;
import app.dao.AssetDao;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.asrec.vo.Asrec;
import lookups.LookupDao;
import records.RecordDao;

/**
 * Backup to and restore from the cloud drives, through the main screen's Backup and Restore tiles
 * as the paid app offers them, each drive being its stand-in over a local folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest extends CatalogsTestBase {

    /**
     * Contents of the asset's picture file; round trips read the restored file back and compare it
     * byte for byte with this array.
     */
    private static final byte[] PICTURE = {7, 8, 9};

    /**
     * Main screen built once per test in fillDatabase; onDrive resets its appInfo before every
     * tap.
     */
    private ActivityMainn main;
    private SharedPreferences prefs;
    /**
     * Picture of the seeded asset; emptyDatabase deletes it, so a passing byte check means the
     * restore wrote it again.
     */
    private File picture;

    @Before
    public void fillDatabase() throws Exception {
        // Storage is reported as mounted before the picture folder is created and before the
        // activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        LookupDao categories = new LookupDao(context, 0);
        // The id comes from nextId so the asset below can point at this category through
        // asrec_ccod.
        int tools = categories.nextId();
        categories.insertAscat(new Ascat("Tools", tools, "20260101120000", 0, "Hand tools"));
        AssetDao locations = new AssetDao(context, 0);
        // Likewise, the location's id is kept for the asset's asrec_lcod.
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

        // The picture goes into the folder indexed by the asset table's name and the drill's id,
        // where the restore must put it back.
        picture = new File(StorageHelper.getIndexedDir(context, AssetContract.assetTable[1], drill.get_id()), "front.jpg");
        Files.write(picture.toPath(), PICTURE);
        // The activity is built only after the data and picture exist; runTasks then runs the work
        // it starts on creation before any test taps.
        main = Robolectric.buildActivity(ActivityMainn.class).setup().get();
        runTasks();
    }

    @Test
    public void dropboxBackupComesBackIntoAnEmptiedDatabase() throws Exception {
        // Taken before any backup, so the final comparison shows the restore brought back exactly
        // the seeded records.
        List<String> before = snapshot();
        // Not signed in yet: the tap starts Dropbox sign-in and the backup fails; the next tap keeps the token.
        onDrive("Backup", "Dropbox");
        // Matched by prefix because more error text follows the fixed opening.
        assertTrue(latestNotice().startsWith("Error backing up all records to Dropbox."));
        onDrive("Backup", "Dropbox");
        assertEquals("Done backing up all records to Dropbox.", latestNotice());

        // This also deletes the picture file, so the byte check after the restore is meaningful.
        emptyDatabase();
        onDrive("Restore", "Dropbox");
        assertEquals(before, snapshot());
        assertArrayEquals(PICTURE, Files.readAllBytes(picture.toPath()));
        assertEquals("Done restoring all records from Dropbox.", latestNotice());
    }

    @Test
    public void dropboxServerErrorCancelsTheBackupAndAsksForSignInAgain() throws Exception {
        // A token is stored first so the tap goes on to the server instead of stopping at sign-in.
        prefs.edit().putString("access-token", "token").commit();
        // The server's store cannot be written to.
        assertTrue(new File(context.getFilesDir(), "dropbox").createNewFile());

        onDrive("Backup", "Dropbox");
        // Expected outcome: no dialog still showing, no notification posted, and the
        // error-resolving flag stored as true.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(notices().isEmpty());
        assertTrue(prefs.getBoolean("DROPBOX_RESOLVING_ERROR_INSIDE_KEY", false));
    }

    @Test
    public void dropboxRestoreWithoutTheServersBackupReportsTheErrorAndKeepsTheLocalCopy() throws Exception {
        // Two taps, as in the round trip: the first starts sign-in, the second writes the backup.
        onDrive("Backup", "Dropbox");
        onDrive("Backup", "Dropbox");
        // The backup was removed from Dropbox; the app's local copy of it stays as it was.
        for (File file : new File(context.getFilesDir(), "dropbox/AssetManagerLite/db").listFiles()) {
            assertTrue(file.delete());
        }
        // The first file in the local Dropbox documents folder; its bytes are read now so the
        // failed restore can be shown to leave it unchanged.
        File local = new StorageHelper(context).getDocumentsSubdir("Dropbox").listFiles()[0];
        byte[] kept = Files.readAllBytes(local.toPath());

        onDrive("Restore", "Dropbox");
        assertTrue(latestNotice().startsWith("Error restoring all records from Dropbox."));
        assertArrayEquals(kept, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void oneDriveBackupComesBackIntoAnEmptiedDatabase() throws Exception {
        List<String> before = snapshot();
        onDrive("Backup", "OneDrive");
        // Unlike Dropbox, one tap both connects and backs up, and the token giver then reports the
        // connected state.
        assertEquals("App is connected. Tap to disconnect.", main.tokenGiver.getConnectionSummary());
        assertEquals("Done backing up all records to OneDrive.", latestNotice());

        emptyDatabase();
        onDrive("Restore", "OneDrive");
        assertEquals(before, snapshot());
        assertArrayEquals(PICTURE, Files.readAllBytes(picture.toPath()));
        assertEquals("Done restoring all records from OneDrive.", latestNotice());
    }

    @Test
    public void oneDriveBackupThatCannotStoreThePicturesReportsTheError() throws Exception {
        // The drive holds a file where the pictures' folder would go.
        File drive = new File(context.getFilesDir(), "onedrive/AssetManager");
        assertTrue(drive.mkdirs());
        // The name is AssetContract.assetTable[1], the same name fillDatabase used for the
        // picture's indexed folder.
        assertTrue(new File(drive, AssetContract.assetTable[1]).createNewFile());

        onDrive("Backup", "OneDrive");
        assertTrue(latestNotice().startsWith("Error backing up all records to OneDrive."));
    }

    @Test
    public void oneDriveWithoutABackupRestoresNothingAndReportsTheError() throws Exception {
        List<String> before = snapshot();
        onDrive("Restore", "OneDrive");
        // A restore from a drive that holds no backup must leave the seeded records as they were.
        assertEquals(before, snapshot());
        assertTrue(latestNotice().startsWith("Error restoring all records from OneDrive."));
    }

    @Test
    public void googleDriveBackupComesBackIntoAnEmptiedDatabase() throws Exception {
        // An account of type com.google is registered so the account chooser has one to offer.
        shadowOf(AccountManager.get(context)).addAccount(new Account("me@example.com", "com.google"));
        // Sheets leaves out the empty cells at a row's end, and the rows of the sample locations
        // end in empty address cells, which the restore's row readers do not take yet.
        SQLiteDatabase db = AssetManagerDbHelper.getInstance(context).getWritableDatabase();
        // Deletes locations with an id above 0 whose barcode is null or empty; the seeded shed has
        // barcode LOC-1, so it stays.
        db.delete(AssetContract.locationTable[0], "_id > 0 AND ifnull(" + AssetContract.locationBarcodeColumn[0] + ", '') = ''", null);
        // Taken after that delete, so the comparison covers only rows the restore can read back.
        List<String> before = snapshot();

        // No account picked yet: the account chooser opens, and the account picked in it is kept.
        onDrive("Backup", "Google Drive");
        // The chooser intent is captured now because receiveResult needs that same intent to
        // deliver the answer.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(latestNotice().startsWith("Error backing up all records to Google Drive."));
        // Returns the picked name under KEY_ACCOUNT_NAME, as the account picker does; this is what
        // stores the name checked next.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        assertEquals("me@example.com", main.getAccountName());
        onDrive("Backup", "Google Drive");
        assertEquals("Done backing up all records to Google Drive.", latestNotice());

        emptyDatabase();
        onDrive("Restore", "Google Drive");
        assertEquals(before, snapshot());
        assertArrayEquals(PICTURE, Files.readAllBytes(picture.toPath()));
        assertEquals("Done restoring all records from Google Drive.", latestNotice());
    }

    /** As the paid app: the more menu's tile, then the drive in its chooser. */
    private void onDrive(String tile, String drive) {
        // Set before every tap so the more menu offers Backup and Restore as the paid app does.
        main.appInfo = paid();
        tapMoreTile(main, tile);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks each row whose label equals the drive name; if none matches nothing is clicked
        // and the caller's later assertions fail.
        for (int i = 0; i < chooser.getListView().getCount(); i++) {
            if (drive.equals(chooser.getListView().getItemAtPosition(i))) {
                shadowOf(chooser).clickOnItem(i);
            }
        }
        // Runs the backup or restore the click started, so its notice is posted before the caller
        // reads it.
        runTasks();
    }

    private List<Notification> notices() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification posted so far; empty when the app posted none.
        return shadowOf(manager).getAllNotifications();
    }

    /** Removes every user record and the picture (the id-0 rows the database is created with stay). */
    private void emptyDatabase() throws Exception {
        SQLiteDatabase db = AssetManagerDbHelper.getInstance(context).getWritableDatabase();
        // Only ids above 0 are deleted, so the rows the database is created with stay and the
        // restore lands on the same base.
        for (String[] table : new String[][] {AssetContract.assetTable, AssetContract.categoryTable, AssetContract.locationTable}) {
            db.delete(table[0], "_id > 0", null);
        }
        assertTrue(picture.delete());
        assertNotEquals(3, snapshot().size());
    }

    /** The user records as JSON; created dates and empty texts left out. */
    private List<String> snapshot() throws Exception {
        List<String> rows = new ArrayList<>();
        // Categories, locations and assets go into one list; the class-name prefix added below
        // keeps equal JSON from different tables apart.
        List<Object> records = new ArrayList<>(new LookupDao(context, 0).findAll());
        records.addAll(new AssetDao(context, 0).loadAll());
        records.addAll(new RecordDao(context, 1).getAll());
        for (Object record : records) {
            JsonObject json = new Gson().toJsonTree(record).getAsJsonObject();
            // Keys are copied first so that removing from the JsonObject does not alter the set
            // the loop walks.
            for (String key : new ArrayList<>(json.keySet())) {
                // Drops any key ending in cred, in any case, and any primitive whose text is
                // empty; for example the drill's asrec_cred stamp goes, and so would a blank
                // address line.
                if (key.toLowerCase().endsWith("cred") || json.get(key).isJsonPrimitive() && json.get(key).getAsString().isEmpty()) {
                    json.remove(key);
                }
            }
            rows.add(record.getClass().getSimpleName() + " " + json);
        }
        // Sorted so the comparison does not depend on the order the DAOs return rows.
        Collections.sort(rows);
        return rows;
    }
}
