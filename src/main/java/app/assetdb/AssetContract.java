/*
 * Defines nine tables as paired name-and-label arrays: categories, events, fields, locations, list
 * items, lists, maintenance, assets and statuses. Eight tables take their key column from
 * BaseColumns._ID. Every other column name is the five-letter table name, an underscore and a
 * four-character suffix. Links between tables show up as repeated suffixes: ccod, lcod, lscd and
 * ascd. The nested Extras class holds intent extra keys, which are separate from the schema.
 */
package app.assetdb;

import android.provider.BaseColumns;

/* Database schema: each entry holds a table or column name followed by its display label. */
public abstract class AssetContract implements BaseColumns {

    /**
     * Category rows can name a parent category through categoryParentColumn, and
     * assetCategoryIdColumn reuses the same ccod suffix on the asset side.
     */
    public static final String[] categoryTable = new String[] {"ascat", "categories"};
    /**
     * BaseColumns._ID is the standard _id name, so each table that uses it has a key with the same
     * name, and a joined query needs the table name to tell these keys apart.
     */
    public static final String[] categoryIdColumn = new String[] {BaseColumns._ID, "Category Id"};
    public static final String[] categoryParentColumn = new String[] {"ascat_ccod", "Parent category"};
    public static final String[] categoryNameColumn = new String[] {"ascat_name", "Name"};
    /**
     * Labelled Modified although the suffix is cred; categories, locations and assets each carry
     * one such column, as a single value rather than split into date and time.
     */
    public static final String[] categoryModifiedColumn = new String[] {"ascat_cred", "Modified"};
    public static final String[] categoryDescriptionColumn = new String[] {"ascat_desc", "Description"};

    public static final String[] eventTable = new String[] {"asevt", "events"};
    public static final String[] eventIdColumn = new String[] {BaseColumns._ID, "Id"};
    /**
     * The ascd suffix also marks the asset reference in list items and maintenance, and the parent
     * asset in the asset table itself.
     */
    public static final String[] eventAssetIdColumn = new String[] {"asevt_ascd", "Asset Id"};
    public static final String[] eventDateColumn = new String[] {"asevt_date", "Date"};
    public static final String[] eventTimeColumn = new String[] {"asevt_time", "Time"};
    /**
     * Here stan is labelled Status, while in the asset table asrec_stan is labelled Status note
     * and the status reference itself is asrec_stac.
     */
    public static final String[] eventStatusColumn = new String[] {"asevt_stan", "Status"};
    public static final String[] eventPersonColumn = new String[] {"asevt_prsn", "Person"};
    public static final String[] eventCostColumn = new String[] {"asevt_cost", "Cost"};
    /**
     * Due and returned dates sit beside the event date; the event and maintenance tables keep date
     * and time in separate columns.
     */
    public static final String[] eventDueDateColumn = new String[] {"asevt_dued", "Due Date"};
    public static final String[] eventReturnedDateColumn = new String[] {"asevt_retd", "Returned Date"};
    public static final String[] eventNoteColumn = new String[] {"asevt_note", "Note"};

    /**
     * The only one of the nine tables without a BaseColumns._ID entry; its first listed column is
     * fieldCodeColumn.
     */
    public static final String[] fieldTable = new String[] {"asfld", "fields"};
    public static final String[] fieldCodeColumn = new String[] {"asfld_code", "Code"};
    public static final String[] fieldNameColumn = new String[] {"asfld_name", "Name"};
    /**
     * The iuse suffix also appears in assetInUseColumn, labelled In use there but Show here, so a
     * suffix only identifies a column within its own table.
     */
    public static final String[] fieldShowColumn = new String[] {"asfld_iuse", "Show"};
    public static final String[] fieldNewNameColumn = new String[] {"asfld_nnam", "New name"};
    public static final String[] fieldValueListColumn = new String[] {"asfld_vlst", "Value list"};
    public static final String[] fieldTypeColumn = new String[] {"asfld_type", "Type"};
    public static final String[] fieldRankColumn = new String[] {"asfld_rank", "Rank"};

    public static final String[] locationTable = new String[] {"asloc", "locations"};
    public static final String[] locationIdColumn = new String[] {BaseColumns._ID, "Location Id"};
    /**
     * Same parent pattern as categories: lcod marks the parent location here and the asset's
     * location in assetLocationIdColumn.
     */
    public static final String[] locationParentColumn = new String[] {"asloc_lcod", "Parent location"};
    public static final String[] locationNameColumn = new String[] {"asloc_name", "Name"};
    public static final String[] locationModifiedColumn = new String[] {"asloc_cred", "Modified"};
    public static final String[] locationDescriptionColumn = new String[] {"asloc_desc", "Description"};
    public static final String[] locationAddress1Column = new String[] {"asloc_add1", "Address line 1"};
    public static final String[] locationAddress2Column = new String[] {"asloc_add2", "Address line 2"};
    /**
     * The constant names and the stored names differ: city is asloc_add3 and county or state is
     * asloc_add4, so always take the name from index 0 rather than inferring it from the constant.
     */
    public static final String[] locationCityColumn = new String[] {"asloc_add3", "City"};
    public static final String[] locationRegionColumn = new String[] {"asloc_add4", "County or State"};
    public static final String[] locationPostcodeColumn = new String[] {"asloc_zpcd", "Zip code or postcode"};
    public static final String[] locationCountryColumn = new String[] {"asloc_cnty", "Country"};
    public static final String[] locationLongitudeColumn = new String[] {"asloc_long", "Longitude"};
    public static final String[] locationLatitudeColumn = new String[] {"asloc_latt", "Latitude"};
    public static final String[] locationBarcodeColumn = new String[] {"asloc_brcd", "Barcode"};

