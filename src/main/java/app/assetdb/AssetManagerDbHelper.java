/*
 * Creates and upgrades the app's SQLite database through Android's SQLiteOpenHelper, handing out
 * one shared helper per process via getInstance. On first creation, onCreate runs the TableSchema
 * statements and seeds the category, location, asset, status and maintenance tables from
 * tab-separated raw resources, one row per line whose first field passes NumberUtils.isNumeric. On
 * a version change, onUpgrade copies existing tables into "_bk" copies, drops and recreates the
 * schema through onCreate, empties the freshly seeded tables, and copies the saved rows back by
 * column position. The private helpers tableExists and dropBackupTables support that upgrade path,
 * guarding optional tables and clearing backup copies before and after.
 */
package app.assetdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;

import util.NumberUtils;

/**
 * @desc This class handles the dbHelper, which is used to connect to the sqlite database.
 */

public final class AssetManagerDbHelper extends SQLiteOpenHelper {

    /**
     * Context kept from the first getInstance call; onCreate uses it to open the raw resources
     * holding the default rows, so it has to remain usable whenever the database may be created or
     * upgraded.
     */
    private Context context;

    /**
     * The single shared helper, created lazily; it stays null until the first getInstance call and
     * is never replaced afterwards.
     */
    private static AssetManagerDbHelper instance; // singelton

    //Constructor
    private AssetManagerDbHelper(Context context) {
        // Passes the database file name and schema version 7 to SQLiteOpenHelper, with a null
        // cursor factory for default cursors. When no database file exists SQLiteOpenHelper calls
        // onCreate on first open, and when the stored version is lower it calls onUpgrade, so
        // raising this number is what triggers the backup-and-restore path below.
        super(context, "assetmgr", null, 7);
        this.context = context;
    }

    //returns a singeleton instance  of AssetManagerDbHelper; a new instance will be created at the first call.
    public static synchronized AssetManagerDbHelper getInstance(Context context) {
        // synchronized keeps two threads from both seeing null and building two helpers. Only the
        // context from the first call is stored; contexts passed on later calls are ignored.
        if (instance == null)
            instance = new AssetManagerDbHelper(context);
        // Every caller shares this one helper and therefore the database object SQLiteOpenHelper
        // keeps open for it.
        return instance;
    }

