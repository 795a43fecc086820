/*
 * Moves asset data in both directions between the app's stores and a spreadsheet workbook, with
 * one sheet per table. createOutputFile must run first. It picks the output file from a storage
 * location code, records where that file lives, and loads or creates the workbook that every
 * export and import method then shares through the workbook field. Each export rebuilds its sheet
 * from scratch, writes a header row and the record rows, and saves the whole workbook. Each import
 * walks a sheet's data rows, has the activity turn them into records, and inserts or updates them
 * in a store. Files go through plain file streams or, when AppSettings.useSaf is set, through
 * storage-access document files and the content resolver.
 */
package info.lanletec.assetmgrutil;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import com.google.gson.GsonBuilder;

import androidx.documentfile.provider.DocumentFile;

import app.assetdb.AssetContract;
import app.assetdb.StorageHelper;
import app.dao.AssetDao;
import lookups.LookupDao;
import util.NumberUtils;
import records.RecordDao;
import app.cloudsync.AppSettings;
import app.cloudsync.TextUtil;

import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asfld.vo.Asfld;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslsi.vo.Aslsi;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one workbook session at a time. The workbook, output file and storage choice set by
 * createOutputFile stay in place for all later sheet calls until createOutputFile runs again.
 */
final class AssetSpreadsheetHandler {
    /**
     * Supplies the content resolver, the custom field lists, the formatting helpers and the pick
     * methods that turn row strings into records, so most of the row layout rules are kept in step
     * with that object.
     */
    private final ActivityParent activity;
    /**
     * Stores that the import methods query by id and then insert into or update. Maintenance
     * records use the activity's own maintenanceDao instead of a store held here.
     */
    private final RecordDao asrecStore;
    private final LookupDao ascatStore;
    private final AssetDao aslocStore;
    private final LookupDao asstaStore;
    private final LookupDao aslstStore;
    private final RecordDao aslsiStore;
    /**
     * Resolves the backup, documents and storage-access folders for output files, and for the
     * folder copy methods restoreBackup and backupFile.
     */
    private final StorageHelper fileStorage;
    /**
     * Checked by every export and import loop. Once it is cancelled the loop stops and the method
     * carries on as if the list had ended. Null means no check is made.
     */
    private AsyncTask<Void, Void, Void> exportTask;
    /**
     * Loaded or created by createOutputFile and shared by all sheet methods. It is null after a
     * failed load, which makes each of those methods return false.
     */
    private Workbook workbook;
    /**
     * Row being filled by the running export. It only has meaning inside a single export call.
     */
    private Row currentRow;
    /**
     * Target of saveWorkbook and loadWorkbook. Only its name is used when storage access is on,
     * because documentFileFor looks documents up by name.
     */
    File outputFile;
    /**
     * Code passed to createOutputFile. documentFileFor compares it with 100003 and 100004 to
     * choose the storage-access folder.
     */
    private int storageLocation;
    /**
     * When true, documentFileFor looks the file up in the reports folder whatever the storage code
     * is.
     */
    private boolean useReportsFolder;

    /**
     * Builds every store and the storage helper up front. No workbook exists until
     * createOutputFile runs.
     */
    AssetSpreadsheetHandler(ActivityParent activity) {
        this.activity = activity;
        this.asrecStore = new RecordDao(activity, 1);
        this.ascatStore = new LookupDao(activity, 0);
        this.aslocStore = new AssetDao(activity, 0);
        this.asstaStore = new LookupDao(activity, 2);
        this.aslstStore = new LookupDao(activity, 1);
        this.aslsiStore = new RecordDao(activity, 0);
        this.fileStorage = new StorageHelper(activity);
    }

