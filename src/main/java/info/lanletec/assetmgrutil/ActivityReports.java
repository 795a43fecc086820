/*
 * Lists five spreadsheet reports over asset records and turns the chosen one into an export or a
 * print. When the parent calls onReloadRequested for the chosen report item, the all-assets report
 * exports at once, and the others open a tree dialog whose selection comes back through one of the
 * on...Selected callbacks. Each callback queries the matching assets and hands them to
 * exportOrPrint, which runs ExportReportTask for the spreadsheet caption or a PrintTask for the
 * PDF caption. The export task shares exportTask, dataHelper, saveSucceeded and currentFile with
 * the activity, and it opens the finished file in a viewer app. A header action deletes every
 * generated report.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import app.assetdb.AppConstants;
import app.assetdb.StorageHelper;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;
import app.cloudsync.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityReports extends ActivityParent implements FragmentDialogTreeView.TreeViewSelectionListener {

    /**
     * Sentinel for the two trailing numbers of each report item and for the last argument of the
     * tree dialogs. A report item whose id equals it is handled as a share request in
     * onReloadRequested.
     */
    public static final int DEFAULT_VALUE = 0;

    // Listview
    private _CustomGridViewExpanded reportListView;
    /**
     * Fixed menu of reports built in onDataChanged. Its ids run from 1 to 5, but onReloadRequested
     * dispatches on the labels, not on these ids.
     */
    protected List<_VOReportsItem> reportItems;

    @Override
    protected void onDataChanged() {
        // Any failure while wiring the views is swallowed, which leaves the screen without its
        // list or its delete action.
        try{
            TextView deleteAll = findViewById(R.id.reports_delete_all);
            deleteAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion only starts after the user confirms. The work then runs on the
                    // thread pool, so the UI thread stays free while the progress dialog is shown.
                    showConfirmDialog("Delete All Reports", "Delete all generated reports?", getString(R.string.action_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    new AsyncTask<Void, Void, Void>() {
                                        ProgressDialog progressDialog;

                                        @Override
                                        protected void onPreExecute() {
                                            progressDialog = new ProgressDialog(ActivityReports.this);
                                            // Turns the dialog text into the progress text
                                            // "Deleting all generated reports...".
                                            progressDialog.setMessage("Delete all generated reports".replace("Delete", "Deleting") + "...");
                                            showDialog(progressDialog);
                                        }

                                        @Override
                                        protected Void doInBackground(Void... voids) {
                                            // Empties the reports documents folder off the UI
                                            // thread. The list on screen is not touched, because
                                            // it holds report types, not files.
                                            clearDocumentsFolder("reports");
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            dismissDialog(progressDialog);
                                            showMessage("Done!");
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }, true, null, null);
                }
            });

            reportListView = (_CustomGridViewExpanded) findViewById(R.id.record_list_view);
            reportListView.expanded = true;

            // A fresh list is made on every call, so calling onDataChanged again rebuilds the menu
            // instead of appending duplicates.
            reportItems = new ArrayList<>();
            reportItems.add(new _VOReportsItem(1, getString(R.string.reports_assets_all), R.drawable.ic_action_excel, DEFAULT_VALUE, DEFAULT_VALUE));
            reportItems.add(new _VOReportsItem(2, getString(R.string.reports_assets_in_a_cat), R.drawable.ic_action_excel, DEFAULT_VALUE, DEFAULT_VALUE));
            reportItems.add(new _VOReportsItem(3, getString(R.string.reports_assets_at_a_loc), R.drawable.ic_action_excel, DEFAULT_VALUE, DEFAULT_VALUE));
            reportItems.add(new _VOReportsItem(4, getString(R.string.reports_assets_for_a_sta), R.drawable.ic_action_excel, DEFAULT_VALUE, DEFAULT_VALUE));
            reportItems.add(new _VOReportsItem(5, getString(R.string.reports_assets_in_a_lst), R.drawable.ic_action_excel, DEFAULT_VALUE, DEFAULT_VALUE));

            AdapterReports adapter = new AdapterReports(this, R.layout.adapter_reports, reportItems);
            reportListView.setAdapter(adapter);
        }catch(Exception ignored){}
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenCode(21);
        saveBackupRestoreAction(21);
        setContentView(R.layout.activity_reports_to_spreadsheet);
        
        setupToolbar(getString(R.string.menu_reports), false);
        // Builds the report menu and the delete action after setContentView, because findViewById
        // needs the layout to be in place first.
        onDataChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_list, menu);
        getMenuInflater().inflate(R.menu.settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onReloadRequested() {
        try{
            // Points exports at the reports store before any dispatch, because ExportReportTask
            // later derives its file path from currentFile.
            currentFile = getReportsStore();
            setStorageLocation(100001);
            setExportScope("Asset records only");
            // An item whose id is DEFAULT_VALUE shares the existing files. Otherwise the label
            // picks the report, compared with the same string resources that built the menu. For
            // example, the in-a-category item opens the category tree, and the chosen category
            // arrives later in onCategorySelected.
            if(getReportItem().getId() == DEFAULT_VALUE){
                shareFiles();
            }else if(getReportItem().getLabel().equals(getString(R.string.reports_assets_all))){
                // Exports every asset with no name suffix. The id -1 is passed on only to
                // PrintTask.
                exportOrPrint(assetDao.getAll(), null, "Asset", -1);
            }else if(getReportItem().getLabel().equals(getString(R.string.reports_assets_in_a_cat))){
                showCategoryTreeDialog(null, false, DEFAULT_VALUE);
            }else if(getReportItem().getLabel().equals(getString(R.string.reports_assets_at_a_loc))){
                showLocationTreeDialog(null, false, DEFAULT_VALUE);
            }else if(getReportItem().getLabel().equals(getString(R.string.reports_assets_for_a_sta))){
                showStatusTreeDialog(null, false, DEFAULT_VALUE, false);
            }else if(getReportItem().getLabel().equals(getString(R.string.reports_assets_in_a_lst))){
                showListTreeDialog(null, false, DEFAULT_VALUE);
            }
        }catch(Exception ignored){}
    }

    @Override
    protected void onNoRecords() {}

    /**
     * Writes the given asset records into a spreadsheet file on a background thread, then opens
     * the file with a viewer app. It must be built on the UI thread, because its constructor
     * creates the progress dialog.
     */
    class ExportReportTask extends AsyncTask<Void, Void, Void> {
        private final String fileName;
        private final List<Asrec> mAsrecs;
        private final ProgressDialog progressBar;
        private Uri contentUri;

        @Override
        protected void onPreExecute() {
            progressBar.show();
        }

        private ExportReportTask(_VOReportsItem item, List<Asrec> assets, String id){
            mAsrecs = assets;
            // The file name is derived from the report item and an optional suffix such as a
            // location or category name. The all-assets, status and list reports pass null as the
            // suffix.
            fileName = buildExportFileName(item, id);

            progressBar = new ProgressDialog(ActivityReports.this);
            // The dialog cannot be dismissed with Back. Only the Cancel button stops the export,
            // through the activity's exportTask field that exportOrPrint sets.
            progressBar.setCancelable(false);
            progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if(exportTask != null) {
                                showToast("Cancelling task", 1);
                                // cancel(true) also interrupts the worker thread. AsyncTask then
                                // calls onCancelled instead of onPostExecute, so the opening and
                                // reset steps below do not run.
                                exportTask.cancel(true);
                            }
                            dialog.dismiss();
                        }
                    });
            progressBar.setTitle("Please wait...");
            progressBar.setMessage("Exporting to Excel...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Find location
                String filePath = StorageHelper.getFileName(currentFile);

                // Write to file
                dataHelper = new AssetSpreadsheetHandler(ActivityReports.this);
                // Creates the output file in the resolved folder before writing. The handler is
                // kept in dataHelper because onPostExecute later reads its outputFile.
                dataHelper.createOutputFile(filePath, 100001, fileName, true);
                dataHelper.setExportTask(this);
                // The result goes into the activity-wide saveSucceeded flag, which onPostExecute
                // reads and then resets. An exception skips this assignment and leaves the flag as
                // it was.
                saveSucceeded = dataHelper.exportAsrecSheet(mAsrecs, true);
            } catch (Exception ignored) {}
            if(isCancelled()) {
                showBackupResult(ActivityReports.this, progressBar, true, "Export cancelled. ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // The dialog is only dismissed while the activity is not finishing, so a closing
            // window is left alone.
            if(!isFinishing()) {
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
            try {
                if (saveSucceeded) {
                    try {
                        File fileToOpen = dataHelper.outputFile;
                        // With the storage access framework enabled, the URI is looked up among
                        // the children of the reports folder by file name; otherwise a file URI is
                        // built from the file itself. Any failure here ends in the generic error
                        // message.
                        if (AppSettings.useSaf) {
                            contentUri = storage.getSafChild("reports").findFile(fileToOpen.getName()).getUri();
                        } else {
                            contentUri = getFileUri(fileToOpen);
                        }
                        // Keeps the written file as pending data before launching the viewer.
                        setPendingData(fileToOpen);

                        Intent openFile = new Intent(Intent.ACTION_VIEW);
                        openFile.setDataAndType(contentUri, "application/vnd.ms-excel");
                        // Grants the receiving app read and write access to this URI through the
                        // intent.
                        openFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(openFile);
                        showMessage("Report generated and should be opening now...");
                    } catch (ActivityNotFoundException e) {
                        showMessageDialog("Can't open file", "No spreadsheet app installed to open the file with. Share it with another app and open it from there?",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        shareFiles();
                                    }
                                }, true, false);
                    } catch (Exception e) {
                        showMessage("Error while processing... Please try again.");
                    }
                } else {
                    showAlertDialog("Error", "There was an error generating the selected report. Please try again. ");
                }
                // Reset so that the next export starts from false.
                saveSucceeded = false;
            } catch(Exception ignored) {}
        }
    }

    @Override
    public void onStatusSelected(Assta status) {
        // A null selection is ignored, because the if guards the whole try block. The status id is
        // used both to filter assets and as the print id.
        if(status != null)
        try{
            setStatus(status);
            List<Asrec> recsFiltered = assetDao.findAsrecByStac(status.getId());
            if(!recsFiltered.isEmpty()){
                exportOrPrint(recsFiltered, null, "Status", status.getId());
            }else{
                showMessage(getString(R.string.no_assets));
            }
        }catch(Exception ignored){}
    }

    @Override
    public void onLocationSelected(Asloc location) {
        if(location != null)
        try{
            setSelectedLocation(location);
            // Sublocations are included when the user's toggle is set. Unlike the status and list
            // paths, this path also checks for a null result and passes the location name as the
            // file name suffix.
            List<Asrec> recs = queryAssetsByLocation(location.getAslocId(), isIncludeSublocations());
            if(recs != null && !recs.isEmpty()){
                exportOrPrint(recs, location.getAslocName(), "Location", location.getAslocId());
            }else{
                showMessage(getString(R.string.no_assets));
            }
        }catch(Exception ignored){}
    }

    @Override
    public void onCategorySelected(Ascat category) {
        if(category != null)
        try{
            setSelectedCategory(category);
            // Same flow as locations, but it uses the subcategory toggle and passes the category
            // name as the suffix.
            List<Asrec> recs = queryAssetsByCategory(category.getAscatId(), isIncludeSubcategories());
            if(recs != null && !recs.isEmpty()){
                exportOrPrint(recs, category.getAscatName(), "Category", category.getAscatId());
            }else{
                showMessage(getString(R.string.no_assets));
            }
        }catch(Exception ignored){}
    }

    @Override
    public void onListSelected(Aslst list) {
        if(list != null)
        try{
            setSelectedList(list);
            List<Asrec> recsFiltered = getAssetsForList(list.getId());
            // An empty result shows the no-assets message instead of producing an empty report.
            if(!recsFiltered.isEmpty()){
                exportOrPrint(recsFiltered, null, "List", list.getId());
            }else{
                showMessage(getString(R.string.no_assets));
            }
        }catch(Exception ignored){}
    }

    @Override
    public void onAssetSelected(Asrec record) {}

    /**
     * Dispatches on the caption chosen earlier, ignoring case; any other caption does nothing. The
     * Excel task is stored in exportTask so the Cancel button can reach it. The PDF path gets an
     * empty name suffix and uses type and id, while the Excel path uses only idEx.
     */
    private void exportOrPrint(List<Asrec> recordsFiltered, String idEx, String type, int id) {
        if(getPendingCaption().equalsIgnoreCase(AppConstants.excelLabel)){
            exportTask = new ExportReportTask(getReportItem(), recordsFiltered, idEx);
            exportTask.execute();
        }else if(getPendingCaption().equalsIgnoreCase(AppConstants.pdfLabel)){
            new PrintTask(recordsFiltered, "", type, id).execute();
        }
    }
}