    /**
     * Each list item row joins a list, through lscd, to an asset, through ascd.
     */
    public static final String[] listItemTable = new String[] {"aslsi", "listItems"};
    public static final String[] listItemIdColumn = new String[] {BaseColumns._ID, "Id"};
    public static final String[] listItemListIdColumn = new String[] {"aslsi_lscd", "List Id"};
    /**
     * Labels such as Id, Name and Description repeat across tables, so a label alone does not
     * identify a column; pair it with its table.
     */
    public static final String[] listItemAssetIdColumn = new String[] {"aslsi_ascd", "Asset Id"};

    public static final String[] listTable = new String[] {"aslst", "lists"};
    public static final String[] listIdColumn = new String[] {BaseColumns._ID, "Id"};
    public static final String[] listNameColumn = new String[] {"aslst_name", "Name"};
    public static final String[] listDescriptionColumn = new String[] {"aslst_desc", "Description"};

    /**
     * Maintenance has 24 entries, counting the id, the asset reference and sixteen extra columns.
     */
    public static final String[] maintenanceTable = new String[] {"asmtl", "maintenance"};
    public static final String[] maintenanceIdColumn = new String[] {BaseColumns._ID, "Id"};
    public static final String[] maintenanceAssetIdColumn = new String[] {"asmtl_ascd", "Asset Id"};
    public static final String[] maintenanceCostColumn = new String[] {"asmtl_cost", "Cost"};
    public static final String[] maintenanceDateColumn = new String[] {"asmtl_date", "Date"};
    public static final String[] maintenanceTimeColumn = new String[] {"asmtl_time", "Time"};
    public static final String[] maintenanceDescriptionColumn = new String[] {"asmtl_desc", "Description"};
    public static final String[] maintenanceExtra00Column = new String[] {"asmtl_ext0", "Extra field 00"};
    public static final String[] maintenanceExtra01Column = new String[] {"asmtl_ext1", "Extra field 01"};
    public static final String[] maintenanceExtra02Column = new String[] {"asmtl_ext2", "Extra field 02"};
    public static final String[] maintenanceExtra03Column = new String[] {"asmtl_ext3", "Extra field 03"};
    public static final String[] maintenanceExtra04Column = new String[] {"asmtl_ext4", "Extra field 04"};
    public static final String[] maintenanceExtra05Column = new String[] {"asmtl_ext5", "Extra field 05"};
    public static final String[] maintenanceExtra06Column = new String[] {"asmtl_ext6", "Extra field 06"};
    public static final String[] maintenanceExtra07Column = new String[] {"asmtl_ext7", "Extra field 07"};
    public static final String[] maintenanceExtra08Column = new String[] {"asmtl_ext8", "Extra field 08"};
    public static final String[] maintenanceExtra09Column = new String[] {"asmtl_ext9", "Extra field 09"};
    /**
     * The labels run from 00 to 15, but each suffix uses one hex digit, so labels 10 to 15 map to
     * exta to extf; for example, Extra field 12 is asmtl_extc.
     */
    public static final String[] maintenanceExtra10Column = new String[] {"asmtl_exta", "Extra field 10"};
    public static final String[] maintenanceExtra11Column = new String[] {"asmtl_extb", "Extra field 11"};
    public static final String[] maintenanceExtra12Column = new String[] {"asmtl_extc", "Extra field 12"};
    public static final String[] maintenanceExtra13Column = new String[] {"asmtl_extd", "Extra field 13"};
    public static final String[] maintenanceExtra14Column = new String[] {"asmtl_exte", "Extra field 14"};
    public static final String[] maintenanceExtra15Column = new String[] {"asmtl_extf", "Extra field 15"};
    public static final String[] maintenanceExpiryDateColumn = new String[] {"asmtl_expd", "Expiry date"};
    /**
     * Expiry date and reminder are the last two maintenance columns, after the extras.
     */
    public static final String[] maintenanceReminderColumn = new String[] {"asmtl_rmdr", "Reminder"};

