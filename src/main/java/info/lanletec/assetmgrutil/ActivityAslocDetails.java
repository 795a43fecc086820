/*
 * Shows a form for creating or editing one location record, checks it and saves it in the
 * background along with its image attachments. onCreate reads the screen mode and record ids from
 * the launching intent, sets the asset id and calls loadLocation, which binds and fills the fields
 * and starts the thumbnail load. The parent location is picked in a tree dialog, and its choice
 * comes back through onLocationSelected into parentLocationId. onViewReady copies the field texts
 * into string fields, validates them and, when they pass, runs SaveLocationTask, which builds an
 * Asloc from those strings and inserts or updates it. Photo, file, edit and barcode results return
 * through onActivityResult, which reloads the attachments or the record.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.assetdb.AppConstants;
import app.assetdb.AssetContract;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import java.util.ArrayList;
import java.util.Date;

public class ActivityAslocDetails extends ActivityParent implements FragmentDialogTreeView.TreeViewSelectionListener {
    private EditText buildingField;

    private EditText floorField;

    private EditText roomField;

    private EditText sectionField;

    private EditText addressField;

    private EditText barcodeField;

    private EditText contactField;

    private EditText notesField;

    private EditText descriptionField;

    private EditText nameField;

    private EditText codeField;

    private EditText parentField;

    private String screenMode;

    /**
     * Set to 7 in both the NEW and EDIT branches of onCreate; it is passed to setScreenCode and
     * compared with scanScreenCode in onActivityResult.
     */
    private int screenTitleRes;

    /**
     * Id for a new record, read from locationDao.nextId() at each save attempt in onViewReady;
     * EDIT saves replace it with assetId.
     */
    private int locationId;

    /**
     * Parent record id, saved into the Lcod column. It is set from the loaded record's parent in
     * populateFields or from the tree dialog in onLocationSelected; a value of 0 or less means no
     * parent is chosen.
     */
    private int parentLocationId;

    /**
     * This and the following strings are snapshots of the form taken by onViewReady on the UI
     * thread, so doInBackground reads them instead of the views.
     */
    private String locationName;

    private String code;

    private String modifiedDate;

    private String building;

    private String floor;

    private String room;

    private String section;

    private String comments;

    private String barcode;

    private String email;

    private String phone;

    private String extraInfo;

    /**
     * True only in NEW mode when the selected index from cloningRecordID is above zero; the form
     * is then prefilled from that record.
     */
    private boolean isChildLocation;

    /**
     * Builds the Asloc from the snapshot fields and writes it off the UI thread, then reports the
     * outcome on the UI thread through recordSaved.
     */
    private final class SaveLocationTask extends AsyncTask<Void, Void, Void> {
        private Asloc location;

        /**
         * Holds the same location path value that loadAttachments and onPermissionResult use,
         * passed as saveImage's first argument.
         */
        private String progressMessage = AssetContract.locationTable[1];

        private ProgressDialog progressDialog = new ProgressDialog(ActivityAslocDetails.this);

        SaveLocationTask() {
            progressDialog.setMessage("Saving...");
        }

        @Override
        protected void onPreExecute() {
            showDialog(progressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Column mapping: code goes to Desc, comments to Zpcd, barcode to Cnty, email to Long,
            // phone to Latt and extraInfo to Brcd. populateFields reads the same columns back into
            // the matching views, so both places must change together.
            location = new Asloc();
            location.setAslocId(locationId);
            location.setAslocLcod(parentLocationId);
            location.setAslocName(locationName);
            location.setAslocCred(modifiedDate);
            location.setAslocDesc(code);
            location.setAslocAdd1(building);
            location.setAslocAdd2(floor);
            location.setAslocAdd3(room);
            location.setAslocAdd4(section);
            location.setAslocZpcd(comments);
            location.setAslocCnty(barcode);
            location.setAslocLong(email);
            location.setAslocLatt(phone);
            location.setAslocBrcd(extraInfo);

            try {
                if (screenMode.equals("com.assetmgr.NEW")) {
                    // In NEW mode setAssetId ignores its argument and reloads assetId from
                    // locationDao.nextId() before the insert; the row itself is written with
                    // locationId.
                    setAssetId(locationId);
                    locationDao.insertLocation(location);
                    // recordSaved is true only after the insert or update returned without throwing.
                    recordSaved = true;
                } else if (screenMode.equals("com.assetmgr.EDIT")) {
                    // Replaces the nextId value set above with the edited record's id, so the
                    // existing row is updated rather than a new one written.
                    location.setAslocId(assetId);
                    locationDao.updateLocation(location);
                    recordSaved = true;
                }
            } catch (Exception e) {
                // Any DAO exception is swallowed here and only shows up as the failure toast in
                // onPostExecute.
                recordSaved = false;
            }

            // Runs only when the insert or update succeeded. It uses the same directory as
            // loadAttachments.
            if (recordSaved) {
                saveImage(progressMessage, null, true, false);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            dismissDialog(progressDialog);
            // On failure the screen stays open with the user's input so the save can be retried;
            // on success it finishes with RESULT_OK.
            if (!recordSaved) {
                Toast.makeText(getApplicationContext(), "Unable to save this location...",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            showBackPressToast();
            finishWithResult(RESULT_OK);
        }
    }

    /**
     * Binds every form view, fills them from loc when one is given and installs the parent picker
     * and barcode listeners. It must run before onViewReady, which reads these views.
     */
    private void populateFields(Asloc loc) {
        LinearLayout logoContainer = findViewById(R.id.logo_container);

        if (appInfo.isRestricted()) {
            logoContainer.setVisibility(View.GONE);
        }

        nameField = findViewById(R.id.nameField);
        codeField = findViewById(R.id.codeField);
        buildingField = findViewById(R.id.buildingField);
        floorField = findViewById(R.id.floorField);
        roomField = findViewById(R.id.roomField);
        sectionField = findViewById(R.id.sectionField);
        addressField = findViewById(R.id.addressField);
        barcodeField = findViewById(R.id.barcodeField);
        contactField = findViewById(R.id.contactField);
        notesField = findViewById(R.id.notesField);
        parentField = findViewById(R.id.parentField);
        descriptionField = findViewById(R.id.locationDescrField);

        boolean hasNoLocation = false;
        if (loc == null) {
            hasNoLocation = true;
        } else {
            nameField.setText(loc.getAslocName());
            codeField.setText(loc.getAslocDesc());
            buildingField.setText(loc.getAslocAdd1());
            floorField.setText(loc.getAslocAdd2());
            roomField.setText(loc.getAslocAdd3());
            sectionField.setText(loc.getAslocAdd4());
            addressField.setText(loc.getAslocZpcd());
            barcodeField.setText(loc.getAslocCnty());
            contactField.setText(loc.getAslocLong());
            notesField.setText(loc.getAslocLatt());
            descriptionField.setText(loc.getAslocBrcd());

            Asloc parentLoc = null;
            try {
                // Lcod holds the parent's id; if the lookup fails or finds nothing, the parent
                // field stays blank and parentLocationId keeps its value.
                ArrayList<Asloc> parent = locationDao.findById(loc.getAslocLcod());

                parentLoc = !isListEmpty(parent) ? parent.get(0) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (parentLoc != null) {
                try {
                    parentLocationId = parentLoc.getAslocId();
                    parentField.setText(parentLoc.getAslocName());
                } catch (Exception e) {
                    // Ignore
                }
            }

        }

        // Final copy so the anonymous click listener can read it.
        final boolean hasNoLocation2 = hasNoLocation;

        parentField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Passes assetId only for a loaded record that is not a child location. For
                    // example, editing record 12 passes 12, while a new blank record passes 0.
                    int parent = !hasNoLocation2 && !isChildLocation ? assetId : 0;

                    ArrayList<Asloc> listEntry = locationDao.findById(parentLocationId);
                    // When no parent is set yet (parentLocationId 0) or it is not found, the
                    // dialog opens with a null entry.
                    if (!isListEmpty(listEntry) && parentLocationId > 0) {
                        showLocationTreeDialog(listEntry.get(0), false, parent);
                    } else {
                        showLocationTreeDialog(null, false, parent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ((LinearLayout) findViewById(R.id.barcodeButtonContainer)).setVisibility(View.VISIBLE);
        // Shows the barcode button; its scan result is written into descriptionField.
        View barcodeBtn = (ImageView) findViewById(R.id.barcodeButton);
        barcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestTag(null);
                startBarcodeScan(descriptionField);
                // Records the filter type so that the scan result is routed to handleFieldScanResult
                // in onActivityResult.
                scanScreenCode = getScreenCode();
            }
        });

    }

    /**
     * Loads the record for the current mode and fills the form. In NEW mode assetId becomes the
     * next free id and, for a child location, the form is prefilled from the record at the
     * selected index, including its parent link.
     */
    private void loadLocation() {
        try {
            if (screenMode.equals("com.assetmgr.NEW")) {
                setAssetId(locationDao.nextId());

                if (isChildLocation) {
                    ArrayList<Asloc> parent = locationDao.findById(getSelectedIndex());
                    populateFields(parent.get(0));
                } else {
                    populateFields(null);
                }

                // Attachments load only when the lookup above did not throw.
                loadAttachments(true);
            } else if (screenMode.equals("com.assetmgr.EDIT")) {
                ArrayList<Asloc> entry = locationDao.findById(assetId);

                populateFields(entry.get(0));
                loadAttachments(true);

            }
        } catch (Exception e) {
            // An empty lookup makes get(0) throw. Binding the views with no data keeps onViewReady
            // from reading null fields; if the views were already bound, the form keeps whatever
            // was filled.
            if (nameField == null) {
                populateFields(null);
            }
        }
    }

    /**
     * The flag is true on the first load from loadLocation and false for reloads after activity
     * results.
     */
    final void loadAttachments(boolean showLoadingDialog) {
        String path = AssetContract.locationTable[1];
        ThumbnailLoadTask loadAttachmentsTask = new ThumbnailLoadTask(
                showLoadingDialog, path, screenMode);
        loadAttachmentsTask.execute();
    }

    @Override
    protected void onViewReady() {
        try {
            // If nextId fails, locationId keeps its previous value.
            locationId = locationDao.nextId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationName = nameField.getText().toString();
        modifiedDate = AppConstants.formatDateTimeMonthName.format(new Date());
        code = codeField.getText().toString();
        building = buildingField.getText().toString();
        floor = floorField.getText().toString();
        room = roomField.getText().toString();
        section = sectionField.getText().toString();
        comments = addressField.getText().toString();
        barcode = barcodeField.getText().toString();
        email = contactField.getText().toString();
        phone = notesField.getText().toString();
        extraInfo = descriptionField.getText().toString();

        boolean passedVal = true;

        if (nameField.getText().length() == 0) {
            Toast.makeText(getApplicationContext(), "This location needs at least a name...",
                    Toast.LENGTH_SHORT).show();
            nameField.requestFocus();

            passedVal = false;
        }

        try {
            // isChildLocation is only set in NEW mode, so in effect only new records get the
            // duplicate-name check; edits can keep their own name. A lookup error skips the check
            // and leaves passedVal as it was.
            if (screenMode.equals("com.assetmgr.NEW") || isChildLocation) {
                ArrayList<Asloc> locations = locationDao.findLocationsByName(nameField.getText().toString());
                if (locations.size() > 0) {
                    try {
                        Toast.makeText(getApplicationContext(),
                                "This location already exists. Choose a different name...",
                                Toast.LENGTH_SHORT).show();
                        nameField.requestFocus();

                    } catch (Exception e) {
                        // Ignore
                    }

                    passedVal = false;
                }
            }
        } catch (Exception e) {
            // Ignore
        }

        // The save starts only when the name is present and not a duplicate.
        if (passedVal) {
            SaveLocationTask saveLoc = new SaveLocationTask();

            saveLoc.execute();
        }

    }

    @Override
    public void onStatusSelected(Assta entry) {
        // Unused callback
    }

    @Override
    public void onAssetSelected(Asrec entry) {
        // Unused callback
    }

    @Override
    public void onCategorySelected(Ascat entry) {
        // Unused callback
    }

    /**
     * Tree dialog callback; the chosen id takes effect at the next save, and a null entry changes
     * nothing.
     */
    @Override
    public void onLocationSelected(Asloc entry) {
        if (entry != null) {
            try {
                parentLocationId = entry.getAslocId();
                parentField.setText(entry.getAslocName());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onListSelected(Aslst entry) {
        // Unused callback
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result, pendingUri (set in onPermissionResult) is passed to setOutputUri
        // and the thumbnails reload without a loading dialog.
        if (requestCode == 155) {
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Image Capture / Select cancelled",
                        Toast.LENGTH_SHORT).show();
            }

            setOutputUri(pendingUri);
            loadAttachments(false);
        } else if (requestCode == 165) {
            // Only a successful file pick is stored, but the thumbnails reload either way.
            if (resultCode == RESULT_OK) {
                String path = AssetContract.locationTable[1];

                handleFileResult(data, path);
            }

            loadAttachments(false);
        } else if (requestCode == 30) {
            // The record is reloaded whether the edit finished or was cancelled, so the form
            // reflects the stored state.
            if (resultCode == RESULT_OK) {
                loadLocation();
            } else {
                loadLocation();
                Toast.makeText(getApplicationContext(), "Edit cancelled... ",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Scan results are handled only when the barcode button set scanScreenCode from
            // getScreenCode(), which onCreate sets to screenTitleRes, 7. Any other unmatched
            // request code is ignored.
            if (scanScreenCode == 7) {
                if (resultCode == RESULT_OK) {
                    handleFieldScanResult(requestCode, resultCode, data);
                } else {
                    showMessage(getString(R.string.cancelled));
                }
            }
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int cloneIndex;

        Intent intent = getIntent();
        // The intent must carry this extra: getStringExtra returns null when it is absent, and the
        // equals calls below would then throw.
        screenMode = intent.getStringExtra("com.assetmgr.SCREEN_MODE");
        String title = getString(R.string.add_location);

        if (screenMode.equals("com.assetmgr.EDIT")) {
            setContentView(R.layout.asloc_details_screen);

            // The default -1 reaches setAssetId when the extra is missing.
            int id = intent.getIntExtra("com.assetmgr.ASSET_ID", -1);
            setAssetId(id);

            screenTitleRes = 7;
        } else if (screenMode.equals("com.assetmgr.NEW")) {
            cloneIndex = intent.getIntExtra("cloningRecordID", -1);

            // -1 means no record to clone, so the selected index is left unchanged.
            if (cloneIndex != -1) {
                setSelectedIndex(cloneIndex);
            }

            String parentRecordId = intent.getStringExtra("PARENT_RECORD_ID");
            if (parentRecordId != null) {
                // The extra is a string; non-numeric text makes Integer.parseInt throw
                // NumberFormatException.
                passedParentId = Integer.parseInt(parentRecordId);
            }

            setContentView(R.layout.asloc_details_screen);

            screenTitleRes = 7;
            title = getString(R.string.add_new_location);

            // For example, cloningRecordID 5 makes this true, while an index of 0 counts as not a
            // child.
            isChildLocation = getSelectedIndex() > 0;
        }

        setScreenCode(screenTitleRes);
        setupToolbar(title, false);

        // Runs last because populateFields looks up views from the layout set above.
        loadLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The photo menu items are added before the edit menu items in the same menu.
        getMenuInflater().inflate(R.menu.photo_menu, menu);
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPermissionResult(String title, String[] items, boolean isCameraResult) {
        try {
            String path = AssetContract.locationTable[1];

            pendingUri = storage.getImageUri(path, assetId, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAslocDetails.this);
            builder.setTitle(title);
            builder.setItems(items, new PhotoChoiceListener(ActivityAslocDetails.this, items))
                    .setNegativeButton(getString(R.string.cancel), new CancelPhotoChoiceListener());

            builder.show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void setAssetId(int id) {
        // In NEW mode the argument is ignored and the next free id is used; if nextId throws,
        // assetId is left unchanged. In other modes the given id is stored as is, including -1.
        if (screenMode.equals("com.assetmgr.NEW")) {
            try {
                this.assetId = locationDao.nextId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.assetId = id;
        }
    }

    @Override
    public void onBackPressed() {
        // The screen mode is passed on so the back handling can tell a new record from an edit.
        handleBack(screenMode);
    }

}
