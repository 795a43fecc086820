/*
 * Builds SQLite CREATE TABLE statements for eight tables as string constants, taking every table
 * and column name from element zero of the matching AssetContract array. None of the statements
 * declares a foreign key, so they can run in any order. IF NOT EXISTS skips a table that is
 * already there and leaves its old columns as they were, so a column added here never reaches a
 * database that already has that table. The strings are assembled once, when the class is
 * initialized, because array elements are not compile-time constants.
 */
package app.assetdb;

import android.provider.BaseColumns;

/**
 * Holds only static strings. Being abstract, it cannot be created with new, and its
 * package-private fields can be read only from code in app.assetdb.
 */
public abstract class TableSchema implements BaseColumns {
    /**
     * Category table. The key is declared as a table-level PRIMARY KEY on a column typed exactly
     * INTEGER, which SQLite treats as an alias for the rowid, so an insert that leaves the id null
     * or omits it gets the next free id. The parent column is a plain integer that the database
     * does not check against any other row.
     */
    final static String CREATE_SQL_ONE =
            "CREATE TABLE IF NOT EXISTS " + AssetContract.categoryTable[0]
                    + "("
                    + AssetContract.categoryIdColumn[0] + " INTEGER,"
                    + AssetContract.categoryParentColumn[0] + " INTEGER,"
                    + AssetContract.categoryNameColumn[0] + " text,"
                    + AssetContract.categoryModifiedColumn[0] + " text,"
                    + AssetContract.categoryDescriptionColumn[0] + " text,"
                    + "PRIMARY KEY (" + AssetContract.categoryIdColumn[0] + "))";
    /**
     * Event table. Cost and the date and time columns have text affinity, so comparisons and ORDER
     * BY are lexical: '10' sorts before '9', and a date column follows time order only if its
     * values are written in a fixed-width, year-first form.
     */
    final static String CREATE_SQL_TWO =
            "CREATE TABLE IF NOT EXISTS " + AssetContract.eventTable[0]
                    + "("
                    + AssetContract.eventIdColumn[0] + " INTEGER,"
                    + AssetContract.eventAssetIdColumn[0] + " INTEGER,"
                    + AssetContract.eventDateColumn[0] + " text,"
                    + AssetContract.eventTimeColumn[0] + " text,"
                    + AssetContract.eventStatusColumn[0] + " text,"
                    + AssetContract.eventPersonColumn[0] + " text,"
                    + AssetContract.eventCostColumn[0] + " text,"
                    + AssetContract.eventDueDateColumn[0] + " text,"
                    + AssetContract.eventReturnedDateColumn[0] + " text,"
                    + AssetContract.eventNoteColumn[0] + " text,"
                    + "PRIMARY KEY (" + AssetContract.eventIdColumn[0] + "))";
    /**
     * Location table. Longitude and latitude are stored as text, so a numeric range query on them
     * needs a CAST, or it compares strings character by character. Like the category table, it has
     * an integer parent column that nothing enforces.
     */
    final static String CREATE_SQL_THREE =
            "CREATE TABLE IF NOT EXISTS " + AssetContract.locationTable[0]
                    + "("
                    + AssetContract.locationIdColumn[0] + " INTEGER,"
                    + AssetContract.locationParentColumn[0] + " INTEGER,"
                    + AssetContract.locationNameColumn[0] + " text,"
                    + AssetContract.locationModifiedColumn[0] + " text,"
                    + AssetContract.locationDescriptionColumn[0] + " text,"
                    + AssetContract.locationAddress1Column[0] + " text,"
                    + AssetContract.locationAddress2Column[0] + " text,"
                    + AssetContract.locationCityColumn[0] + " text,"
                    + AssetContract.locationRegionColumn[0] + " text,"
                    + AssetContract.locationPostcodeColumn[0] + " text,"
                    + AssetContract.locationCountryColumn[0] + " text,"
                    + AssetContract.locationLongitudeColumn[0] + " text,"
                    + AssetContract.locationLatitudeColumn[0] + " text,"
                    + AssetContract.locationBarcodeColumn[0] + " text,"
                    + "PRIMARY KEY (" + AssetContract.locationIdColumn[0] + "))";
    /**
     * Linking table between the list and asset ids. Only the row id is a key, and the pair of list
     * id and asset id is not unique, so the same asset can be stored twice in one list unless the
     * inserting code prevents it.
     */
    final static String CREATE_SQL_FOUR =
            "CREATE TABLE IF NOT EXISTS " + AssetContract.listItemTable[0]
                    + "("
                    + AssetContract.listItemIdColumn[0] + " INTEGER,"
                    + AssetContract.listItemListIdColumn[0] + " INTEGER,"
                    + AssetContract.listItemAssetIdColumn[0] + " INTEGER,"
                    + "PRIMARY KEY (" + AssetContract.listItemIdColumn[0] + "))";
    /**
     * List table. SQLite ignores the 45 in varchar(45) and gives these columns text affinity, so a
     * 100-character name is stored in full, with no truncation or error.
     */
    final static String CREATE_SQL_FIVE =
            "CREATE TABLE IF NOT EXISTS " + AssetContract.listTable[0]
                    + "("
                    + AssetContract.listIdColumn[0] + " INTEGER,"
                    + AssetContract.listNameColumn[0] + " varchar(45),"
                    + AssetContract.listDescriptionColumn[0] + " varchar(45),"
                    + "PRIMARY KEY (" + AssetContract.listIdColumn[0] + "))";
    /**
     * Maintenance table, with sixteen spare text columns numbered 00 to 15 between the description
     * and the expiry date. A new column has to be added both to AssetContract and to this string,
     * and IF NOT EXISTS means an installed database will not receive it.
     */
    final static String CREATE_SQL_SIX =
            "CREATE TABLE IF NOT EXISTS " + AssetContract.maintenanceTable[0]
                    + "("
                    + AssetContract.maintenanceIdColumn[0] + " INTEGER,"
                    + AssetContract.maintenanceAssetIdColumn[0] + " INTEGER,"
                    + AssetContract.maintenanceCostColumn[0] + " text,"
                    + AssetContract.maintenanceDateColumn[0] + " text,"
                    + AssetContract.maintenanceTimeColumn[0] + " text,"
                    + AssetContract.maintenanceDescriptionColumn[0] + " text,"
                    + AssetContract.maintenanceExtra00Column[0] + " text,"
                    + AssetContract.maintenanceExtra01Column[0] + " text,"
                    + AssetContract.maintenanceExtra02Column[0] + " text,"
                    + AssetContract.maintenanceExtra03Column[0] + " text,"
                    + AssetContract.maintenanceExtra04Column[0] + " text,"
                    + AssetContract.maintenanceExtra05Column[0] + " text,"
                    + AssetContract.maintenanceExtra06Column[0] + " text,"
                    + AssetContract.maintenanceExtra07Column[0] + " text,"
                    + AssetContract.maintenanceExtra08Column[0] + " text,"
                    + AssetContract.maintenanceExtra09Column[0] + " text,"
                    + AssetContract.maintenanceExtra10Column[0] + " text,"
                    + AssetContract.maintenanceExtra11Column[0] + " text,"
                    + AssetContract.maintenanceExtra12Column[0] + " text,"
                    + AssetContract.maintenanceExtra13Column[0] + " text,"
                    + AssetContract.maintenanceExtra14Column[0] + " text,"
                    + AssetContract.maintenanceExtra15Column[0] + " text,"
                    + AssetContract.maintenanceExpiryDateColumn[0] + " text,"
                    + AssetContract.maintenanceReminderColumn[0] + " text,"
                    + "PRIMARY KEY (" + AssetContract.maintenanceIdColumn[0] + "))";
    /**
     * Asset table. Quantity and the category, location, status and parent ids are the integer
     * columns; the money fields (value, price, discount, tax, net and gross amount) are text and
     * compare as strings. The status id has the same integer type as the status table's key, but
     * no constraint links the two, so a dangling id is accepted.
     */
    final static String CREATE_SQL_SEVEN =
            "CREATE TABLE IF NOT EXISTS " + AssetContract.assetTable[0]
                    + "("
                    + AssetContract.assetIdColumn[0] + " INTEGER,"
                    + AssetContract.assetCategoryIdColumn[0] + " INTEGER,"
                    + AssetContract.assetLocationIdColumn[0] + " INTEGER,"
                    + AssetContract.assetValueColumn[0] + " text,"
                    + AssetContract.assetNameColumn[0] + " text,"
                    + AssetContract.assetModifiedColumn[0] + " text,"
                    + AssetContract.assetDescriptionColumn[0] + " text,"
                    + AssetContract.assetBarcode1Column[0] + " text,"
                    + AssetContract.assetBarcode2Column[0] + " text,"
                    + AssetContract.assetYearBoughtColumn[0] + " text,"
                    + AssetContract.assetIsbnColumn[0] + " text,"
                    + AssetContract.assetMakerColumn[0] + " text,"
                    + AssetContract.assetBrandColumn[0] + " text,"
                    + AssetContract.assetQuantityColumn[0] + " INTEGER,"
                    + AssetContract.assetInUseColumn[0] + " text,"
                    + AssetContract.assetPriceColumn[0] + " text,"
                    + AssetContract.assetDiscountColumn[0] + " text,"
                    + AssetContract.assetReceiptNumberColumn[0] + " text,"
                    + AssetContract.assetPurchaseDateColumn[0] + " text,"
                    + AssetContract.assetPurchaseFromColumn[0] + " text,"
                    + AssetContract.assetTaxColumn[0] + " text,"
                    + AssetContract.assetNetAmountColumn[0] + " text,"
                    + AssetContract.assetGrossAmountColumn[0] + " text,"
                    + AssetContract.assetLifespanColumn[0] + " text,"
                    + AssetContract.assetStatusIdColumn[0] + " INTEGER,"
                    + AssetContract.assetStatusNoteColumn[0] + " text,"
                    + AssetContract.assetQualityColumn[0] + " text,"
                    + AssetContract.assetExtra0Column[0] + " text,"
                    + AssetContract.assetExtra1Column[0] + " text,"
                    + AssetContract.assetExtra2Column[0] + " text,"
                    + AssetContract.assetExtra3Column[0] + " text,"
                    + AssetContract.assetExtra4Column[0] + " text,"
                    + AssetContract.assetExtra5Column[0] + " text,"
                    + AssetContract.assetExtra6Column[0] + " text,"
                    + AssetContract.assetExtra7Column[0] + " text,"
                    + AssetContract.assetExtra8Column[0] + " text,"
                    + AssetContract.assetExtra9Column[0] + " text,"
                    + AssetContract.assetParentColumn[0] + " INTEGER,"
                    + "PRIMARY KEY (" + AssetContract.assetIdColumn[0] + "))";
    /**
     * Status table. SQLite has no boolean type, so the is-action column is a plain INTEGER and
     * accepts any integer value, not only 0 and 1.
     */
    final static String CREATE_SQL_EIGHT =
            "CREATE TABLE IF NOT EXISTS " + AssetContract.statusTable[0]
                    + "("
                    + AssetContract.statusIdColumn[0] + " INTEGER,"
                    + AssetContract.statusNameColumn[0] + " text,"
                    + AssetContract.statusColorColumn[0] + " text,"
                    + AssetContract.statusDescriptionColumn[0] + " text,"
                    + AssetContract.statusIsActionColumn[0] + " INTEGER,"
                    + "PRIMARY KEY (" + AssetContract.statusIdColumn[0] + "))";
}