    /**
     * The asset table is the widest, with 38 entries counting the id.
     */
    public static final String[] assetTable = new String[] {"asrec", "assets"};
    public static final String[] assetIdColumn = new String[] {BaseColumns._ID, "Asset Id"};
    public static final String[] assetCategoryIdColumn = new String[] {"asrec_ccod", "Category Id"};
    public static final String[] assetLocationIdColumn = new String[] {"asrec_lcod", "Location Id"};
    public static final String[] assetValueColumn = new String[] {"asrec_valu", "Estimated value"};
    public static final String[] assetNameColumn = new String[] {"asrec_name", "Name"};
    public static final String[] assetModifiedColumn = new String[] {"asrec_cred", "Modified"};
    public static final String[] assetDescriptionColumn = new String[] {"asrec_desc", "Description"};
    public static final String[] assetBarcode1Column = new String[] {"asrec_brc1", "Barcode 1"};
    public static final String[] assetBarcode2Column = new String[] {"asrec_brc2", "Barcode 2"};
    public static final String[] assetYearBoughtColumn = new String[] {"asrec_year", "Year bought"};
    public static final String[] assetIsbnColumn = new String[] {"asrec_isbn", "ISBN"};
    public static final String[] assetMakerColumn = new String[] {"asrec_make", "Produced by"};
    public static final String[] assetBrandColumn = new String[] {"asrec_brnd", "Brand"};
    public static final String[] assetQuantityColumn = new String[] {"asrec_qtty", "Quantity"};
    public static final String[] assetInUseColumn = new String[] {"asrec_iuse", "In use"};
    /**
     * Value, price, discount, tax, net amount and gross amount are each stored in their own
     * column.
     */
    public static final String[] assetPriceColumn = new String[] {"asrec_pric", "Price advertised"};
    public static final String[] assetDiscountColumn = new String[] {"asrec_disc", "Discount"};
    public static final String[] assetReceiptNumberColumn = new String[] {"asrec_rcno", "Receipt number"};
    public static final String[] assetPurchaseDateColumn = new String[] {"asrec_pdat", "Purchased on"};
    public static final String[] assetPurchaseFromColumn = new String[] {"asrec_pstr", "Purchase from"};
    public static final String[] assetTaxColumn = new String[] {"asrec_vatx", "Tax or VAT"};
    public static final String[] assetNetAmountColumn = new String[] {"asrec_tamt", "Net amount"};
    public static final String[] assetGrossAmountColumn = new String[] {"asrec_gamt", "Gross amount"};
    public static final String[] assetLifespanColumn = new String[] {"asrec_life", "Lifespan"};
    public static final String[] assetStatusIdColumn = new String[] {"asrec_stac", "Status Id"};
    public static final String[] assetStatusNoteColumn = new String[] {"asrec_stan", "Status note"};
    public static final String[] assetQualityColumn = new String[] {"asrec_qlty", "Quality"};
    /**
     * The asset table has only ten extras, labelled with single digits 0 to 9, unlike the sixteen
     * two-digit maintenance extras.
     */
    public static final String[] assetExtra0Column = new String[] {"asrec_ext0", "Extra field 0"};
    public static final String[] assetExtra1Column = new String[] {"asrec_ext1", "Extra field 1"};
    public static final String[] assetExtra2Column = new String[] {"asrec_ext2", "Extra field 2"};
    public static final String[] assetExtra3Column = new String[] {"asrec_ext3", "Extra field 3"};
    public static final String[] assetExtra4Column = new String[] {"asrec_ext4", "Extra field 4"};
    public static final String[] assetExtra5Column = new String[] {"asrec_ext5", "Extra field 5"};
    public static final String[] assetExtra6Column = new String[] {"asrec_ext6", "Extra field 6"};
    public static final String[] assetExtra7Column = new String[] {"asrec_ext7", "Extra field 7"};
    public static final String[] assetExtra8Column = new String[] {"asrec_ext8", "Extra field 8"};
    public static final String[] assetExtra9Column = new String[] {"asrec_ext9", "Extra field 9"};
    /**
     * asrec_ascd lets an asset name a parent asset, using the same ascd suffix that other tables
     * use for their asset reference.
     */
    public static final String[] assetParentColumn = new String[] {"asrec_ascd", "Parent asset"};

    /**
     * Each status carries a color and an is-for-action flag, and assets refer to a status through
     * assetStatusIdColumn.
     */
    public static final String[] statusTable = new String[] {"assta", "statuses"};
    public static final String[] statusIdColumn = new String[] {BaseColumns._ID, "Id"};
    public static final String[] statusNameColumn = new String[] {"assta_name", "Name"};
    public static final String[] statusColorColumn = new String[] {"assta_colr", "Color"};
    public static final String[] statusDescriptionColumn = new String[] {"assta_desc", "Description"};
    public static final String[] statusIsActionColumn = new String[] {"assta_actn", "Is for action"};

    /** Intent extra keys: the parent record id, and the reminder window a maintenance list shows. */
    public static final class Extras {
        /**
         * Keys are picked by position, so reordering this array changes which extra each index
         * reads and writes.
         */
        public static final String[] KEYS = {"PARENT_RECORD_ID", "REPORT_ITEM"};
    }
}
