/*
 * Edits one maintenance record for an asset, either a new one or an existing one. A new record can
 * be prefilled from another record and tied to a parent asset. onCreate reads the screen mode and
 * ids from the intent, then loadMaintenance builds the controls and fills them through
 * populateFields. On save, onViewReady merges the custom field values and the visible fields into
 * maintenance, checks the required fields and starts SaveMaintenanceTask. That task inserts or
 * updates the record, saves any image under the record's id and closes the screen with RESULT_OK.
 * assetId holds the maintenance record's id, assetId2 the linked asset's id, and screenMode
 * decides between insert and update throughout.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.assetdb.AppConstants;
import app.assetdb.AssetContract;
import app.assetdb.StorageHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import imaging.ImageSelectedListener;

import info.lanletec.dbutils.asmtl.vo.Asmtl;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ActivityAsmtlDetails extends ActivityParent implements ImageSelectedListener {

    private String description;
    private AutoCompleteTextView assetField;
    /**
     * Image filter type for this screen; both the NEW and the EDIT branch of onCreate set it to
     * 18.
     */
    private int requestCode;
    /**
     * True only in NEW mode. loadMaintenance and getImageRecordId branch on it.
     */
    private boolean isNew;
    /**
     * The intent's SCREEN_MODE value. setAssetId, onBackPressed and the save task compare it
     * against the NEW and EDIT strings.
     */
    String screenMode;
    /**
     * A fresh Asmtl in NEW mode, or the loaded record in EDIT mode. onViewReady replaces it with a
     * merged copy before saving.
     */
    private Asmtl maintenance;
    private EditText costField;
    EditText dateField;
    private Spinner typeSpinner;
    EditText expiryField;
    String reminder;
    /**
     * Id of the linked asset, 0 until one is preselected or loaded. A 0 here together with an
     * empty asset field fails the save check.
     */
    int assetId2;
    private EditText descriptionField;
    EditText timeField;
    private LinearLayout customFieldsLayout;
    /**
     * Result of the last findById call in loadMaintenance; only its first element is used.
     */
    private ArrayList loadedRecords;

    @Override
    public void onImageSelected(Bitmap imageUri, boolean portrait) {

        // PREPARE THE SHARED PATH
        String imageCategory = AssetContract.maintenanceTable[1];
        // The folder is set first so that saveBitmap stores the bitmap among the maintenance
        // images.
        setImageFolder(imageCategory);   // folder name

        saveBitmap(imageUri, portrait);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        try {
            // Codes 150 and 160 reload the whole record, which rebuilds the controls and the
            // custom fields.
            if (requestCode == 150
                    || requestCode == 160) {

                loadMaintenance();

            } else if (scanScreenCode == 18) {

                // Only a successful scan result reaches handleFieldScanResult; any other result
                // shows a message.
                if (resultCode == RESULT_OK) {
                    handleFieldScanResult(requestCode, resultCode, intent);
                } else {
                    showMessage(getString(2131886275));
                }


            } else if (requestCode == 155) {

                // Images are reloaded either way.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "Image Capture / Select cancelled", Toast.LENGTH_SHORT).show();
                }

                reloadFieldImages(this.screenMode);

            } else if (requestCode == 165) {
                if (resultCode == RESULT_OK) {

                    // The target path is built from assetId, the current image folder and the
                    // request tag. Any file under that encoded name is removed, then the picked
                    // content is copied to the target.
                    String folder = getImageFolder();

                    String encodedFileName = buildFilePath(assetId, folder, this.getRequestTag());
                    File targetFile = storage.createImageFile(assetId, encodedFileName, null, false);
                    removeFile(encodedFileName);
                    File sourceFile = resolveFileFromIntent(intent, encodedFileName);
                    StorageHelper.copyFile(sourceFile, targetFile);
                }

                reloadFieldImages(this.screenMode);

            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Unable to save the selected image", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sets up the asset autocomplete and the reminder spinner. loadMaintenance calls
     * populateFields right after this, and that method looks up the same views again.
     */
    private void setupControls() {

        try {
            // autocomplete for assets
            ArrayList assetList = assetDao.getAll();
            assetField = findViewById(R.id.asmtlascd);
            AssetFilterAdapter adapter = new AssetFilterAdapter(this, assetList);
            this.assetField.setAdapter(adapter);
            this.assetField.setOnItemClickListener(new MaintenanceAssetClickListener(this));

            // preselect the asset passed in as parent record
            if (this.passedParentId > 0) {
                // The parent asset becomes the linked asset, and its name fills the field.
                this.assetId2 = this.passedParentId;
                this.assetField.setText(this.getAssetName(this.passedParentId));
            }
        } catch (Exception ex) {
            // handle error
        }

        // reminder choices
        try {
            // The spinner lists AppConstants.dueDurationNames in order.
            String[] typeName = AppConstants.dueDurationNames;
            typeSpinner = findViewById(R.id.asmtlfreq);
            ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, typeName);
            typeSpinner.setAdapter(typeAdapter);

            // capture the selected reminder
            typeSpinner.setOnItemSelectedListener(new ReminderSelectedListener(this));

        } catch (Exception ex) {
            // handle error
        }

    }

    /**
     * In NEW mode the form is prefilled from the record at selectedIndex when that index is above
     * 0, or else starts blank. maintenance is a new Asmtl even when cloning, so the save inserts a
     * new row and the cloned record is left unchanged. In EDIT mode the record with id assetId is
     * loaded.
     */
    private void loadMaintenance() {

        try {

            if (this.isNew) {

                // Reset the record id for adding a new record
                this.setAssetId(this.maintenanceDao.nextId());
                this.setupControls();

                if (this.getSelectedIndex() > 0) {
                    loadedRecords = maintenanceDao.findById(this.getSelectedIndex());
                    if (!isListEmpty(loadedRecords)) {
                        this.populateFields((Asmtl) loadedRecords.get(0));
                    }
                } else {
                    this.populateFields(null);
                }

                this.maintenance = new Asmtl();

            } else {

                // we get the maintenance from the database
                loadedRecords = maintenanceDao.findById(this.assetId);
                // If no EDIT record is found, the fields are left blank and maintenance stays null.
                this.setupControls();
                if (!isListEmpty(loadedRecords)) {
                    this.populateFields((Asmtl) loadedRecords.get(0));
                    this.maintenance = (Asmtl) loadedRecords.get(0);
                } else {
                    this.populateFields(null);
                }

            }
        } catch (Exception ex) {
            // handle error
        }
    }

    /**
     * Fills the form from maintenance, or leaves it blank when maintenance is null, then wires the
     * date, time and expiry pickers and rebuilds the custom fields. Views are looked up here again
     * rather than taken from setupControls.
     */
    private void populateFields(Asmtl maintenance) {

        assetField = findViewById(R.id.asmtlascd);
        costField = findViewById(R.id.asmtlcost);
        dateField = findViewById(R.id.asmtldate);
        timeField = findViewById(R.id.asmtltime);
        expiryField = findViewById(R.id.asmtlexpd);
        descriptionField = findViewById(R.id.asmtldesc);
        typeSpinner = findViewById(R.id.asmtlfreq);

        boolean newRecord = (maintenance == null);

        if (!newRecord) {
            try {
                this.assetId2 = maintenance.getAsmtl_ascd();
                String cost = maintenance.getAsmtl_cost();
                String date = maintenance.getAsmtl_date();
                String time = maintenance.getAsmtl_time();
                this.description = maintenance.getAsmtl_desc();
                String expiry = maintenance.getAsmtl_expd();
                this.reminder = maintenance.getAsmtl_rmdr();

                assetField.setText(this.getAssetName(this.assetId2));
                costField.setText(cost);
                // Stored dates and times are converted for display here; onViewReady converts them
                // back with toCompactDate and toCompactTime.
                dateField.setText(formatDateLong(date));
                timeField.setText(formatTime(time));
                descriptionField.setText(this.description);
                // An empty stored expiry stays empty instead of being formatted.
                expiryField.setText(isEmptyOrNull(expiry) ? "" : formatDateLong(expiry));
                selectSpinnerItem(typeSpinner, this.reminder);

            } catch (Exception ignored) {
            }
        }

        // pop-up the calendar controller for date
        dateField.setOnClickListener(new DateFieldClickListener(this));
        ImageButton button3 = findViewById(R.id.dctl);
        button3.setOnClickListener(new DateButtonClickListener(this));

        // time
        timeField.setOnClickListener(new TimeFieldClickListener(this));
        ImageButton button2 = findViewById(R.id.lbt3);
        button2.setOnClickListener(new TimeButtonClickListener(this));

        // expiry
        expiryField.setOnClickListener(new ExpiryFieldClickListener(this));
        ImageButton button = findViewById(R.id.ebt3);
        button.setOnClickListener(new ExpiryButtonClickListener(this));

        customFieldsLayout = findViewById(R.id.additionalFieldsLayout);

        // Clearing first matters because results 150 and 160 run loadMaintenance again, and each
        // run rebuilds the custom fields.
        this.customFieldsLayout.removeAllViews();

        ArrayList<String> postfixList = new ArrayList<>();
        // A new, empty postfix list is passed on each call.
        this.addCustomFields("FIELD_ASMTL", maintenance, this.customFieldsLayout, postfixList, newRecord);
    }

    @Override
    protected int getImageRecordId() {
        // While a new record is filled from a clone, images come from the cloned record; for
        // example, cloning record 12 gives 12. Otherwise assetId is used.
        return (this.isNew) && (this.getSelectedIndex() > 0) ? this.getSelectedIndex() : this.assetId;
    }

    /**
     * In NEW mode the argument is ignored and assetId comes from maintenanceDao.nextId; a failure
     * there is printed and leaves assetId as it was. Other modes store the argument, including -1
     * when the EDIT intent carries no id.
     */
    @Override
    protected void setAssetId(int assetId) {
        if (this.screenMode.equals("com.assetmgr.NEW")) {
            try {
                this.assetId = this.maintenanceDao.nextId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            this.assetId = assetId;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack(this.screenMode);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onViewReady() {
        try {
            // serializeNulls writes every field of maintenance, nulls included, so the JSON given
            // to buildValuesJson lists the whole field set.
            Gson gson = new GsonBuilder().serializeNulls().create();
            String json = gson.toJson(this.maintenance);
            JSONObject valuesJSON = buildValuesJson(this.customFieldsLayout, json, "FIELD_ASMTL");

            // When buildValuesJson returns an empty object, maintenance is kept as loaded and none
            // of the visible fields are copied into it.
            if (valuesJSON.length() > 0) {
                Gson gson2 = new Gson();
                json = valuesJSON.toString();
                maintenance = gson2.fromJson(json, Asmtl.class);

                this.maintenance.setAsmtl_ascd(this.assetId2);
                String cost = costField.getText().toString();
                this.maintenance.setAsmtl_cost(cost);
                String date = dateField.getText().toString();
                this.maintenance.setAsmtl_date(toCompactDate(date));

                String time = timeField.getText().toString();
                this.maintenance.setAsmtl_time(toCompactTime(time));

                String description = descriptionField.getText().toString();
                this.maintenance.setAsmtl_desc(description);
                this.description = description;

                String expiryDate = expiryField.getText().toString();
                String strippedExpiry;
                // An empty expiry is saved as null, not as an empty string.
                if (isEmptyOrNull(expiryDate)) {
                    strippedExpiry = null;
                } else {
                    strippedExpiry = toCompactDate(expiryDate);
                }
                this.maintenance.setAsmtl_expd(strippedExpiry);
                this.maintenance.setAsmtl_rmdr(this.reminder);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Checks run in the order asset, date, time and stop at the first failure, which shows a
        // toast and moves focus to that field. The asset check passes if either assetId2 is set or
        // the asset field has text.
        boolean isOkToSave = false;

        if (assetId2 == 0 && assetField.length() == 0) {

            showToast(0, "Asset is required...");
            assetField.requestFocus();
        } else if (dateField.length() == 0) {

            showToast(0, "Date is required...");
            dateField.requestFocus();
        } else if (timeField.length() == 0) {

            showToast(0, "Time is required...");
            timeField.requestFocus();
        }
        else {
            isOkToSave = true;
        }

        if (isOkToSave) {
            new SaveMaintenanceTask().execute();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(2131492961);

        int requestCode = 18;
        String title = getString(2131886874);

        Intent intent = this.getIntent();
        // A SCREEN_MODE extra is required, since the switch below reads it directly.
        this.screenMode = intent.getStringExtra("com.assetmgr.SCREEN_MODE");

        switch (this.screenMode) {

            case "com.assetmgr.NEW":

                this.isNew = true;

                int clonedId = intent.getIntExtra("cloningRecordID", -1);    // check if the edit screen should populate data from another record

                if (clonedId != -1) {

                    // The clone's id is kept as selectedIndex; loadMaintenance and
                    // getImageRecordId read it from there.
                    this.setSelectedIndex(clonedId);

                }

                String parentRecordId = intent.getStringExtra("PARENT_RECORD_ID");
                if (parentRecordId != null) {
                    // PARENT_RECORD_ID arrives as a string and must be numeric for parseInt;
                    // setupControls later uses it to preselect the asset.
                    this.passedParentId = Integer.parseInt(parentRecordId);
                }

                this.requestCode = requestCode;
                break;

            case "com.assetmgr.EDIT":

                // EDIT takes the record id from the intent, or -1 when the extra is absent.
                this.setAssetId(intent.getIntExtra("com.assetmgr.ASSET_ID", -1));
                this.requestCode = 18;
                title = getString(2131886872);

                break;

        }

        this.setImageFilterType(this.requestCode);
        this.setupToolbar(title, false);

        // PREPARE THE SHARED PATH
        String imageCategory = AssetContract.maintenanceTable[1];
        setImageFolder(imageCategory);   // folder name

        // Runs after the mode, ids and image folder are set, because loading reads all of them.
        loadMaintenance();

        String fieldIds = "<p>Turn on/off extra fields on the Custom Fields screen.</p>";
        showHintDialog("DO_NOT_SHOW_AGAIN_ASSET_MAINTAIN", fieldIds, true, null, getString(2131886111));

    }

    /**
     * Writes the record off the UI thread while a progress dialog is shown. recordSaved carries
     * the outcome from doInBackground to onPostExecute.
     */
    final class SaveMaintenanceTask extends AsyncTask<Void, Void, Void> {

        private String fileName;
        private ProgressDialog progressDialog;
        private String folder = AssetContract.maintenanceTable[1];
        final ActivityAsmtlDetails outer = ActivityAsmtlDetails.this;

        SaveMaintenanceTask() {

            this.progressDialog = new ProgressDialog(ActivityAsmtlDetails.this);
            this.progressDialog.setMessage("Saving...");
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // save the maintenance record first
                if (ActivityAsmtlDetails.this.screenMode.equals("com.assetmgr.NEW")) {

                    // The new record's id comes from nextId. setAssetId then reads nextId again,
                    // since the mode is NEW, and both calls happen before the insert.
                    ActivityAsmtlDetails.this.maintenance.set_id(ActivityAsmtlDetails.this.maintenanceDao.nextId());
                    ActivityAsmtlDetails.this.setAssetId(ActivityAsmtlDetails.this.maintenance.get_id());
                    ActivityAsmtlDetails.this.maintenanceDao.insertMaintenance(maintenance);

                } else if (ActivityAsmtlDetails.this.screenMode.equals("com.assetmgr.EDIT")) {

                    // EDIT keeps the id read from the intent in onCreate.
                    ActivityAsmtlDetails.this.maintenance.set_id(ActivityAsmtlDetails.this.assetId);
                    ActivityAsmtlDetails.this.maintenanceDao.updateMaintenance(maintenance);

                }

                // save any captured image, under the record's id once it has one
                this.fileName = buildFilePath(ActivityAsmtlDetails.this.assetId, this.folder, null);
                // The image path is built from assetId after the insert or update.
                saveImage(this.fileName, this.folder, false, true);
                // recordSaved is true only when both the record save and the image save finished
                // without an exception.
                ActivityAsmtlDetails.this.recordSaved = true;

            } catch (Exception e) {
                ActivityAsmtlDetails.this.recordSaved = false;
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            ActivityAsmtlDetails.this.showDialog(this.progressDialog);
        }

        @Override
        public void onPostExecute(Void result) {

            ActivityAsmtlDetails.this.dismissDialog(this.progressDialog);

            // On failure the screen stays open with the form as it was.
            if (!ActivityAsmtlDetails.this.recordSaved) {
                showToast(0, "Unable to save this maintenance record...");
                return;
            }

            // onPostExecute already runs on the UI thread, so runOnUiThread runs RefreshRunnable
            // at once, before finishWithResult closes the screen.
            ActivityAsmtlDetails.this.runOnUiThread(new RefreshRunnable(this));

            finishWithResult(RESULT_OK);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Three menu resources are inflated into the same menu before the parent's version is
        // called.
        getMenuInflater().inflate(2131623951, menu);
        getMenuInflater().inflate(2131623948, menu);
        getMenuInflater().inflate(2131623954, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // keeps the pending camera image uri across a screen rotation
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState.containsKey("cameraImageUri")) {
            this.pendingUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is written when pendingUri is null, and onRestoreInstanceState's containsKey
        // check then leaves it unset.
        if (this.pendingUri != null) {
            outState.putString("cameraImageUri", this.pendingUri.toString());
        }
    }

    @Override
    protected void onPermissionResult(String title, String [] permissionItems, boolean hasPermission) {

        try {
            // Set up the folder for file
            String shareFolder = AssetContract.maintenanceTable[1];
            // pendingUri is built for this record's image path before the chooser opens, so
            // onSaveInstanceState can keep it if the screen is recreated. Any exception here skips
            // the chooser.
            String encodedFilePath =  buildFilePath(assetId, shareFolder, this.getRequestTag());
            pendingUri = storage.getImageUri(encodedFilePath, assetId, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setItems(permissionItems, new ImageSourceClickListener(this, permissionItems)).setNegativeButton(getString(2131886108), new DismissDialogAltListener());

            builder.show();

        } catch (Exception ignored) {
        }

    }


}
