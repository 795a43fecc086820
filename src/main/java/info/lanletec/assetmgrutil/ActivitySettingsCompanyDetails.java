/*
 * Edits the company name, address and logo used for printing. The name and address are stored
 * together in one preference as the name, a tab, and the address; onCreate splits them apart, and
 * SaveTask joins them again before finishing the activity with RESULT_OK. The logo is kept as a
 * file in the logo documents folder, and LoadImageTask shows the first file found there.
 * onPermissionResult offers take, pick and delete actions, which replace or clear that folder and
 * then reload the image.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import info.lanletec.assetmgr.free.R;

import java.io.File;

public class ActivitySettingsCompanyDetails extends ActivityParent{

    /**
     * Resource key of the combined name-and-address preference.
     */
    private String printDetailsKey;
    private EditText nameEdit;
    private EditText addressEdit;
    private ImageView logoImage;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String activityTitle = getString(R.string.company_details_title);
        setContentView(R.layout.app_bar_activity_settings_company_details);
        printDetailsKey = getString(R.string.pref_print_company_details_key);
        setupToolbar(activityTitle, false);

        try {
            nameEdit = findViewById(R.id.dialog_company_details_name_et);
            addressEdit = findViewById(R.id.dialog_company_details_address_et);

            // Details
            String details = prefs.getString(printDetailsKey, "");
            String companyName = "";
            String companyAddress = "";
            // For example, "Name", a tab, then "Street" gives the name Name and the address
            // Street. A value with no tab, including the empty default, gives a name only, and any
            // text after a second tab is dropped. split returns at least one element here and
            // removes trailing empty parts, so a value ending in a tab also yields one part.
            String parts[] = details.split("\t");
            if(parts.length > 0) {
                companyName = parts[0];
                if(parts.length > 1) {
                    companyAddress = parts[1];
                }else{
                    companyAddress = "";
                }
            }
            nameEdit.setText(companyName);
            addressEdit.setText(companyAddress);

            // Logo
            loadLogo(true);
        } catch (Exception ignored) {}
    }

    /**
     * Starts a new task on each call, because an AsyncTask instance runs only once. Call it on the
     * UI thread, since the task's constructor shows the spinner.
     */
    private void loadLogo(boolean isFirstLaunch) {
        new LoadImageTask(isFirstLaunch).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onViewReady() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        // The dialog is created here on the UI thread, and the task shows it in onPreExecute.
        new SaveTask(progressDialog).execute();
    }

    private class SaveTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress;
        /**
         * These initializers read both fields when the task is built on the UI thread, so the
         * background step never touches the views.
         */
        String name = nameEdit.getText().toString();
        String address = addressEdit.getText().toString();

        SaveTask(ProgressDialog dialog) {
            progress = dialog;
            dialog.setMessage("Saving...");
        }

        @Override
        public void onPreExecute() {showDialog(progress);}

        @Override
        public Void doInBackground(Void... avoid) {
            try {
                String companyDetails = name + "\t" + address;
                if(companyDetails.length() > 0) {
                    // apply writes the preference asynchronously. saveSucceeded becomes true
                    // unless building the string or applying it throws.
                    prefsEditor.putString(getString(R.string.pref_print_company_details_key), companyDetails).apply();
                }
                saveSucceeded = true;
            } catch(Exception e) {saveSucceeded = false;}
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            dismissDialog(progress);
            showSaveResult();
            // The activity finishes even after a failed save, once showSaveResult has reported the
            // outcome.
            finishWithResult(RESULT_OK);
        }
    }

    private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        boolean mIsFirstLaunch;
        private final ProgressBar loadProgress;

        LoadImageTask(boolean isFirstLaunch) {
            mIsFirstLaunch = isFirstLaunch;
            loadProgress = findViewById(R.id.dialog_company_details_logo_progress);
            // The spinner is shown when the task is built and hidden again in onPostExecute.
            loadProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap doInBackground(Void... avoid) {
            try{
                // If a logo has been selected it gets returned here; if not then run with null because this simply falls through
                File dir = storage.getDocumentsSubdir("logo");
                if(null != dir) {
                    File [] files = dir.listFiles();
                    if(null != files && files.length > 0) {
                        // Only the first entry from listFiles is shown, decoded with sampling
                        // toward a 100 by 100 size.
                        return storage.decodeSampledBitmap(Uri.fromFile(files[0]), 100, 100);
                    }
                }
            }catch(Exception ignored){}
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bmp) {
            try {
                if(null != bmp) {
                    logoImage = findViewById(R.id.dialog_company_details_logo_img);
                    logoImage.setImageBitmap(bmp);
                    // The tag records whether a logo is present: "found" here and null when none
                    // was loaded. Both branches install the same tap handler, so a logo can be set
                    // whether or not one exists.
                    logoImage.setTag("found");
                    logoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCurrentImageView(logoImage);
                            onCameraGranted();
                        }
                    });
                }else{
                    logoImage = findViewById(R.id.dialog_company_details_logo_img);
                    logoImage.setImageBitmap(null);
                    logoImage.setTag(null);
                    logoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCurrentImageView(logoImage);
                            onCameraGranted();
                        }
                    });
                }
                loadProgress.setVisibility(View.GONE);
            }catch(Exception ignored){}
        }
    }

    @Override
    protected void onPermissionResult(final String items[], String title, boolean exportOrBackup) {
        // The capture target URI is prepared before the dialog, so the camera can write straight
        // into the logo location.
        pendingFileUri = storage.getImageUri("logo", 60, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choices are matched by their label text. Request 100 is a capture and 105 is a
                // gallery pick, and onActivityResult branches on these codes.
                if(items[which].equals(getString(R.string.image_take))) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, pendingFileUri);
                    startActivityForResult(i, 100);
                } else if (items[which].equals(getString(R.string.image_choose))) {
                    Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 105);
                } else if (items[which].equals(getString(R.string.image_delete))) {
                    // Delete previous image
                    clearDocumentsFolder("logo");
                    // Reloads so the view drops the deleted image and its tag becomes null.
                    loadLogo(false);
                }
            }
        }).setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if(requestCode == 100) {
                // The capture result is not read from the intent, because the camera wrote to
                // pendingFileUri. The logo is therefore reloaded whether or not the user
                // cancelled.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "Image Capture / Select cancelled", Toast.LENGTH_SHORT).show();
                }
                loadLogo(false);
            }else if(requestCode == 105) {
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    // Resolves the picked content Uri to a file path through the DATA column. A
                    // null intent, cursor or path throws, is reported with a short message, and
                    // leaves the logo unchanged.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    String picturePath;
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    // Copies the picked image into the logo folder under a name made from assetId,
                    // after the folder has been emptied of earlier logos.
                    File oldFile = new File(picturePath);
                    String oldFileName = String.valueOf(assetId);
                    File oldFileRef = storage.createImageFile(60, "logo", oldFileName, false);
                    clearDocumentsFolder("logo");
                    storage.copyFile(oldFile, oldFileRef);
                }
                // Passes the result on to the parent before reloading the logo.
                super.onActivityResult(requestCode, resultCode, data);
                loadLogo(false);
            }
        } catch (Exception e) {
            // Any failure in either branch shows one short toast and leaves the displayed logo as
            // it was.
            Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_SHORT).show();
        }
    }

}