    /*
    invoked when the database is created, will create tables and populate them with the default values
     read from the raw resources.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //create the tables
        db.execSQL(TableSchema.CREATE_SQL_ONE);
        // onCreate builds the schema from the TableSchema statements and then fills five tables
        // from raw resources; it is also called from onUpgrade, which deletes these default rows
        // again before restoring the backed-up data.
        db.execSQL(TableSchema.CREATE_SQL_THREE);
        db.execSQL(TableSchema.CREATE_SQL_SEVEN);
        db.execSQL(TableSchema.CREATE_SQL_EIGHT);
        db.execSQL(TableSchema.CREATE_SQL_SIX);
        db.execSQL(TableSchema.CREATE_SQL_FIVE);
        db.execSQL(TableSchema.CREATE_SQL_FOUR);
        db.execSQL(TableSchema.CREATE_SQL_TWO);

        //put the default values(imported from tab separated files) into tables
        try {
            // default categories
            BufferedReader myreader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(2131820544)));
            // Holds each line read; readLine returning null ends the loop at the end of the
            // resource.
            String line = "";

            // One ContentValues object is reused for every row; each put replaces the earlier
            // value under the same key, and all five category columns are put on every row, so
            // each insert carries only the current line's fields.
            ContentValues contentValues = new ContentValues();
            contentValues.put(AssetContract.categoryIdColumn[0], "0");
            contentValues.put(AssetContract.categoryParentColumn[0], "0");
            contentValues.put(AssetContract.categoryNameColumn[0], "--Select a category--");
            contentValues.put(AssetContract.categoryModifiedColumn[0], AppConstants.formatCompactDateTime.format(new Date()));
            contentValues.put(AssetContract.categoryDescriptionColumn[0], "Not to be used");

            // readLine strips the line terminator, whether LF, CR or CRLF, so the last field of a
            // line carries no trailing newline characters.
            while (null != (line = myreader.readLine())) {
                // A limit of -1 keeps trailing empty fields, so "7\t0\tTools\t\t" splits into five
                // entries and items[4] is "" rather than out of range; without it, a row with
                // empty trailing columns would be shorter than the indexes used below and would
                // throw.
                String[] items = line.split("\t", -1);

                // Lines whose first field NumberUtils.isNumeric rejects are skipped without
                // inserting anything; the id is taken from the file, not generated by the
                // database.
                if (NumberUtils.isNumeric(items[0])) {
                    contentValues.put(AssetContract.categoryIdColumn[0], items[0]);
                    contentValues.put(AssetContract.categoryParentColumn[0], items[1]);
                    contentValues.put(AssetContract.categoryNameColumn[0], items[2]);
                    // Field 3 of the file is never read; the modified column gets the load time
                    // formatted by AppConstants.formatCompactDateTime instead.
                    contentValues.put(AssetContract.categoryModifiedColumn[0], AppConstants.formatCompactDateTime.format(new Date()));
                    contentValues.put(AssetContract.categoryDescriptionColumn[0], items[4]);
                    // SQLiteDatabase.insert reports a failed row, such as one breaking a
                    // constraint, by returning -1 rather than throwing, so that row is dropped and
                    // the loop carries on with the next line.
                    db.insert(AssetContract.categoryTable[0], null, contentValues);
                }
            }

            myreader.close();

        } catch (Exception ex) {
        }

        // Each of the five imports has its own try with an empty catch, so an exception while
        // reading or splitting one file, such as a line with fewer fields than the indexes used,
        // ends that file's import only and the following files are still loaded.
        try {
            // default locations
            BufferedReader myreader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(2131820546)));
            String line = "";

            // Reused the same way as for categories: all fourteen location columns are put on
            // every row, with the file's field 3 replaced by the load time.
            ContentValues contentValues = new ContentValues();

            contentValues.put(AssetContract.locationIdColumn[0], "0");
            contentValues.put(AssetContract.locationParentColumn[0], "0");
            contentValues.put(AssetContract.locationNameColumn[0], "--Select a location--");
            contentValues.put(AssetContract.locationModifiedColumn[0], AppConstants.formatCompactDateTime.format(new Date()));
            contentValues.put(AssetContract.locationDescriptionColumn[0], "Not to be used");
            contentValues.put(AssetContract.locationAddress1Column[0], "Not to be used");
            contentValues.put(AssetContract.locationAddress2Column[0], "Not to be used");
            contentValues.put(AssetContract.locationCityColumn[0], "Not to be used");
            contentValues.put(AssetContract.locationRegionColumn[0], "Not to be used");
            contentValues.put(AssetContract.locationPostcodeColumn[0], "Not to be used");
            contentValues.put(AssetContract.locationCountryColumn[0], "Not to be used");
            contentValues.put(AssetContract.locationLongitudeColumn[0], "Not to be used");
            contentValues.put(AssetContract.locationLatitudeColumn[0], "Not to be used");
            contentValues.put(AssetContract.locationBarcodeColumn[0], "Not to be used");

            while (null != (line = myreader.readLine())) {
                String[] items = line.split("\t", -1);
                // Fields 0 to 13 map in order onto the fourteen columns of onUpgrade's location
                // transfer list, so a line needs at least 14 tab-separated fields or items[13]
                // throws and ends this import.
                if (NumberUtils.isNumeric(items[0])) {
                    contentValues.put(AssetContract.locationIdColumn[0], items[0]);
                    contentValues.put(AssetContract.locationParentColumn[0], items[1]);
                    contentValues.put(AssetContract.locationNameColumn[0], items[2]);
                    contentValues.put(AssetContract.locationModifiedColumn[0], AppConstants.formatCompactDateTime.format(new Date()));
                    contentValues.put(AssetContract.locationDescriptionColumn[0], items[4]);
                    contentValues.put(AssetContract.locationAddress1Column[0], items[5]);
                    contentValues.put(AssetContract.locationAddress2Column[0], items[6]);
                    contentValues.put(AssetContract.locationCityColumn[0], items[7]);
                    contentValues.put(AssetContract.locationRegionColumn[0], items[8]);
                    contentValues.put(AssetContract.locationPostcodeColumn[0], items[9]);
                    contentValues.put(AssetContract.locationCountryColumn[0], items[10]);
                    contentValues.put(AssetContract.locationLongitudeColumn[0], items[11]);
                    contentValues.put(AssetContract.locationLatitudeColumn[0], items[12]);
                    contentValues.put(AssetContract.locationBarcodeColumn[0], items[13]);
                    db.insert(AssetContract.locationTable[0], null, contentValues);
                }
            }
            myreader.close();
        } catch (Exception ex) {
        }

        try {
            // default assets
            BufferedReader myreader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(2131820548)));
            String line = "";

            // Asset rows need at least 38 fields; field i goes to the i-th column of the asset
            // transfer list in onUpgrade, so this file and that list share one column order.
            ContentValues contentValues = new ContentValues();

            while (null != (line = myreader.readLine())) {
                String[] items = line.split("\t", -1);
                if (NumberUtils.isNumeric(items[0])) {
                    contentValues.put(AssetContract.assetIdColumn[0], items[0]);
                    contentValues.put(AssetContract.assetCategoryIdColumn[0], items[1]);
                    contentValues.put(AssetContract.assetLocationIdColumn[0], items[2]);
                    contentValues.put(AssetContract.assetValueColumn[0], items[3]);
                    contentValues.put(AssetContract.assetNameColumn[0], items[4]);
                    // Field 5 is skipped here, the same way field 3 is for categories and
                    // locations, and the load time is stored in its place.
                    contentValues.put(AssetContract.assetModifiedColumn[0], AppConstants.formatCompactDateTime.format(new Date()));
                    contentValues.put(AssetContract.assetDescriptionColumn[0], items[6]);
                    contentValues.put(AssetContract.assetBarcode1Column[0], items[7]);
                    contentValues.put(AssetContract.assetBarcode2Column[0], items[8]);
                    contentValues.put(AssetContract.assetYearBoughtColumn[0], items[9]);
                    contentValues.put(AssetContract.assetIsbnColumn[0], items[10]);
                    contentValues.put(AssetContract.assetMakerColumn[0], items[11]);
                    contentValues.put(AssetContract.assetBrandColumn[0], items[12]);
                    contentValues.put(AssetContract.assetQuantityColumn[0], items[13]);
                    contentValues.put(AssetContract.assetInUseColumn[0], items[14]);
                    contentValues.put(AssetContract.assetPriceColumn[0], items[15]);
                    contentValues.put(AssetContract.assetDiscountColumn[0], items[16]);
                    contentValues.put(AssetContract.assetReceiptNumberColumn[0], items[17]);
                    contentValues.put(AssetContract.assetPurchaseDateColumn[0], items[18]);
                    contentValues.put(AssetContract.assetPurchaseFromColumn[0], items[19]);
                    contentValues.put(AssetContract.assetTaxColumn[0], items[20]);
                    contentValues.put(AssetContract.assetNetAmountColumn[0], items[21]);
                    contentValues.put(AssetContract.assetGrossAmountColumn[0], items[22]);
                    contentValues.put(AssetContract.assetLifespanColumn[0], items[23]);
                    contentValues.put(AssetContract.assetStatusIdColumn[0], items[24]);
                    contentValues.put(AssetContract.assetStatusNoteColumn[0], items[25]);
                    contentValues.put(AssetContract.assetQualityColumn[0], items[26]);
                    contentValues.put(AssetContract.assetExtra0Column[0], items[27]);
                    contentValues.put(AssetContract.assetExtra1Column[0], items[28]);
                    contentValues.put(AssetContract.assetExtra2Column[0], items[29]);
                    contentValues.put(AssetContract.assetExtra3Column[0], items[30]);
                    contentValues.put(AssetContract.assetExtra4Column[0], items[31]);
                    contentValues.put(AssetContract.assetExtra5Column[0], items[32]);
                    contentValues.put(AssetContract.assetExtra6Column[0], items[33]);
                    contentValues.put(AssetContract.assetExtra7Column[0], items[34]);
                    contentValues.put(AssetContract.assetExtra8Column[0], items[35]);
                    contentValues.put(AssetContract.assetExtra9Column[0], items[36]);
                    contentValues.put(AssetContract.assetParentColumn[0], items[37]);
                    db.insert(AssetContract.assetTable[0], null, contentValues);
                }
            }
            myreader.close();
        } catch (Exception ex) {
        }

        try {
            // default statuses
            BufferedReader myreader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(2131820549)));
            String line = "";

            // Status rows need five fields, put in the order id, name, color, description and
            // is-action flag.
            ContentValues contentValues = new ContentValues();

            contentValues.put(AssetContract.statusIdColumn[0], "0");
            contentValues.put(AssetContract.statusNameColumn[0], "--Select a status--");
            contentValues.put(AssetContract.statusColorColumn[0], "none");
            contentValues.put(AssetContract.statusDescriptionColumn[0], "none");
            contentValues.put(AssetContract.statusIsActionColumn[0], "0");

            while (null != (line = myreader.readLine())) {
                String[] items = line.split("\t", -1);
                if (NumberUtils.isNumeric(items[0])) {
                    contentValues.put(AssetContract.statusIdColumn[0], items[0]);
                    contentValues.put(AssetContract.statusNameColumn[0], items[1]);
                    contentValues.put(AssetContract.statusColorColumn[0], items[2]);
                    contentValues.put(AssetContract.statusDescriptionColumn[0], items[3]);
                    contentValues.put(AssetContract.statusIsActionColumn[0], items[4]);
                    db.insert(AssetContract.statusTable[0], null, contentValues);
                }
            }
            myreader.close();
        } catch (Exception ex) {
        }

        try {
            // default maintenance entries
            BufferedReader myreader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(2131820547)));
            String line = "";

            // Maintenance rows need at least 24 fields, matching the 24-column maintenance
            // transfer list in onUpgrade position by position.
            ContentValues contentValues = new ContentValues();

            while (null != (line = myreader.readLine())) {
                String[] items = line.split("\t", -1);
                if (NumberUtils.isNumeric(items[0])) {
                    contentValues.put(AssetContract.maintenanceIdColumn[0], items[0]);
                    contentValues.put(AssetContract.maintenanceAssetIdColumn[0], items[1]);
                    contentValues.put(AssetContract.maintenanceCostColumn[0], items[2]);
                    // Fields 3 and 4 are never read; the date and time columns get today's date
                    // and the current time from AppConstants.formatCompactDate and
                    // formatCompactTime, each formatted from its own new Date().
                    contentValues.put(AssetContract.maintenanceDateColumn[0], AppConstants.formatCompactDate.format(new Date()));
                    contentValues.put(AssetContract.maintenanceTimeColumn[0], AppConstants.formatCompactTime.format(new Date()));
                    contentValues.put(AssetContract.maintenanceDescriptionColumn[0], items[5]);
                    contentValues.put(AssetContract.maintenanceExtra00Column[0], items[6]);
                    contentValues.put(AssetContract.maintenanceExtra01Column[0], items[7]);
                    contentValues.put(AssetContract.maintenanceExtra02Column[0], items[8]);
                    contentValues.put(AssetContract.maintenanceExtra03Column[0], items[9]);
                    contentValues.put(AssetContract.maintenanceExtra04Column[0], items[10]);
                    contentValues.put(AssetContract.maintenanceExtra05Column[0], items[11]);
                    contentValues.put(AssetContract.maintenanceExtra06Column[0], items[12]);
                    contentValues.put(AssetContract.maintenanceExtra07Column[0], items[13]);
                    contentValues.put(AssetContract.maintenanceExtra08Column[0], items[14]);
                    contentValues.put(AssetContract.maintenanceExtra09Column[0], items[15]);
                    contentValues.put(AssetContract.maintenanceExtra10Column[0], items[16]);
                    contentValues.put(AssetContract.maintenanceExtra11Column[0], items[17]);
                    contentValues.put(AssetContract.maintenanceExtra12Column[0], items[18]);
                    contentValues.put(AssetContract.maintenanceExtra13Column[0], items[19]);
                    contentValues.put(AssetContract.maintenanceExtra14Column[0], items[20]);
                    contentValues.put(AssetContract.maintenanceExtra15Column[0], items[21]);
                    contentValues.put(AssetContract.maintenanceExpiryDateColumn[0], items[22]);
                    contentValues.put(AssetContract.maintenanceReminderColumn[0], items[23]);
                    db.insert(AssetContract.maintenanceTable[0], null, contentValues);
                }
            }
            myreader.close();
        } catch (Exception ex) {
        }

    }

    //check if a table exists before insert values
    private static boolean tableExists(SQLiteDatabase database, String tableName) {
        // Returns whether sqlite_master lists a table with exactly this name. Null arguments and a
        // closed database give false, and so does any exception during the query, because
        // tableCount then stays 0.
        if (tableName == null || database == null) {
            return false;
        }
        int tableCount = 0;
        // The name is bound as a parameter rather than concatenated, and the type filter leaves
        // out indexes, views and triggers that might share the name.
        String sqlQueryTableExists = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";

        try {
            if (!database.isOpen()) {
                return false;
            } else {
                // The two strings bind to the two ? placeholders in order: type first, then name.
                Cursor cursor = database.rawQuery(sqlQueryTableExists, new String[]{"table", tableName});
                // COUNT(*) returns one row, so for a name found once the count is 1 and the method
                // returns true, while an unknown name gives 0 and false.
                if (cursor.moveToFirst()) {
                    tableCount = cursor.getInt(0);
                }
                cursor.close();
            }

        } catch (Exception Ex) {
        }

        return tableCount > 0;
    }

    /*drop the backup tables if they exist
     * @param: SQLiteDatabase=database holding the backup tables
     */
    private static void dropBackupTables(SQLiteDatabase database) {
        // Every statement uses IF EXISTS, so the call does nothing for backup tables that are
        // missing. Each backup name is the live table name with "_bk" appended, matching the names
        // onUpgrade creates and checks.
        database.execSQL("DROP TABLE IF EXISTS " + AssetContract.categoryTable[0] + "_bk");
        database.execSQL("DROP TABLE IF EXISTS " + AssetContract.locationTable[0] + "_bk");
        database.execSQL("DROP TABLE IF EXISTS " + AssetContract.assetTable[0] + "_bk");
        database.execSQL("DROP TABLE IF EXISTS " + AssetContract.statusTable[0] + "_bk");
        database.execSQL("DROP TABLE IF EXISTS " + AssetContract.maintenanceTable[0] + "_bk");
        database.execSQL("DROP TABLE IF EXISTS " + AssetContract.listTable[0] + "_bk");
        database.execSQL("DROP TABLE IF EXISTS " + AssetContract.listItemTable[0] + "_bk");
    }

