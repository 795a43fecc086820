/*
 * Reads and edits the sheets of one Google spreadsheet for an account, using the Sheets service
 * that CloudConnector builds in the constructor. A caller fetches a spreadsheet with
 * getSpreadsheet and must pass it to setSpreadsheet first, because every sheet and value operation
 * reads the cached spreadsheet's id or sheet list. Structural changes go through executeRequest as
 * one-request batch updates. Their response carries the updated spreadsheet, which addSheet
 * searches for the new sheet. Failures come back as null, and most also post a permissions toast
 * through UiToast.
 */
package app.cloudsync;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.AddSheetRequest;
import com.google.api.services.sheets.v4.model.BatchUpdateSpreadsheetRequest;
import com.google.api.services.sheets.v4.model.BatchUpdateSpreadsheetResponse;
import com.google.api.services.sheets.v4.model.BatchUpdateValuesRequest;
import com.google.api.services.sheets.v4.model.DeleteSheetRequest;
import com.google.api.services.sheets.v4.model.GridProperties;
import com.google.api.services.sheets.v4.model.Request;
import com.google.api.services.sheets.v4.model.Sheet;
import com.google.api.services.sheets.v4.model.SheetProperties;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.google.api.services.sheets.v4.model.ValueRange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Sheets API helper
 *
 */
public final class SheetsHelper {

    private final Activity activity;
    private CloudConnector connector;
    private Sheets sheets;
    /**
     * Null until setSpreadsheet is called. addSheet and deleteSheet do not replace it, so it keeps
     * the sheet list of the last spreadsheet set.
     */
    private Spreadsheet spreadsheet;

    public SheetsHelper(Activity activity, String accountName) {
        this.activity = activity;
        this.connector = new CloudConnector(activity);
        this.sheets = connector.createSheetsService(accountName);
    }

    private BatchUpdateSpreadsheetResponse executeRequest(Request request) {
        BatchUpdateSpreadsheetResponse response = null;
        try {
            List<Request> requests = new ArrayList();
            requests.add(request);

            BatchUpdateSpreadsheetRequest body = new BatchUpdateSpreadsheetRequest();
            // Asking for the updated spreadsheet in the response lets findSheetInResponse find a
            // new sheet without a second request.
            body.setIncludeSpreadsheetInResponse(Boolean.TRUE);
            body.setRequests(requests);
            // An IOException, which includes network and recoverable auth failures, returns null
            // with no toast. Any other failure, such as no spreadsheet being set, shows the toast.
            response = this.sheets.spreadsheets().batchUpdate(this.spreadsheet.getSpreadsheetId(), body).execute();
        } catch (IOException ioExc) {
        } catch (Exception e) {
            UiToast.showToast(this.activity);
        }
        return response;
    }

    @Nullable
    private static Sheet findSheetInResponse(BatchUpdateSpreadsheetResponse response, String sheetName) {
        if (response != null) {
            Spreadsheet spreadsheet = response.getUpdatedSpreadsheet();
            if (spreadsheet != null) {
                List<Sheet> sheets = spreadsheet.getSheets();
                if (!TextUtil.isListEmpty(sheets)) {
                    for (Sheet sheet : sheets) {
                        // Matches the first sheet whose title equals sheetName exactly.
                        if (sheet.getProperties().getTitle().equals(sheetName)) {
                            return sheet;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public Spreadsheet getSpreadsheet(String spreadsheetId) {
        try {
            // A recoverable auth error opens the consent prompt through the connector, other
            // failures show the toast, and both return null.
            return this.sheets.spreadsheets().get(spreadsheetId).execute();
        } catch (UserRecoverableAuthIOException authException) {
            this.connector.showAuthError(authException);
        } catch (Exception exc) {
            UiToast.showToast(activity);
        }
        return null;
    }

    public void setSpreadsheet(Spreadsheet spreadsheet) {
        this.spreadsheet = spreadsheet;
    }

    public Sheet getSheet(String sheetName) {
        try {
            List<Sheet> sheets = null;
            try {
                // Reads the cached spreadsheet, so a sheet added since setSpreadsheet is not found
                // until a fresh getSpreadsheet result is set. A null spreadsheet shows the toast
                // and returns null.
                sheets = this.spreadsheet.getSheets();
            } catch (Exception exc0) {
                UiToast.showToast(this.activity);
            }
            if (TextUtil.isListEmpty(sheets)) {
                return null;
            }
            for (Sheet sheet : sheets) {
                if (sheet.getProperties().getTitle().equals(sheetName)) {
                    return sheet;
                }
            }
        } catch (Exception exc) {
            UiToast.showToast(this.activity);
        }
        return null;
    }

    @Nullable
    public ValueRange readValues(Sheet sheet) {
        try {
            // A range of just the sheet title covers the sheet's whole used area, so all its
            // stored rows come back.
            return this.sheets.spreadsheets().values()
                    .get(this.spreadsheet.getSpreadsheetId(), sheet.getProperties().getTitle())
                    .execute();
        } catch (Exception exc) {
            UiToast.showToast(this.activity);
        }
        return null;
    }


    public void writeValues(Sheet sheet, ArrayList values) {
        try {
            List<ValueRange> valueList = new ArrayList();

            ValueRange valueRange = new ValueRange();
            // Each element of values is one row, written from A1 rightward and downward.
            // USER_ENTERED makes the service parse entries as if typed, so text like =SUM(A1:A2)
            // becomes a formula.
            valueRange.setRange(sheet.getProperties().getTitle() + "!A1");
            valueRange.setMajorDimension("ROWS");
            valueRange.setValues(values);
            valueList.add(valueRange);

            BatchUpdateValuesRequest body = new BatchUpdateValuesRequest();
            body.setValueInputOption("USER_ENTERED");
            body.setData(valueList);

            this.sheets.spreadsheets().values()
                    .batchUpdate(this.spreadsheet.getSpreadsheetId(), body).execute();
        } catch (Exception exc) {
            UiToast.showToast(this.activity);
        }
    }

    public Sheet addSheet(String sheetName) {
        try {
            SheetProperties sheetProperties = new SheetProperties();
            sheetProperties.setTitle(sheetName);
            sheetProperties.setSheetType("GRID");

            final GridProperties gridProperties = new GridProperties();
            // New sheets start as a 5 by 40 grid. The result is the sheet from the response
            // matched by title, or null when the request failed.
            gridProperties.setRowCount(5);
            gridProperties.setColumnCount(40);
            sheetProperties.setGridProperties(gridProperties);

            AddSheetRequest addSheetRequest = new AddSheetRequest();
            addSheetRequest.setProperties(sheetProperties);
            Request request = new Request();
            request.setAddSheet(addSheetRequest);
            BatchUpdateSpreadsheetResponse response = executeRequest(request);
            return findSheetInResponse(response, sheetName);
        } catch (Exception exc) {
            UiToast.showToast(this.activity);
        }
        return null;
    }

    public void deleteSheet(String sheetName) {
        try {
            // Looks the sheet up in the cached spreadsheet, so a missing title, or one added after
            // setSpreadsheet, makes this a no-op.
            Sheet sheet = this.getSheet(sheetName);
            if (sheet == null) {
                return;
            }
            DeleteSheetRequest deleteSheetRequest = new DeleteSheetRequest();
            deleteSheetRequest.setSheetId(sheet.getProperties().getSheetId());

            Request request = new Request();
            request.setDeleteSheet(deleteSheetRequest);

            BatchUpdateSpreadsheetResponse response = executeRequest(request);
            findSheetInResponse(response, sheetName);
        } catch (Exception exc) {
            UiToast.showToast(this.activity);
        }
    }
}
