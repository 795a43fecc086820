/*
 * Drives backup and restore through the main screen's more menu tiles, against a database with
 * linked rows in every table plus one photo file. Each test compares snapshot, a sorted list of
 * every record as JSON, before and after backing up, emptying the tables and restoring through the
 * version chooser and its confirmation. Each tap is followed by draining the queued background
 * work, so results can be checked as soon as the tap returns.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.assetdb.AssetContract;
import app.assetdb.AssetManagerDbHelper;
import app.assetdb.StorageHelper;
import app.dao.AssetDao;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslsi.vo.Aslsi;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;
import lookups.LookupDao;
import records.RecordDao;

/** The more menu's Backup, Restore and Share backup tiles, through the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest extends CatalogsTestBase {

    /**
     * Photo content compared byte for byte after a restore, which shows that files in an asset's
     * folder travel with the backup.
     */
    private static final byte[] PICTURE = {1, 2, 3, 4};

    private ActivityMainn main;
    private File picture;

    /**
     * Rows point at one another: Saws has Tools as parent, the drill sits in the shed with the
     * lent status, and the maintenance entry and the list item both refer to the drill. The main
     * screen is built only after the data and the photo exist.
     */
    @Before
    public void fillDatabase() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LookupDao categories = new LookupDao(context, 0);
        // The id is taken before the insert so the next category can name it as its parent.
        int tools = categories.nextId();
        categories.insertAscat(new Ascat("Tools", tools, "20260101120000", 0, "Hand tools"));
        categories.insertAscat(new Ascat("Saws", categories.nextId(), "20260101120000", tools, "Cutting"));
        AssetDao locations = new AssetDao(context, 0);
        int shed = locations.nextId();
        locations.insertLocation(new Asloc(shed, 0, "Shed", "20260101120000", "Garden shed", "1 Lane", "Back", "Town",
                "County", "AB1 2CD", "UK", "-1.5", "52.1", "LOC-1"));
        LookupDao statuses = new LookupDao(context, 2);
        int lent = statuses.nextId();
        statuses.insertAssta(new Assta("Lent out", lent, "#FF0000", 0, "With a neighbour"));
        RecordDao assets = new RecordDao(context, 1);
        int drill = assets.nextId();
        assets.insertAsrec(asset(drill, "Drill", tools, shed, "120.5", "BRC-9", lent));
        // A null value, a null barcode and status 0 make the ladder's row carry blank cells
        // through the round trip.
        assets.insertAsrec(asset(assets.nextId(), "Ladder", tools, shed, null, null, 0));
        AssetDao maintenance = new AssetDao(context, 1);
        Asmtl service = new Asmtl();
        service.set_id(maintenance.nextId());
        service.setAsmtl_ascd(drill);
        service.setAsmtl_cost("30");
        service.setAsmtl_date("20260301");
        service.setAsmtl_time("093000");
        service.setAsmtl_desc("New brushes");
        service.setAsmtl_ext0("Hardware shop");
        service.setAsmtl_expd("20270301");
        service.setAsmtl_rmdr("7");
        maintenance.insertMaintenance(service);
        LookupDao lists = new LookupDao(context, 1);
        int loans = lists.nextId();
        lists.insertAslst(new Aslst(loans, "Loans", "Lent to others"));
        RecordDao listItems = new RecordDao(context, 0);
        listItems.insertAslsi(new Aslsi(listItems.nextId(), loans, drill));

        // The photo lives in the drill's indexed folder of the asset table, the place a restore
        // must put it back.
        picture = new File(StorageHelper.getIndexedDir(context, AssetContract.assetTable[1], drill), "front.jpg");
        Files.write(picture.toPath(), PICTURE);
        main = Robolectric.buildActivity(ActivityMainn.class).setup().get();
        runTasks();
    }

    /**
     * Quantity is always 3 and the description is built from the name, so Drill gets "Drill in the
     * shed".
     */
    private static Asrec asset(int id, String name, int category, int location, String value, String barcode, int status) {
        Asrec asrec = new Asrec();
        asrec.set_id(id);
        asrec.setAsrec_name(name);
        asrec.setAsrec_ccod(category);
        asrec.setAsrec_lcod(location);
        asrec.setAsrec_valu(value);
        asrec.setAsrec_desc(name + " in the shed");
        asrec.setAsrec_brc1(barcode);
        asrec.setAsrec_stac(status);
        asrec.setAsrec_qtty(3);
        asrec.setAsrec_cred("20260101120000");
        return asrec;
    }

    @Test
    public void everyTableComesBackFromAnXlsBackup() throws Exception {
        backUpAndRestore(".xls");
    }

    @Test
    public void everyTableComesBackFromAnXlsxBackup() throws Exception {
        backUpAndRestore(".xlsx");
    }

    /**
     * The format string is stored under the preference keyed by R.string.sort_assets_by_key, and
     * the backup must then write a non-empty workbook with that extension. commit() writes
     * synchronously, so the value is in place before the tile is tapped.
     */
    private void backUpAndRestore(String format) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.sort_assets_by_key), format).commit();
        List<String> before = snapshot();

        tapMoreTile(main, "Backup");
        assertTrue(workbook(format).length() > 0);
        assertEquals("Done backing up all records to local drive.", latestNotice());

        emptyDatabase();
        // Deleting the photo and asserting that the snapshot changed make the final equality prove
        // the restore rather than an untouched database.
        assertTrue(picture.delete());
        assertNotEquals(before, snapshot());

        restoreVersion("7");
        assertEquals(before, snapshot());
        assertArrayEquals(PICTURE, Files.readAllBytes(picture.toPath()));
        assertEquals("Done restoring all records from local drive.", latestNotice());
    }

    @Test
    public void aWorkbookMissingASheetRestoresTheOtherTables() throws Exception {
        List<String> before = snapshot();
        tapMoreTile(main, "Backup");
        File file = workbook(".xls");
        Workbook book;
        try (FileInputStream in = new FileInputStream(file)) {
            book = new HSSFWorkbook(new POIFSFileSystem(in));
        }
        // The sheet is named by the category table's second entry; dropping it leaves the other
        // sheets intact.
        book.removeSheetAt(book.getSheetIndex(AssetContract.categoryTable[1]));
        try (FileOutputStream out = new FileOutputStream(file)) {
            book.write(out);
        }

        emptyDatabase();
        restoreVersion("7");
        List<String> after = snapshot();
        List<String> expected = new ArrayList<>();
        for (String row : before) {
            // Without the sheet no category comes back, yet the id-0 category survives
            // emptyDatabase; matching the row prefix keeps that one, whose JSON starts with an id
            // of 0.
            if (!row.startsWith("ascat") || row.startsWith("ascat {\"ascatId\":0,")) {
                expected.add(row);
            }
        }
        assertEquals(expected, after);
        assertTrue(latestNotice().startsWith("Error restoring all records from local drive."));
    }

    /**
     * Copying folder 7 to 6 after the first backup freezes the original data in 6, while the
     * rename and second backup change only 7. The chooser then lists both with 6 first, and
     * restoring 6 must bring back the original name.
     */
    @Test
    public void theChosenVersionIsTheOneRestored() throws Exception {
        List<String> before = snapshot();
        tapMoreTile(main, "Backup");
        File version7 = workbook(".xls").getParentFile();
        StorageHelper.copyRecursive(version7, new File(version7.getParentFile(), "6"));
        RecordDao assets = new RecordDao(context, 1);
        Asrec drill = (Asrec) assets.findById(1).get(0);
        drill.setAsrec_name("Cordless drill");
        assets.updateAsrec(drill);
        tapMoreTile(main, "Backup");

        tapMoreTile(main, "Restore");
        assertEquals(2, main.restoreListView.getCount());
        assertEquals("6", StorageHelper.getFileName(main.restoreListView.getItemAtPosition(0)));
        // restoreVersion taps Restore again and expects a fresh chooser to be showing, so this one
        // is closed first.
        main.restoreDialog.dismiss();
        restoreVersion("6");
        assertEquals(before, snapshot());
    }

    @Test
    public void shareBackupOffersTheWorkbookThroughTheFileProvider() throws Exception {
        tapMoreTile(main, "Share backup");
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        tapMoreTile(main, "Backup");
        tapMoreTile(main, "Share backup");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The workbook goes out as a content URI of the app's file provider with a read grant, not
        // as a file path.
        assertEquals(context.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/backup/db/7/AssetManagerLite.xls"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void restoreWithNoBackupShowsNoChooser() {
        tapMoreTile(main, "Restore");
        // With no backup folder the chooser is never built, so the field stays null.
        assertEquals(null, main.restoreDialog);
    }

    /** Restore tile, the version's row in the chooser, then the confirmation. */
    private void restoreVersion(String version) {
        tapMoreTile(main, "Restore");
        assertTrue(main.restoreDialog.isShowing());
        int row = -1;
        // The loop keeps the index of the last chooser entry whose file name equals the version.
        for (int i = 0; i < main.restoreListView.getCount(); i++) {
            if (version.equals(StorageHelper.getFileName(main.restoreListView.getItemAtPosition(i)))) {
                row = i;
            }
        }
        // Picking a row closes the chooser and opens a confirmation; its positive button starts
        // the restore, which runTasks then drains.
        main.restoreListView.performItemClick(null, row, row);
        assertFalse(main.restoreDialog.isShowing());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
    }

    private File workbook(String format) {
        return new StorageHelper(context).getDbFile("7", "AssetManagerLite" + format);
    }

    /** Removes every user record (the id-0 rows the database is created with stay). */
    private void emptyDatabase() {
        SQLiteDatabase db = AssetManagerDbHelper.getInstance(context).getWritableDatabase();
        for (String[] table : new String[][] {AssetContract.assetTable, AssetContract.categoryTable, AssetContract.locationTable,
                AssetContract.statusTable, AssetContract.maintenanceTable, AssetContract.listTable, AssetContract.listItemTable}) {
            db.delete(table[0], "_id > 0", null);
        }
    }

    /**
     * Every record of every table as JSON, by table and id. The modified dates but an asset's are
     * left out (a restore stamps them), and so are a status's colour and description, which the free
     * edition's backup does not hold; an empty text counts as no text (a blank cell).
     */
    private List<String> snapshot() throws Exception {
        List<String> rows = new ArrayList<>();
        add(rows, "ascat", new LookupDao(context, 0).findAll());
        add(rows, "asloc", new AssetDao(context, 0).loadAll());
        add(rows, "assta", new LookupDao(context, 2).findAll());
        add(rows, "asrec", new RecordDao(context, 1).getAll());
        add(rows, "asmtl", new AssetDao(context, 1).loadAll());
        add(rows, "aslst", new LookupDao(context, 1).findAll());
        add(rows, "aslsi", new RecordDao(context, 0).getAll());
        Collections.sort(rows);
        return rows;
    }

    private static void add(List<String> rows, String table, List<?> records) {
        for (Object record : records) {
            // Gson leaves null fields out of the tree by default, so a null value and a blank
            // cell, whose empty text is removed below, both end up absent.
            JsonObject json = new Gson().toJsonTree(record).getAsJsonObject();
            // The keys are copied because removing from the live key set while looping over it
            // would throw ConcurrentModificationException.
            for (String key : new ArrayList<>(json.keySet())) {
                // && binds tighter than ||, so a key is dropped in three cases: a name ending in
                // cred on anything but an asset, such as aslocCred; any status key but id and
                // name; or a primitive with empty text.
                if (key.toLowerCase().endsWith("cred") && !(record instanceof Asrec) || record instanceof Assta && !key.equals("id") && !key.equals("name")
                        || json.get(key).isJsonPrimitive() && json.get(key).getAsString().isEmpty()) {
                    json.remove(key);
                }
            }
            // Each row begins with the table label and a space, the prefix the missing-sheet test
            // matches.
            rows.add(table + " " + json);
        }
    }
}