    /*
     * backup data into "_bk" tables, recreate the table schema and copy the backed up data back
     * @param: SQLiteDatabase=dbName , int=currentDbVersion , int=NewDbVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The steps must run in this order: clear old backups, copy tables to "_bk", drop the live
        // tables, recreate and seed them through onCreate, delete the seeded rows, copy the
        // backups back, then drop the backups. oldVersion and newVersion are not read, so every
        // version change takes the same path.
        try {
            // Clearing first matters because the CREATE TABLE IF NOT EXISTS ... AS SELECT
            // statements below would otherwise keep an existing "_bk" table instead of taking a
            // fresh copy.
            dropBackupTables(database);

            // CREATE TABLE ... AS SELECT copies rows and column order but not keys or constraints.
            // Category, location and asset are copied without a tableExists check, so if one of
            // them is missing this throws and the catch at the end fails the upgrade.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + AssetContract.categoryTable[0] + "_bk AS  SELECT * FROM " + AssetContract.categoryTable[0]);
            database.execSQL("CREATE TABLE IF NOT EXISTS " + AssetContract.locationTable[0] + "_bk AS  SELECT * FROM " + AssetContract.locationTable[0]);
            database.execSQL("CREATE TABLE IF NOT EXISTS " + AssetContract.assetTable[0] + "_bk AS  SELECT * FROM " + AssetContract.assetTable[0]);
            // The other four tables are backed up only when present, so a database without them
            // still upgrades; their restore steps later check for the "_bk" copy for the same
            // reason.
            if (tableExists(database, AssetContract.statusTable[0]))
                database.execSQL("CREATE TABLE IF NOT EXISTS " + AssetContract.statusTable[0] + "_bk AS  SELECT * FROM " + AssetContract.statusTable[0]);

            if (tableExists(database, AssetContract.maintenanceTable[0]))
                database.execSQL("CREATE TABLE IF NOT EXISTS " + AssetContract.maintenanceTable[0] + "_bk AS  SELECT * FROM " + AssetContract.maintenanceTable[0]);

            if (tableExists(database, AssetContract.listTable[0]))
                database.execSQL("CREATE TABLE IF NOT EXISTS " + AssetContract.listTable[0] + "_bk AS  SELECT * FROM " + AssetContract.listTable[0]);

            if (tableExists(database, AssetContract.listItemTable[0]))
                database.execSQL("CREATE TABLE IF NOT EXISTS " + AssetContract.listItemTable[0] + "_bk AS  SELECT * FROM " + AssetContract.listItemTable[0]);


            // Dropping all seven live tables lets onCreate rebuild them from the current
            // TableSchema definitions.
            database.execSQL("DROP TABLE IF EXISTS " + AssetContract.categoryTable[0]);
            database.execSQL("DROP TABLE IF EXISTS " + AssetContract.locationTable[0]);
            database.execSQL("DROP TABLE IF EXISTS " + AssetContract.assetTable[0]);
            database.execSQL("DROP TABLE IF EXISTS " + AssetContract.statusTable[0]);
            database.execSQL("DROP TABLE IF EXISTS " + AssetContract.maintenanceTable[0]);
            database.execSQL("DROP TABLE IF EXISTS " + AssetContract.listTable[0]);
            database.execSQL("DROP TABLE IF EXISTS " + AssetContract.listItemTable[0]);

            // Besides recreating tables, onCreate reloads the default rows from the raw resources;
            // its empty catches mean a failed default import does not stop the upgrade.
            onCreate(database);

            // The freshly seeded defaults are removed so that only backed-up rows come back and
            // the restored data is not mixed with default rows.
            database.execSQL("DELETE FROM " + AssetContract.categoryTable[0]);
            database.execSQL("DELETE FROM " + AssetContract.locationTable[0]);
            database.execSQL("DELETE FROM " + AssetContract.assetTable[0]);

            // Guarded with tableExists, so a table that the rebuilt schema does not contain does
            // not make DELETE throw.
            if (tableExists(database, AssetContract.statusTable[0]))
                database.execSQL("DELETE FROM " + AssetContract.statusTable[0]);

            if (tableExists(database, AssetContract.maintenanceTable[0]))
                database.execSQL("DELETE FROM " + AssetContract.maintenanceTable[0]);

            if (tableExists(database, AssetContract.listTable[0]))
                database.execSQL("DELETE FROM " + AssetContract.listTable[0]);

            if (tableExists(database, AssetContract.listItemTable[0]))
                database.execSQL("DELETE FROM " + AssetContract.listItemTable[0]);


            // Categories are restored with SELECT * and no column list, which works only while the
            // new category table has the same number of columns, in the same order, as the backup.
            database.execSQL("INSERT INTO " + AssetContract.categoryTable[0] + " SELECT * FROM " + AssetContract.categoryTable[0] + "_bk");

            // The location restore names its target columns, so the new table may hold extra
            // columns, which then get their defaults; these 14 names must match, in order, the
            // backup's columns, because SELECT * supplies values by position, so the backup's
            // third column lands in the name column.
            String transferList = AssetContract.locationIdColumn[0] + "," + AssetContract.locationParentColumn[0] + "," + AssetContract.locationNameColumn[0] + "," +
                    AssetContract.locationModifiedColumn[0] + "," + AssetContract.locationDescriptionColumn[0] + "," + AssetContract.locationAddress1Column[0] + "," +
                    AssetContract.locationAddress2Column[0] + "," + AssetContract.locationCityColumn[0] + "," + AssetContract.locationRegionColumn[0] + "," +
                    AssetContract.locationPostcodeColumn[0] + "," + AssetContract.locationCountryColumn[0] + ","
                    + AssetContract.locationLongitudeColumn[0] + "," + AssetContract.locationLatitudeColumn[0] + "," + AssetContract.locationBarcodeColumn[0];

            // The built statement has the form INSERT INTO <location table>(id, parent, name, ...,
            // barcode ) SELECT * FROM <location table>_bk, using the column names from
            // AssetContract.
            String sqlQuery = "INSERT INTO " + AssetContract.locationTable[0] + "(" + transferList + " ) " + "SELECT * FROM " + AssetContract.locationTable[0] + "_bk";
            database.execSQL(sqlQuery);

            // Same positional mapping for assets: 38 columns, in the same order as fields 0 to 37
            // of the default asset file read by onCreate.
            transferList = AssetContract.assetIdColumn[0] + "," + AssetContract.assetCategoryIdColumn[0] + "," + AssetContract.assetLocationIdColumn[0] + "," +
                    AssetContract.assetValueColumn[0] + "," + AssetContract.assetNameColumn[0] + "," + AssetContract.assetModifiedColumn[0] + "," +
                    AssetContract.assetDescriptionColumn[0] + "," + AssetContract.assetBarcode1Column[0] + "," + AssetContract.assetBarcode2Column[0] + "," +
                    AssetContract.assetYearBoughtColumn[0] + "," + AssetContract.assetIsbnColumn[0] + "," + AssetContract.assetMakerColumn[0] + "," +
                    AssetContract.assetBrandColumn[0] + "," + AssetContract.assetQuantityColumn[0] + "," + AssetContract.assetInUseColumn[0] + "," +
                    AssetContract.assetPriceColumn[0] + "," + AssetContract.assetDiscountColumn[0] + "," + AssetContract.assetReceiptNumberColumn[0] + "," +
                    AssetContract.assetPurchaseDateColumn[0] + "," + AssetContract.assetPurchaseFromColumn[0] + "," + AssetContract.assetTaxColumn[0] + "," +
                    AssetContract.assetNetAmountColumn[0] + "," + AssetContract.assetGrossAmountColumn[0] + "," + AssetContract.assetLifespanColumn[0] + "," + AssetContract.assetStatusIdColumn[0] + "," + AssetContract.assetStatusNoteColumn[0] + "," +
                    AssetContract.assetQualityColumn[0] + "," + AssetContract.assetExtra0Column[0] + "," + AssetContract.assetExtra1Column[0] + "," +
                    AssetContract.assetExtra2Column[0] + "," + AssetContract.assetExtra3Column[0] + "," + AssetContract.assetExtra4Column[0] + "," +
                    AssetContract.assetExtra5Column[0] + "," + AssetContract.assetExtra6Column[0] + "," + AssetContract.assetExtra7Column[0] + "," +
                    AssetContract.assetExtra8Column[0] + "," + AssetContract.assetExtra9Column[0] + "," + AssetContract.assetParentColumn[0];

            database.execSQL("INSERT INTO " + AssetContract.assetTable[0] + "(" + transferList + " ) SELECT * FROM " + AssetContract.assetTable[0] + "_bk");

            // Status is restored, like categories, without a column list, so its backup and new
            // table must line up exactly. The check uses the "_bk" name because only the backup
            // shows whether the old database had this table.
            if (tableExists(database, AssetContract.statusTable[0] + "_bk"))
                database.execSQL("INSERT INTO " + AssetContract.statusTable[0] + " SELECT * FROM " + AssetContract.statusTable[0] + "_bk");

            if (tableExists(database, AssetContract.maintenanceTable[0] + "_bk")) {
                // 24 maintenance columns, in the order of fields 0 to 23 of the default
                // maintenance file; restored rows keep their saved date and time values.
                transferList = AssetContract.maintenanceIdColumn[0] + "," + AssetContract.maintenanceAssetIdColumn[0] + "," + AssetContract.maintenanceCostColumn[0] + "," +
                        AssetContract.maintenanceDateColumn[0] + "," + AssetContract.maintenanceTimeColumn[0] + "," + AssetContract.maintenanceDescriptionColumn[0] + "," +
                        AssetContract.maintenanceExtra00Column[0] + "," + AssetContract.maintenanceExtra01Column[0] + "," + AssetContract.maintenanceExtra02Column[0] + "," +
                        AssetContract.maintenanceExtra03Column[0] + "," + AssetContract.maintenanceExtra04Column[0] + "," + AssetContract.maintenanceExtra05Column[0] + "," +
                        AssetContract.maintenanceExtra06Column[0] + "," + AssetContract.maintenanceExtra07Column[0] + "," + AssetContract.maintenanceExtra08Column[0] + "," +
                        AssetContract.maintenanceExtra09Column[0] + "," + AssetContract.maintenanceExtra10Column[0] + "," + AssetContract.maintenanceExtra11Column[0] + "," +
                        AssetContract.maintenanceExtra12Column[0] + "," + AssetContract.maintenanceExtra13Column[0] + "," + AssetContract.maintenanceExtra14Column[0] + "," +
                        AssetContract.maintenanceExtra15Column[0] + "," + AssetContract.maintenanceExpiryDateColumn[0] + "," + AssetContract.maintenanceReminderColumn[0];

                sqlQuery = "INSERT INTO " + AssetContract.maintenanceTable[0] + "(" + transferList + " ) SELECT * FROM " + AssetContract.maintenanceTable[0] + "_bk";
                database.execSQL(sqlQuery);
            }

            if (tableExists(database, AssetContract.listTable[0] + "_bk")) {
                // List and list item rows are restored through three named columns each, so each
                // backup has to supply exactly three columns in this order.
                transferList = AssetContract.listIdColumn[0] + "," + AssetContract.listNameColumn[0] + ","
                        + AssetContract.listDescriptionColumn[0];

                sqlQuery = "INSERT INTO " + AssetContract.listTable[0] + "(" + transferList + " ) SELECT * FROM " + AssetContract.listTable[0] + "_bk";
                database.execSQL(sqlQuery);
            }

            if (tableExists(database, AssetContract.listItemTable[0] + "_bk")) {
                transferList = AssetContract.listItemIdColumn[0] + "," + AssetContract.listItemListIdColumn[0] + ","
                        + AssetContract.listItemAssetIdColumn[0];

                sqlQuery = "INSERT INTO " + AssetContract.listItemTable[0] + "(" + transferList + " ) SELECT * FROM " + AssetContract.listItemTable[0] + "_bk";
                database.execSQL(sqlQuery);
            }


            // Reached only when every step above succeeded; removes the seven backup copies.
            dropBackupTables(database);

        } catch (Exception ex) {
            // Wrapping in RuntimeException lets any failure leave onUpgrade; SQLiteOpenHelper runs
            // onUpgrade inside a transaction and records the new version only when it returns
            // normally, so a failed upgrade is rolled back and attempted again on the next open.
            throw new RuntimeException(ex);
        }
    }

}