    /**
     * Writes the whole workbook over outputFile and reports success. With storage access the
     * document is found or created through documentFileFor and opened in mode rwt, which truncates
     * it, so a shorter workbook leaves no trailing bytes from an older, longer one. Returns false
     * for a null workbook or on any exception, and closes the streams in every case.
     */
    private boolean saveWorkbook(Workbook workbook) {
        FileOutputStream outputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            if (!AppSettings.useSaf) {
                outputStream = new FileOutputStream(this.outputFile);
            } else {
                Uri outputUri = this.documentFileFor(this.outputFile).getUri();
                parcelFileDescriptor = this.activity.getContentResolver().openFileDescriptor(outputUri, "rwt");
                outputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            }
            if (workbook != null) {
                workbook.write(outputStream);
                return true;
            }
            return false;
        }
        catch (Exception e) {
            return false;
        }
        finally {
            // The stream is closed before the descriptor it wraps. A close error cannot change the
            // result already returned.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            }
            catch (Exception e) {
                // closing errors are ignored
            }
        }
    }

    /**
     * Starts a new empty workbook for the given file and writes it out at once, so the file exists
     * before any sheet is added. It always uses a plain file stream, even when storage access is
     * on. Any failure returns null, which callers treat as having no workbook.
     */
    private static Workbook createWorkbook(File code) {
        try {
            FileOutputStream fileInputStream;
            String code2 = code.getName();
            // The format comes from the name alone. A name like report.xlsx gives the XML
            // workbook, while report.xls or a name with no extension gives the older binary one.
            Workbook workbook = (!TextUtil.isBlank(code2) && code2.endsWith(".xlsx")) ? new XSSFWorkbook() : new HSSFWorkbook();
            FileOutputStream fileOutputStream = fileInputStream = new FileOutputStream(code);
            workbook.write(fileOutputStream);
            fileInputStream.close();
            return workbook;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Drops a sheet and saves straight away, so the file on disk loses the sheet as well. Any
     * failure leaves the sheet in place and is not reported to the caller.
     */
    private void removeSheet(Workbook workbook, Sheet sheet) {
        if (workbook != null && sheet != null) {
            try {
                int index = workbook.getSheetIndex(sheet);
                workbook.removeSheetAt(index);
                this.saveWorkbook(workbook);
            }
            catch (Exception sheet2) {
                // ignored: the sheet is simply left in place
            }
        }
    }

    /**
     * Returns the named sheet, or creates an empty one when the workbook has no sheet by that
     * name. A newly created sheet is added after the existing ones.
     */
    static Sheet getOrCreateSheet(String name, Workbook book) {
        Sheet sheet = book.getSheet(name);
        if (sheet == null) {
            sheet = book.createSheet(name);
        }
        return sheet;
    }

    /**
     * Maps a plain File to its storage-access document by file name alone; the File's parent
     * folders play no part. Reports go to the reports child folder, and the codes 100003 and
     * 100004 go to the Dropbox and OneDrive child folders. Those three branches only look the file
     * up and never create it. Every other case walks backup, then db, then a named folder under
     * the storage-access root, creating each missing level and finally an empty file.
     */
    private DocumentFile documentFileFor(File file) {
        if (this.useReportsFolder) {
            DocumentFile folder = this.fileStorage.getSafChild("reports");
            return folder.findFile(file.getName());
        }
        if (this.storageLocation == 100003) {
            DocumentFile folder = this.fileStorage.getSafChild("Dropbox");
            return folder.findFile(file.getName());
        }
        if (this.storageLocation == 100004) {
            DocumentFile folder = this.fileStorage.getSafChild("OneDrive");
            return folder.findFile(file.getName());
        }
        String code = file.getName();
        DocumentFile backupDir = this.fileStorage.getSafRoot();
        DocumentFile backupFolder = backupDir.findFile("backup");
        // Each level is looked up, created if missing, and then looked up again. The same steps
        // repeat for db, for the named folder and for the file itself.
        if (backupFolder == null) {
            backupDir.createDirectory("backup");
            backupFolder = backupDir.findFile("backup");
        }
        DocumentFile dbFolder = backupFolder.findFile("db");
        if (dbFolder == null) {
            backupFolder.createDirectory("db");
            dbFolder = backupFolder.findFile("db");
        }
        // Only the last folder name of the plain backup path for db/7 is taken, and it becomes the
        // third level below the root.
        String folderName = this.fileStorage.getBackupDir("db" + File.separator + "7").getName();
        DocumentFile dbDateFolder = dbFolder.findFile(folderName);
        if (dbDateFolder == null) {
            dbFolder.createDirectory(folderName);
            dbDateFolder = dbFolder.findFile(folderName);
        }
        // The file is created empty, with type application/vnd.ms-excel, when it is absent, so
        // that saveWorkbook has a document to open for writing.
        DocumentFile codecode = dbDateFolder.findFile(code);
        if (codecode == null) {
            dbDateFolder.createFile("application/vnd.ms-excel", code);
            codecode = dbDateFolder.findFile(code);
        }
        return codecode;
    }

    /**
     * Reads a row as text, with one entry per column starting at 0. Missing or blank cells become
     * an empty string. There are at least 40 entries, even for short or empty rows, so callers can
     * read fixed column positions without checking the size.
     */
    private static ArrayList<String> readRowStrings(Row row) {
        ArrayList<String> ret = null;
        try {
            ret = new ArrayList<>();
            // getLastCellNum is one past the last cell index. A row whose last cell is at index 49
            // gives 50 entries, and a row ending at index 5 still gives 40.
            int maxCols = Math.max(row.getLastCellNum(), 40);
            for (int cellno = 0; cellno < maxCols; cellno++) {
                Cell cell = row.getCell(cellno, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
                String value = "";
                try {
                    if (cell != null) {
                        value = cell.toString();
                        // A numeric cell prints with a decimal part, so 12 reads as 12.0, and
                        // parsing then casting to int turns it back into 12. Fractions are cut, so
                        // 3.7 becomes 3. Values beyond the int range become 2147483647 through the
                        // cast. Text that does not parse, as with a date-formatted numeric cell,
                        // leaves the raw text in value.
                        if (cell.getCellType() == CellType.NUMERIC) {
                            double d = Double.parseDouble(value);
                            value = String.valueOf((int) d);
                        }
                    }
                }
                catch (NumberFormatException e) {
                    // the raw cell text is kept
                }
                ret.add(value);
            }
            return ret;
        }
        catch (Exception e) {
            return ret;
        }
    }

    /**
     * Opens the workbook for outputFile. An existing, non-empty file is parsed, through the
     * content resolver when storage access is on and through a plain stream otherwise. A missing
     * or zero-length file is replaced by a fresh empty workbook from createWorkbook. The .xlsx
     * test matches createWorkbook, so a file is read back in the format it was written in. Any
     * exception returns null.
     */
    private Workbook loadWorkbook(File file) {
        try {
            InputStream inputStream = null;
            // The existence and length tests use the plain File even in storage-access mode.
            if (file.exists() && file.length() > 0L) {
                if (AppSettings.useSaf) {
                    Uri.parse(this.fileStorage.getSafUri());
                    // documentFileFor reads storageLocation and useReportsFolder, which
                    // createOutputFile sets before it calls this method.
                    DocumentFile targetFile = this.documentFileFor(file);
                    Uri outputUri = null;
                    if (targetFile != null) {
                        outputUri = targetFile.getUri();
                        outputUri.toString();
                    }
                    inputStream = this.activity.getContentResolver().openInputStream(outputUri);
                } else {
                    inputStream = new FileInputStream(file);
                }
                String code = file.getName();
                try {
                    // The binary format is read through a POIFSFileSystem wrapper. The finally
                    // block closes the input stream once parsing ends, whether or not it
                    // succeeded.
                    return (!TextUtil.isBlank(code) && code.endsWith(".xlsx")) ? new XSSFWorkbook(inputStream) : new HSSFWorkbook(new POIFSFileSystem(inputStream));
                } finally {
                    inputStream.close();
                }
            }
            return AssetSpreadsheetHandler.createWorkbook(file);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Rewrites the asset record sheet from arecList and saves the workbook. With appendDescendants
     * false, the header comes from buildHeaderRow and each row holds raw codes, then the custom
     * fields added by appendExportRows, then the parent code last. With true, the header is built
     * here and each row holds resolved names followed by the custom field values. Returns false
     * when there is no workbook or sheet, and otherwise the save result.
     */
    final boolean exportAsrecSheet(List<Asrec> arecList, boolean appendDescendants) {
        if (this.workbook == null) return false;
        String sheetName = AssetContract.assetTable[1];
        Sheet sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        // Removing the sheet and creating it again gives an empty sheet, so no rows from an
        // earlier, longer export survive. The new sheet is placed after the other sheets. Each
        // export below uses the same pair of steps.
        this.removeSheet(this.workbook, sheet);
        sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        if (sheet == null) return false;
        // The custom field list is loaded and sorted before the header is built, because both the
        // header and every data row depend on it.
        ArrayList<Asfld> fieldList = this.activity.loadFieldList("FIELD_ASREC");
        this.activity.sortList(fieldList);
        this.currentRow = sheet.createRow(0);
        if (!appendDescendants) {
            ArrayList<String> fields = this.activity.buildHeaderRow(fieldList);
            int cellNumber = 0;
            while (cellNumber < fields.size()) {
                Cell cell = this.currentRow.createCell(cellNumber);
                cell.setCellValue(fields.get(cellNumber));
                ++cellNumber;
            }
        } else {
            ArrayList<String> fields = new ArrayList<>();
            // The fixed columns are id, name, value, parent, category, location, status,
            // description and modified. For the category, location and status headers, replace
            // removes every occurrence of Id in the name, not only a suffix, because those columns
            // hold names rather than ids.
            fields.add(AssetContract.assetIdColumn[1]);
            fields.add(AssetContract.assetNameColumn[1]);
            fields.add(AssetContract.assetValueColumn[1]);
            fields.add(AssetContract.assetParentColumn[1]);
            String header_asrec_ccod = AssetContract.assetCategoryIdColumn[1].replace("Id", "");
            fields.add(header_asrec_ccod);
            String header_asrec_lcod = AssetContract.assetLocationIdColumn[1].replace("Id", "");
            fields.add(header_asrec_lcod);
            String header_asrec_stac = AssetContract.assetStatusIdColumn[1].replace("Id", "");
            fields.add(header_asrec_stac);
            fields.add(AssetContract.assetDescriptionColumn[1]);
            fields.add(AssetContract.assetModifiedColumn[1]);
            if (!this.activity.isListEmpty(fieldList)) {
                // Only fields whose iuse flag is Y, in any case, become columns, in rank order.
                // Each data row applies the same filter and order below, which keeps the header
                // and the cells aligned.
                Collections.sort(fieldList, new AsfldRankComparator(this.activity));
                for (Asfld field : fieldList) {
                    if (field.getAsfld_iuse().equalsIgnoreCase("Y")) {
                        fields.add(field.getAsfld_nnam());
                    }
                }
            }
            int cellNumber = 0;
            while (cellNumber < fields.size()) {
                Cell cell = this.currentRow.createCell(cellNumber);
                cell.setCellValue(fields.get(cellNumber));
                ++cellNumber;
            }
        }
        // Row 0 holds the header, so records start at row 1. Every record gets exactly one row,
        // and record n lands on row n+1.
        int asrecCount = 1;
        int n = 0;
        while (n < arecList.size()) {
            // A cancel stops the loop, but the rows written so far are still saved below.
            if (this.exportTask != null && this.exportTask.isCancelled()) break;
            Asrec asrec = arecList.get(n);
            int rowNumber = asrecCount + 1;
            this.currentRow = sheet.createRow(asrecCount);
            // Gson writes nulls too, so every field of the record appears as a key. Custom values
            // are looked up by each field's code used as the JSON key, so a code must equal the
            // name Gson gives that field.
            String strJson = new GsonBuilder().serializeNulls().create().toJson(asrec);
            // Raw layout: id, category code, location code, value, name, created date,
            // description, the custom fields, then the parent code. This order must match
            // buildHeaderRow.
            if (!appendDescendants) {
                ArrayList<String> rowData = new ArrayList<>();
                rowData.add(String.valueOf(asrec.get_id()));
                rowData.add(String.valueOf(asrec.getAsrec_ccod()));
                rowData.add(String.valueOf(asrec.getAsrec_lcod()));
                rowData.add(asrec.getAsrec_valu());
                rowData.add(asrec.getAsrec_name());
                rowData.add(this.activity.formatDateDisplay(asrec.getAsrec_cred()));
                rowData.add(asrec.getAsrec_desc());
                this.activity.appendExportRows(asrec, fieldList, rowData, true);
                rowData.add(String.valueOf(asrec.getAsrec_ascd()));
                int cellNumber = 0;
                while (cellNumber < rowData.size()) {
                    Cell cell = this.currentRow.createCell(cellNumber);
                    cell.setCellValue(rowData.get(cellNumber));
                    ++cellNumber;
                }
            } else {
                // Resolved layout: the activity turns the parent, category, location and status
                // codes into names, in the same order as the fixed header above.
                String assetName = this.activity.getAssetName(asrec.getAsrec_ascd());
                String categoryName = this.activity.getCategoryName(asrec.getAsrec_ccod());
                String locationName = this.activity.loadLocationName(asrec.getAsrec_lcod());
                String statusName = this.activity.getStatusName(asrec.getAsrec_stac());
                ArrayList<String> rowData = new ArrayList<>();
                rowData.add(String.valueOf(asrec.get_id()));
                rowData.add(asrec.getAsrec_name());
                rowData.add(asrec.getAsrec_valu());
                rowData.add(assetName);
                rowData.add(categoryName);
                rowData.add(locationName);
                rowData.add(statusName);
                rowData.add(asrec.getAsrec_desc());
                rowData.add(this.activity.formatDateDisplay(asrec.getAsrec_cred()));
                try {
                    JSONObject jsrec = new JSONObject(strJson);
                    if (!this.activity.isListEmpty(fieldList)) {
                        // The list is sorted again for every record with the same comparator, so
                        // the column order stays the same as the header's.
                        Collections.sort(fieldList, new AsfldRankComparator(this.activity));
                        for (Asfld field : fieldList) {
                            if (field.getAsfld_iuse().equalsIgnoreCase("Y")) {
                                String fieldCode = field.getAsfld_code();
                                String fieldValue = null;
                                try {
                                    // A missing key leaves fieldValue null. Extra fields then go
                                    // through formatFieldValue, which receives that null as well.
                                    fieldValue = jsrec.getString(fieldCode);
                                }
                                catch (JSONException ignored) {
                                    // the field is missing from the record
                                }
                                if (this.activity.isExtraField(field)) {
                                    fieldValue = this.activity.formatFieldValue(field, fieldValue, true);
                                }
                                rowData.add(fieldValue);
                            }
                        }
                    }
                } catch (JSONException ignored) {}
                int cellNumber = 0;
                while (cellNumber < rowData.size()) {
                    String value = rowData.get(cellNumber);
                    Cell cell = this.currentRow.createCell(cellNumber);
                    // In this layout empty or null values become blank cells rather than empty
                    // text. The raw layout writes every value as it is.
                    if (this.activity.isEmptyOrNull(value)) {
                        cell.setCellType(CellType.BLANK);
                    } else {
                        cell.setCellValue(value);
                    }
                    ++cellNumber;
                }
            }
            ++n;
            asrecCount = rowNumber;
        }
        return this.saveWorkbook(this.workbook);
    }

    /**
     * Writes categories as id, parent code, name, formatted created date and description. Items
     * with an id of 0 or below are skipped without leaving gaps: ids 0, 5 and 7 produce rows 1 and
     * 2.
     */
    final boolean exportAscatSheet(ArrayList<Ascat> list) {
        if (this.workbook == null) return false;
        String sheetName = AssetContract.categoryTable[1];
        Sheet sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        this.removeSheet(this.workbook, sheet);
        sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        if (sheet == null) return false;
        this.currentRow = sheet.createRow(0);
        ArrayList<String> fields = new ArrayList<>();
        fields.add(AssetContract.categoryIdColumn[1]);
        fields.add(AssetContract.categoryParentColumn[1]);
        fields.add(AssetContract.categoryNameColumn[1]);
        fields.add(AssetContract.categoryModifiedColumn[1]);
        fields.add(AssetContract.categoryDescriptionColumn[1]);
        int i = 0;
        while (i < fields.size()) {
            Cell nameCell = this.currentRow.createCell(i);
            nameCell.setCellValue(fields.get(i));
            ++i;
        }
        int asrecCount = 1;
        int n = 0;
        while (n < list.size()) {
            if (this.exportTask != null && this.exportTask.isCancelled()) break;
            Ascat ascat = list.get(n);
            if (ascat.getAscatId() > 0) {
                this.currentRow = sheet.createRow(asrecCount);
                // The id is a number, so it is stored as a numeric cell. readRowStrings later
                // turns its text 5.0 back into 5.
                this.currentRow.createCell(0).setCellValue(ascat.getAscatId());
                this.currentRow.createCell(1).setCellValue(ascat.getAscatCcod());
                this.currentRow.createCell(2).setCellValue(ascat.getAscatName());
                Cell modifiedCell = this.currentRow.createCell(3);
                String cred = this.activity.formatDateDisplay(ascat.getAscatCred());
                modifiedCell.setCellValue(cred);
                this.currentRow.createCell(4).setCellValue(ascat.getAscatDesc());
                ++asrecCount;
            }
            ++n;
        }
        return this.saveWorkbook(this.workbook);
    }

    /**
     * Writes field definitions as code, name, iuse flag, display name, type, value list and rank,
     * under the activity's default column names. Rows are skipped for ids of 0 or below.
     */
    final boolean exportAsfldSheet(ArrayList<Asfld> fieldList) {
        String sheetName2222;
        if (this.workbook == null) return false;
        String sheetName = AssetContract.fieldTable[1];
        String legacySheetName = "field_prefs";

        Sheet sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        // getOrCreateSheet may create the older field_prefs sheet here only so that removeSheet
        // can drop it. Either way, no field_prefs sheet is left after an export.
        Sheet legacySheet = AssetSpreadsheetHandler.getOrCreateSheet(legacySheetName, this.workbook);
        this.removeSheet(this.workbook, sheet);
        this.removeSheet(this.workbook, legacySheet);
        sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        if (sheet == null) return false;
        this.currentRow = sheet.createRow(0);
        ArrayList<String> columnNames = this.activity.defaultColumnNames();
        int cellNumber = 0;
        while (cellNumber < columnNames.size()) {
            Cell header = this.currentRow.createCell(cellNumber);
            sheetName2222 = columnNames.get(cellNumber);
            header.setCellValue(sheetName2222);
            ++cellNumber;
        }
        int asrecCount = 1;
        int n = 0;
        while (n < fieldList.size()) {
            if (this.exportTask != null && this.exportTask.isCancelled()) break;
            Asfld field = fieldList.get(n);
            if (field.get_id() > 0) {
                this.currentRow = sheet.createRow(asrecCount);
                ArrayList<String> rowData = new ArrayList<>();
                // fields and rowData refer to the same list.
                ArrayList<String> fields = rowData;
                // String.valueOf writes a null reference as the text null, so an unset value shows
                // in the sheet as that word rather than as a blank cell.
                sheetName2222 = String.valueOf(field.getAsfld_code());
                rowData.add(sheetName2222);
                sheetName2222 = String.valueOf(field.getAsfld_name());
                rowData.add(sheetName2222);
                sheetName2222 = String.valueOf(field.getAsfld_iuse());
                rowData.add(sheetName2222);
                sheetName2222 = String.valueOf(field.getAsfld_nnam());
                rowData.add(sheetName2222);
                sheetName2222 = String.valueOf(field.getAsfld_type());
                rowData.add(sheetName2222);
                sheetName2222 = String.valueOf(field.getAsfld_vlst());
                rowData.add(sheetName2222);
                sheetName2222 = String.valueOf(field.getAsfld_rank());
                rowData.add(sheetName2222);
                cellNumber = 0;
                while (cellNumber < fields.size()) {
                    Cell cell = this.currentRow.createCell(cellNumber);
                    sheetName2222 = fields.get(cellNumber);
                    cell.setCellValue(sheetName2222);
                    ++cellNumber;
                }
                ++asrecCount;
            }
            ++n;
        }
        return this.saveWorkbook(this.workbook);
    }

    /**
     * Writes list items as id, list code and asset code, dropping any older list_items sheet.
     * Items with an id of 0 or below get no row.
     */
    final boolean exportAslsiSheet(ArrayList<Aslsi> list) {
        if (this.workbook == null) return false;
        String sheetName = AssetContract.listItemTable[1];
        String legacySheetName = "list_items";
        Sheet sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        Sheet legacySheet = AssetSpreadsheetHandler.getOrCreateSheet(legacySheetName, this.workbook);
        this.removeSheet(this.workbook, sheet);
        this.removeSheet(this.workbook, legacySheet);
        sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        if (sheet == null) return false;
        this.currentRow = sheet.createRow(0);
        ArrayList<String> columnNames = new ArrayList<>();
        columnNames.add(AssetContract.listItemIdColumn[1]);
        columnNames.add(AssetContract.listItemListIdColumn[1]);
        columnNames.add(AssetContract.listItemAssetIdColumn[1]);
        int i = 0;
        while (i < columnNames.size()) {
            Cell nameCell = this.currentRow.createCell(i);
            nameCell.setCellValue(columnNames.get(i));
            ++i;
        }
        int asrecCount = 1;
        int n = 0;
        while (n < list.size()) {
            if (this.exportTask != null && this.exportTask.isCancelled()) break;
            Aslsi lsi = list.get(n);
            if (lsi.getId() > 0) {
                this.currentRow = sheet.createRow(asrecCount);
                this.currentRow.createCell(0).setCellValue(lsi.getId());
                this.currentRow.createCell(1).setCellValue(lsi.getLsCode());
                this.currentRow.createCell(2).setCellValue(lsi.getAsCode());
                ++asrecCount;
            }
            ++n;
        }
        return this.saveWorkbook(this.workbook);
    }

    /**
     * Writes lists as id, name and description, dropping any older list_header sheet. Items with
     * an id of 0 or below get no row.
     */
    final boolean exportAslstSheet(ArrayList<Aslst> list) {
        if (this.workbook == null) return false;
        String sheetName = AssetContract.listTable[1];
        String legacySheetName = "list_header";
        Sheet sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        Sheet legacySheet = AssetSpreadsheetHandler.getOrCreateSheet(legacySheetName, this.workbook);
        this.removeSheet(this.workbook, sheet);
        this.removeSheet(this.workbook, legacySheet);
        sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        if (sheet == null) return false;
        this.currentRow = sheet.createRow(0);
        ArrayList<String> columnNames = new ArrayList<>();
        columnNames.add(AssetContract.listIdColumn[1]);
        columnNames.add(AssetContract.listNameColumn[1]);
        columnNames.add(AssetContract.listDescriptionColumn[1]);
        int i = 0;
        while (i < columnNames.size()) {
            Cell nameCell = this.currentRow.createCell(i);
            nameCell.setCellValue(columnNames.get(i));
            ++i;
        }
        int asrecCount = 1;
        int n = 0;
        while (n < list.size()) {
            if (this.exportTask != null && this.exportTask.isCancelled()) break;
            Aslst inflst = list.get(n);
            if (inflst.getId() > 0) {
                this.currentRow = sheet.createRow(asrecCount);
                this.currentRow.createCell(0).setCellValue(inflst.getId());
                this.currentRow.createCell(1).setCellValue(inflst.getName());
                this.currentRow.createCell(2).setCellValue(inflst.getDesc());
                ++asrecCount;
            }
            ++n;
        }
        return this.saveWorkbook(this.workbook);
    }

    /**
     * Writes locations in fourteen columns. Items with an id of 0 or below get no row.
     */
    final boolean exportAslocSheet(ArrayList<Asloc> list) {
        if (this.workbook == null) return false;
        String sheetName = AssetContract.locationTable[1];
        Sheet sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        this.removeSheet(this.workbook, sheet);
        sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        if (sheet == null) return false;
        this.currentRow = sheet.createRow(0);
        ArrayList<String> columnNames = new ArrayList<>();
        columnNames.add(AssetContract.locationIdColumn[1]);
        columnNames.add(AssetContract.locationParentColumn[1]);
        columnNames.add(AssetContract.locationNameColumn[1]);
        columnNames.add(AssetContract.locationModifiedColumn[1]);
        columnNames.add(AssetContract.locationDescriptionColumn[1]);
        columnNames.add(AssetContract.locationAddress1Column[1]);
        columnNames.add(AssetContract.locationAddress2Column[1]);
        columnNames.add(AssetContract.locationCityColumn[1]);
        columnNames.add(AssetContract.locationRegionColumn[1]);
        columnNames.add(AssetContract.locationPostcodeColumn[1]);
        columnNames.add(AssetContract.locationCountryColumn[1]);
        columnNames.add(AssetContract.locationLongitudeColumn[1]);
        columnNames.add(AssetContract.locationLatitudeColumn[1]);
        columnNames.add(AssetContract.locationBarcodeColumn[1]);
        int i = 0;
        while (i < columnNames.size()) {
            Cell nameCell = this.currentRow.createCell(i);
            nameCell.setCellValue(columnNames.get(i));
            ++i;
        }
        int asrecCount = 1;
        int n = 0;
        while (n < list.size()) {
            if (this.exportTask != null && this.exportTask.isCancelled()) break;
            Asloc inflocation = list.get(n);
            if (inflocation.getAslocId() > 0) {
                this.currentRow = sheet.createRow(asrecCount);
                this.currentRow.createCell(0).setCellValue(inflocation.getAslocId());
                this.currentRow.createCell(1).setCellValue(inflocation.getAslocLcod());
                this.currentRow.createCell(2).setCellValue(inflocation.getAslocName());
                Cell modifiedCell = this.currentRow.createCell(3);
                String cred = this.activity.formatDateDisplay(inflocation.getAslocCred());
                modifiedCell.setCellValue(cred);
                this.currentRow.createCell(4).setCellValue(inflocation.getAslocDesc());
                // Cells 5 to 8 hold Add1 to Add4 under the address 1, address 2, city and region
                // headers. These four positions must stay paired if either list changes.
                this.currentRow.createCell(5).setCellValue(inflocation.getAslocAdd1());
                this.currentRow.createCell(6).setCellValue(inflocation.getAslocAdd2());
                this.currentRow.createCell(7).setCellValue(inflocation.getAslocAdd3());
                this.currentRow.createCell(8).setCellValue(inflocation.getAslocAdd4());
                this.currentRow.createCell(9).setCellValue(inflocation.getAslocZpcd());
                this.currentRow.createCell(10).setCellValue(inflocation.getAslocCnty());
                this.currentRow.createCell(11).setCellValue(inflocation.getAslocLong());
                this.currentRow.createCell(12).setCellValue(inflocation.getAslocLatt());
                this.currentRow.createCell(13).setCellValue(inflocation.getAslocBrcd());
                ++asrecCount;
            }
            ++n;
        }
        return this.saveWorkbook(this.workbook);
    }

    /**
     * Writes maintenance entries under the header from buildMaintenanceHeaderRow, dropping any
     * older asset_maint_log sheet. There is no id filter here, unlike the lookup-table exports, so
     * every entry gets a row and entry n lands on row n+1.
     */
    final boolean exportAsmtlSheet(ArrayList<Asmtl> list) {
        if (this.workbook == null) return false;
        String sheetName = AssetContract.maintenanceTable[1];
        String legacySheetName = "asset_maint_log";
        Sheet sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        Sheet legacySheet = AssetSpreadsheetHandler.getOrCreateSheet(legacySheetName, this.workbook);
        this.removeSheet(this.workbook, sheet);
        this.removeSheet(this.workbook, legacySheet);
        sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        if (sheet == null) return false;
        ArrayList<Asfld> fieldList = this.activity.loadFieldList("FIELD_ASMTL");
        this.activity.sortList(fieldList);
        this.currentRow = sheet.createRow(0);
        ArrayList<String> columnNames = this.activity.buildMaintenanceHeaderRow(fieldList);
        int i = 0;
        while (i < columnNames.size()) {
            Cell nameCell = this.currentRow.createCell(i);
            String sheetName2 = columnNames.get(i);
            nameCell.setCellValue(sheetName2);
            ++i;
        }
        int asrecCount = 1;
        int n2 = 0;
        while (n2 < list.size()) {
            if (this.exportTask != null && this.exportTask.isCancelled()) break;
            Asmtl asmtl = list.get(n2);
            int rowNumber = asrecCount + 1;
            this.currentRow = sheet.createRow(asrecCount);
            ArrayList<String> rowData = new ArrayList<>();
            // fields is the same list as rowData, so appendExportRows inserts the custom fields
            // between the description and the expiry and reminder values. The header comes from
            // buildMaintenanceHeaderRow and must match that order.
            ArrayList<String> fields = rowData;
            String string = String.valueOf(asmtl.get_id());
            rowData.add(string);
            string = String.valueOf(asmtl.getAsmtl_ascd());
            rowData.add(string);
            string = String.valueOf(asmtl.getAsmtl_cost());
            rowData.add(string);
            string = asmtl.getAsmtl_date();
            rowData.add(string);
            // The time goes through normalizeTimeValue with true, while the date is written
            // exactly as stored.
            string = this.activity.normalizeTimeValue(asmtl.getAsmtl_time(), true);
            rowData.add(string);
            string = asmtl.getAsmtl_desc();
            rowData.add(string);
            this.activity.appendExportRows(asmtl, fieldList, fields, false);
            string = asmtl.getAsmtl_expd();
            rowData.add(string);
            string = asmtl.getAsmtl_rmdr();
            rowData.add(string);
            int n3 = 0;
            while (n3 < rowData.size()) {
                Cell cell = this.currentRow.createCell(n3);
                String value = rowData.get(n3);
                cell.setCellValue(value);
                ++n3;
            }
            ++n2;
            asrecCount = rowNumber;
        }
        return this.saveWorkbook(this.workbook);
    }

    /**
     * Writes statuses as id and name, plus colour and description unless appInfo reports a
     * restricted app, and drops any older status sheet. The header and the rows check the same
     * flag, so both have two or four columns together.
     */
    final boolean exportAsstaSheet(ArrayList<Assta> list) {
        if (this.workbook == null) return false;
        String sheetName = AssetContract.statusTable[1];
        String legacySheetName = "status";
        Sheet sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        Sheet legacySheet = AssetSpreadsheetHandler.getOrCreateSheet(legacySheetName, this.workbook);
        this.removeSheet(this.workbook, sheet);
        this.removeSheet(this.workbook, legacySheet);
        sheet = AssetSpreadsheetHandler.getOrCreateSheet(sheetName, this.workbook);
        if (sheet == null) return false;
        this.currentRow = sheet.createRow(0);
        Cell idcodCell = this.currentRow.createCell(0);
        String cellvalue = AssetContract.statusIdColumn[1];
        idcodCell.setCellValue(cellvalue);
        Cell status_name = this.currentRow.createCell(1);
        cellvalue = AssetContract.statusNameColumn[1];
        status_name.setCellValue(cellvalue);
        if (!this.activity.appInfo.isRestricted()) {
            Cell status_color = this.currentRow.createCell(2);
            cellvalue = AssetContract.statusColorColumn[1];
            status_color.setCellValue(cellvalue);
            Cell status_desc = this.currentRow.createCell(3);
            cellvalue = AssetContract.statusDescriptionColumn[1];
            status_desc.setCellValue(cellvalue);
        }
        int asrecCount = 1;
        for (int i = 0; i < list.size(); ++i) {
            // The same cancel rule as the other exports, written as continue or break. When the
            // task is cancelled the loop ends and the partial sheet is still saved.
            if (this.exportTask == null || !this.exportTask.isCancelled()) {
                Assta assta = list.get(i);
                if (assta.getId() > 0) {
                    this.currentRow = sheet.createRow(asrecCount);
                    this.currentRow.createCell(0).setCellValue(assta.getId());
                    this.currentRow.createCell(1).setCellValue(assta.getName());
                    if (!this.activity.appInfo.isRestricted()) {
                        this.currentRow.createCell(2).setCellValue(assta.getColr());
                        this.currentRow.createCell(3).setCellValue(assta.getDesc());
                    }
                    ++asrecCount;
                }
                continue;
            }
            break;
        }
        return this.saveWorkbook(this.workbook);
    }

    /**
     * Empties the backup location for folderName, then copies the folder's current contents into
     * it. The source is getFileDocument with storage access and the pictures directory otherwise.
     * True means every step finished. An exception returns false, possibly after the backup
     * location was already cleared.
     */
    final boolean restoreBackup(String folderName) {
        try {
            boolean useStorageAccess = AppSettings.useSaf;
            if (useStorageAccess) {
                StorageHelper.clearDirectory(this.fileStorage.getBackupDocument(folderName));
            } else {
                StorageHelper.clearDirectory(this.fileStorage.getBackupDir(folderName));
            }
            // Clearing runs before copying, so files removed from the source do not stay in the
            // copy.
            if (useStorageAccess) {
                DocumentFile fileDir = this.fileStorage.getFileDocument(folderName);
                DocumentFile backupDir = this.fileStorage.getBackupDocument(folderName);
                this.fileStorage.copyDocumentTree(fileDir, backupDir);
            } else {
                File fileDir = StorageHelper.getPicturesDir(this.activity, folderName);
                StorageHelper.copyRecursive(fileDir, this.fileStorage.getBackupDir(folderName));
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Chooses outputFile from the storage code, remembers the code and the reports flag, and loads
     * or creates the workbook for that file. The base name is backup_string, or the app code when
     * backup_string is null or empty. Returns the chosen file, or null on any exception.
     */
    final File createOutputFile(String bckname, int storageLocation, String backup_string, boolean isReports) {
        try {
            String baseName;
            if (this.activity.isEmptyOrNull(backup_string)) {
                baseName = this.activity.getAppCode();
            } else {
                baseName = backup_string;
            }
            this.storageLocation = storageLocation;
            if (storageLocation == 100001) {
                // For 100001, an empty backup_string places the file through getDbFile in the
                // folder bckname, and a given one places it through getDocumentsFile in that
                // folder. The name is the base name plus getBackupFileFormat.
                String bckname2 = baseName + this.activity.getBackupFileFormat();
                this.outputFile = this.activity.isEmptyOrNull(backup_string) ? this.fileStorage.getDbFile(bckname, bckname2) : this.fileStorage.getDocumentsFile(bckname, bckname2);
            } else if (storageLocation == 100003) {
                String bckname3 = baseName + this.activity.getBackupFileFormat();
                this.outputFile = this.fileStorage.getDocumentsFile("Dropbox", bckname3);
            } else if (storageLocation == 100004) {
                // The OneDrive file name takes its suffix from a string resource instead of
                // getBackupFileFormat.
                String bckname4 = baseName + this.activity.getString(R.string.onedrive_default_name);
                this.outputFile = this.fileStorage.getDocumentsFile("OneDrive", bckname4);
            }
            // storageLocation and useReportsFolder must both be set before loadWorkbook, because
            // documentFileFor reads them while opening the file.
            this.useReportsFolder = isReports;
            this.workbook = this.loadWorkbook(this.outputFile);
            return this.outputFile;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Inserts or updates asset records from the asset sheet. Row 0 is treated as the header and
     * skipped, and so is any row whose first cell is not a positive whole number. pickRecord
     * builds each record from the row strings and the sorted custom field list. A failing row is
     * skipped. Only a failure outside that per-row step returns false, and a cancel still returns
     * true.
     */
    final boolean importAsrecSheet() {
        try {
            if (this.workbook == null) return false;
            Sheet sheet = this.workbook.getSheet(AssetContract.assetTable[1]);
            if (sheet == null) return false;
            ArrayList<Asfld> fieldList = this.activity.loadFieldList("FIELD_ASREC");
            // The field list is sorted the same way exportAsrecSheet sorts it before building its
            // header.
            this.activity.sortList(fieldList);
            Iterator<Row> rowIterator = sheet.rowIterator();
            while (rowIterator.hasNext()) {
                if (this.exportTask != null && this.exportTask.isCancelled()) break;
                Row row = rowIterator.next();
                if (row.getRowNum() <= 0) continue;
                ArrayList<String> rowData = AssetSpreadsheetHandler.readRowStrings(row);
                // readRowStrings turns a numeric id cell such as 12.0 into 12, so ids written as
                // numbers pass this check.
                if (!NumberUtils.isNumeric(rowData.get(0))) continue;
                int row_id = Integer.valueOf(rowData.get(0));
                if (row_id <= 0) continue;
                try {
                    Asrec runningAssrec = this.activity.pickRecord(rowData, fieldList);
                    // findById returns a list, and an empty list means the id is new, so it is
                    // inserted; otherwise the row updates the stored record.
                    if (this.asrecStore.findById(runningAssrec.get_id()).size() == 0) this.asrecStore.insertAsrec(runningAssrec);
                    else this.asrecStore.updateAsrec(runningAssrec);
                }
                catch (Exception runningView) {
                    // a bad row is skipped
                }
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Imports categories with the same row rules as the asset import, using pickCategory to build
     * each one.
     */
    final boolean importAscatSheet() {
        try {
            if (this.workbook == null) return false;
            Sheet sheet = this.workbook.getSheet(AssetContract.categoryTable[1]);
            if (sheet == null) return false;
            Iterator<Row> rowIterator = sheet.rowIterator();
            while (rowIterator.hasNext()) {
                if (this.exportTask != null && this.exportTask.isCancelled()) break;
                Row row = rowIterator.next();
                if (row.getRowNum() <= 0) continue;
                ArrayList<String> rowData = AssetSpreadsheetHandler.readRowStrings(row);
                if (!NumberUtils.isNumeric(rowData.get(0))) continue;
                int row_id = Integer.valueOf(rowData.get(0));
                if (row_id <= 0) continue;
                try {
                    Ascat runningAscat = this.activity.pickCategory(rowData);
                    if (this.ascatStore.findById(runningAscat.getAscatId()).size() == 0) this.ascatStore.insertAscat(runningAscat);
                    else this.ascatStore.updateAscat(runningAscat);
                }
                catch (Exception runningView) {
                    // a bad row is skipped
                }
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Reads field preferences from the field sheet, falling back to the older field_prefs name.
     * Every data row, with no id check, goes to applyPreference along with both custom field
     * lists, and both lists are saved once after the loop. There is no per-row catch here, so one
     * failing row ends the import with false and nothing is saved.
     */
    final boolean importFieldPrefs() {
        try {
            if (this.workbook == null) return false;
            String firstSheetName = AssetContract.fieldTable[1];
            String secondSheetName = "field_prefs";
            Sheet sheet = this.workbook.getSheet(firstSheetName);
            if (sheet == null) {
                sheet = this.workbook.getSheet(secondSheetName);
            }
            if (sheet == null) return false;
            ArrayList<Asfld> asrecList = this.activity.loadFieldList("FIELD_ASREC");
            ArrayList<Asfld> asmtlList = this.activity.loadFieldList("FIELD_ASMTL");
            Iterator<Row> rowIterator = sheet.rowIterator();
            while (rowIterator.hasNext()) {
                if (this.exportTask != null && this.exportTask.isCancelled()) break;
                Row row = rowIterator.next();
                if (row.getRowNum() <= 0) continue;
                ArrayList<String> rowData = AssetSpreadsheetHandler.readRowStrings(row);
                this.activity.applyPreference(rowData, asrecList, "FIELD_ASREC", asmtlList, "FIELD_ASMTL");
            }
            // The save also runs after a cancel, keeping the rows applied up to that point.
            this.activity.saveJsonLists(asmtlList, asrecList, "FIELD_ASMTL", "FIELD_ASREC");
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Imports list items with the asset-import row rules, trying the current sheet name before
     * list_items.
     */
    final boolean importAslsiSheet() {
        try {
            if (this.workbook == null) return false;
            String firstSheetName = AssetContract.listItemTable[1];
            String secondSheetName = "list_items";
            Sheet sheet = this.workbook.getSheet(firstSheetName);
            if (sheet == null) {
                sheet = this.workbook.getSheet(secondSheetName);
            }
            if (sheet == null) return false;
            Iterator<Row> rowIterator = sheet.rowIterator();
            while (rowIterator.hasNext()) {
                if (this.exportTask != null && this.exportTask.isCancelled()) break;
                Row row = rowIterator.next();
                if (row.getRowNum() <= 0) continue;
                ArrayList<String> rowData = AssetSpreadsheetHandler.readRowStrings(row);
                if (!NumberUtils.isNumeric(rowData.get(0))) continue;
                int row_id = Integer.valueOf(rowData.get(0));
                if (row_id <= 0) continue;
                try {
                    Aslsi runningAslsi = this.activity.pickLsi(rowData);
                    if (this.aslsiStore.findById(runningAslsi.getId()).size() == 0) this.aslsiStore.insertAslsi(runningAslsi);
                    else this.aslsiStore.updateAslsi(runningAslsi);
                }
                catch (Exception runningView) {
                    // a bad row is skipped
                }
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Imports lists with the asset-import row rules, trying the current sheet name before
     * list_header.
     */
    final boolean importAslstSheet() {
        try {
            if (this.workbook == null) return false;
            String firstSheetName = AssetContract.listTable[1];
            String secondSheetName = "list_header";
            Sheet sheet = this.workbook.getSheet(firstSheetName);
            if (sheet == null) {
                sheet = this.workbook.getSheet(secondSheetName);
            }
            if (sheet == null) return false;
            Iterator<Row> rowIterator = sheet.rowIterator();
            while (rowIterator.hasNext()) {
                if (this.exportTask != null && this.exportTask.isCancelled()) break;
                Row row = rowIterator.next();
                if (row.getRowNum() <= 0) continue;
                ArrayList<String> rowData = AssetSpreadsheetHandler.readRowStrings(row);
                if (!NumberUtils.isNumeric(rowData.get(0))) continue;
                int row_id = Integer.valueOf(rowData.get(0));
                if (row_id <= 0) continue;
                try {
                    Aslst runningList = this.activity.pickList(rowData);
                    if (this.aslstStore.findById(runningList.getId()).size() == 0) this.aslstStore.insertAslst(runningList);
                    else this.aslstStore.updateAslst(runningList);
                }
                catch (Exception runningView) {
                    // a bad row is skipped
                }
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Imports locations with the asset-import row rules. Only the current sheet name is tried.
     */
    final boolean importAslocSheet() {
        try {
            if (this.workbook == null) return false;
            Sheet sheet = this.workbook.getSheet(AssetContract.locationTable[1]);
            if (sheet == null) return false;
            Iterator<Row> rowIterator = sheet.rowIterator();
            while (rowIterator.hasNext()) {
                if (this.exportTask != null && this.exportTask.isCancelled()) break;
                Row row = rowIterator.next();
                if (row.getRowNum() <= 0) continue;
                ArrayList<String> rowData = AssetSpreadsheetHandler.readRowStrings(row);
                if (!NumberUtils.isNumeric(rowData.get(0))) continue;
                int row_id = Integer.valueOf(rowData.get(0));
                if (row_id <= 0) continue;
                try {
                    Asloc runningAsloc = this.activity.pickLocation(rowData);
                    if (this.aslocStore.findById(runningAsloc.getAslocId()).size() == 0) this.aslocStore.insertLocation(runningAsloc);
                    else this.aslocStore.updateLocation(runningAsloc);
                }
                catch (Exception runningView) {
                    // a bad row is skipped
                }
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Imports maintenance entries with the asset-import row rules, trying the current sheet name
     * before asset_maint_log. pickMaintenance receives the sorted maintenance field list, and the
     * activity's maintenanceDao does the lookup and the write.
     */
    final boolean importAsmtlSheet() {
        try {
            if (this.workbook == null) return false;
            String firstSheetName = AssetContract.maintenanceTable[1];
            String secondSheetName = "asset_maint_log";
            Sheet sheet = this.workbook.getSheet(firstSheetName);
            if (sheet == null) {
                sheet = this.workbook.getSheet(secondSheetName);
            }
            if (sheet == null) return false;
            ArrayList<Asfld> fieldList = this.activity.loadFieldList("FIELD_ASMTL");
            this.activity.sortList(fieldList);
            Iterator<Row> rowIterator = sheet.rowIterator();
            while (rowIterator.hasNext()) {
                if (this.exportTask != null && this.exportTask.isCancelled()) break;
                Row row = rowIterator.next();
                if (row.getRowNum() <= 0) continue;
                ArrayList<String> rowData = AssetSpreadsheetHandler.readRowStrings(row);
                if (!NumberUtils.isNumeric(rowData.get(0))) continue;
                int row_id = Integer.valueOf(rowData.get(0));
                if (row_id <= 0) continue;
                try {
                    Asmtl runningAsmtl = this.activity.pickMaintenance(rowData, fieldList);
                    if (this.activity.maintenanceDao.findById(runningAsmtl.get_id()).size() == 0) this.activity.maintenanceDao.insertMaintenance(runningAsmtl);
                    else this.activity.maintenanceDao.updateMaintenance(runningAsmtl);
                }
                catch (Exception runningView) {
                    // a bad row is skipped
                }
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Imports statuses with the asset-import row rules, trying the current sheet name before
     * status.
     */
    final boolean importAsstaSheet() {
        try {
            if (this.workbook == null) return false;
            String firstSheetName = AssetContract.statusTable[1];
            String secondSheetName = "status";
            Sheet sheet = this.workbook.getSheet(firstSheetName);
            if (sheet == null) {
                sheet = this.workbook.getSheet(secondSheetName);
            }
            if (sheet == null) return false;
            Iterator<Row> rowIterator = sheet.rowIterator();
            while (rowIterator.hasNext()) {
                if (this.exportTask != null && this.exportTask.isCancelled()) break;
                Row row = rowIterator.next();
                if (row.getRowNum() <= 0) continue;
                ArrayList<String> rowData = AssetSpreadsheetHandler.readRowStrings(row);
                if (!NumberUtils.isNumeric(rowData.get(0))) continue;
                int rowId = Integer.valueOf(rowData.get(0));
                if (rowId <= 0) continue;
                try {
                    Assta runningAssta = this.activity.pickStatus(rowData);
                    if (this.asstaStore.findById(runningAssta.getId()).size() == 0) this.asstaStore.insertAssta(runningAssta);
                    else this.asstaStore.updateAssta(runningAssta);
                }
                catch (Exception runningView) {
                    // a bad row is skipped
                }
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Clears folderName through clearFolder, then copies the backup location for folderName into
     * its pictures directory, from a document tree with storage access or a plain directory
     * otherwise. This is the opposite direction to restoreBackup. An exception returns false,
     * possibly after the clearing has already happened.
     */
    final boolean backupFile(String folderName) {
        try {
            this.fileStorage.clearFolder(folderName);
            if (AppSettings.useSaf) {
                DocumentFile backupDir = this.fileStorage.getBackupDocument(folderName);
                this.fileStorage.copyDocumentToFile(backupDir, StorageHelper.getPicturesDir(this.activity, folderName));
            } else {
                File backupDir = this.fileStorage.getBackupDir(folderName);
                File saveDir = StorageHelper.getPicturesDir(this.activity, folderName);
                StorageHelper.copyRecursive(backupDir, saveDir);
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Registers the task whose cancelled flag every sheet loop reads on each pass. It must be set
     * before a long export or import starts for cancelling to stop it.
     */
    final void setExportTask(AsyncTask<Void, Void, Void> exportTask) {
        this.exportTask = exportTask;
    }
}
