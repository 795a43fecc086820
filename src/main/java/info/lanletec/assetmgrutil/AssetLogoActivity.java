/*
 * Edits two text values and one logo image for an asset. The text values are stored in preferences
 * under asset_vals_key as one tab-joined string. The logo is stored as a file in the "logo"
 * documents subdirectory. onCreate splits the preference into the two fields and starts
 * LoadLogoTask. That task decodes the first logo file off the main thread, shows it, and installs
 * a click listener that opens the photo options. Camera (100) and gallery (105) results come back
 * through onActivityResult, which stores the image and reloads the logo. onViewReady saves both
 * fields through SaveAssetTask, then finishes with RESULT_OK.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import java.io.File;

public final class AssetLogoActivity extends BaseAssetActivity
{

    /**
     * Holds the text before the tab in the stored value.
     */
    private EditText nameField;
    /**
     * Holds the text after the tab in the stored value.
     */
    private EditText valueField;
    /**
     * Reassigned by each LoadLogoTask; the photo click listeners hand it to setImageView.
     */
    ImageView logoView;
    private String assetKey;
    
    /**
     * Saving runs in the background; the progress dialog is shown in onPreExecute and dismissed
     * when the save ends.
     */
    @Override
    protected void onViewReady()
    {
        // save the values provided - asynchronously
        ProgressDialog pd = new ProgressDialog( AssetLogoActivity.this );
        new SaveAssetTask( pd ).execute();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent in )
    {
    	// Every exception here is reported with a short message, and the logo is reloaded.
    	try
    	{
	        // For the camera, the photo was already written to pendingUri, so only a reload is
	        // needed, even after a cancel.
	        if ( requestCode == 100 )
	        {
	            if ( resultCode == RESULT_CANCELED )
	            {
	                Toast.makeText( getApplicationContext(),
	                        "Image Capture / Select cancelled",
	                        Toast.LENGTH_SHORT ).show();
	            }
	            new LoadLogoTask().execute();
	        }
	        else if ( requestCode == 105 )
	        {
                if(resultCode == RESULT_OK){
                    Uri chosenImageUri = in.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                        // Resolves the picked content URI to a file path through the MediaStore
                        // DATA column, so the image can be copied as a plain file.
                        Cursor cursor = getContentResolver().query(chosenImageUri, filePathColumn, null, null, null);
                        String selectedImagePath;
                        try {
                            // If the query returns no row, getString throws; a null cursor throws
                            // too. Both reach the catch below, which reports the failure and
                            // reloads.
                            cursor.moveToFirst();
                            selectedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        } finally {
                            cursor.close();
                        }
                        File srcFile = new File(selectedImagePath);
                        File destFile = fileStore.createImageFile(assetId, "logo", null, false);
                        removeFile("logo");
                        FileStore.StorageHelper.copyFile(srcFile, destFile);
                }
	            // The parent class still receives the gallery result before the logo is reloaded.
	            super.onActivityResult(requestCode, resultCode, in);
	            new LoadLogoTask().execute();
	        }
    	}
    	catch(Exception e){
    	    Toast.makeText( getApplicationContext(),
    	            "Image could not be loaded",
    	            Toast.LENGTH_SHORT ).show();
    	    new LoadLogoTask().execute();
    	}
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        String title = getString( R.string.title_portfolio );
        setContentView( R.layout.activity_asset_logo );
        assetKey = this.getString( R.string.asset_vals_key );
        setupToolbar( title, false );

        // Any exception during setup is swallowed, leaving the fields or logo as far as they got.
        try
        {
            nameField = (EditText) findViewById( R.id.et1 );
            valueField = (EditText) findViewById( R.id.et2 );
            // Example: "Acme\tmain office" fills the fields with "Acme" and "main office". A
            // missing key gives "", whose split yields one empty element.
            String[] vals = prefs.getString( assetKey, "" ).split( "\t" );
            String value = "";
            String description = "";
            // Needed because a stored lone tab (both fields saved empty) splits to zero elements;
            // "Acme\t" splits to just ["Acme"].
            if ( vals.length > 0 )
            {
                value = vals[0];
                if ( vals.length > 1 )
                {
                    description = vals[1];
                }
            }
            nameField.setText( value );
            valueField.setText( description );
            // Started only after setContentView, because the task's constructor looks up the
            // progress bar.
            new LoadLogoTask().execute();
        }
        catch ( Exception e )
        {

        }
    }
    
    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.activity_asset_logo, menu );
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    protected void onPermissionResult( String action, String[] items,
                                                    boolean fromField )
    {
        // Must be set before the dialog opens, because ImageSourceListener hands pendingUri to the
        // camera intent as its output.
        pendingUri = fileStore.getImageUri( "logo", 1, false );
        // Choose the source
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( action )
                .setItems( items, new ImageSourceListener( this, items ) )
                .setNegativeButton( getString( R.string.cancel ),
                        new DismissDialogListener3() );
        builder.show();
    }

    private final class SaveAssetTask extends AsyncTask
    {
        private ProgressDialog dialog;
        /**
         * Field initialisers run when the task is constructed on the calling thread, so the text
         * is captured before doInBackground runs off the UI thread.
         */
        String name = nameField.getText().toString();
        String description = valueField.getText().toString();

        SaveAssetTask( ProgressDialog dialog )
        {
            this.dialog = dialog;
            dialog.setMessage( "Saving..." );
        }

        @Override
        public Object doInBackground( Object... args )
        {
            try
            {
                // The tab makes raw at least one character long, so the value is always written,
                // even when both fields are empty.
                String raw = name + "\t" + description;
                if ( raw.length() > 0 )
                {
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    AssetLogoActivity.this.prefsEditor.putString(
                            getString( R.string.asset_vals_key ), raw )
                            .apply();
                 }
                // recordSaved ends true after a save and false only if the save throws.
                AssetLogoActivity.this.recordSaved = true;
            }
            catch ( Exception e )
            {
                AssetLogoActivity.this.recordSaved = false;
            }

            return null;
        }

        @Override
        public void onPostExecute( Object object )
        {
            dismissDialog( dialog );
            showBackPressToast();
            // The activity finishes with RESULT_OK whether or not recordSaved ended true.
            finishWithResult( RESULT_OK );
        }

        @Override
        public void onPreExecute()
        {
            showDialogSafely( dialog );
        }
    }

    final class LoadLogoTask extends AsyncTask
    {
        // lets the click listeners reach the activity
        final AssetLogoActivity outer = AssetLogoActivity.this;
        private final ProgressBar progress;

        /**
         * Runs on the thread that creates the task, showing the progress bar before background
         * work begins; it must be created where views may be touched.
         */
        LoadLogoTask()
        {
            progress = (ProgressBar) findViewById( R.id.progress );
            progress.setVisibility( View.VISIBLE );
        }

        @Override
        public Object doInBackground( Object... vv )
        {
            try
            {
                // Only the first file that listFiles returns is shown, sampled to about 100 by
                // 100. Because listing order is not defined, with several files any one of them
                // may appear.
                File folder = fileStore.getDocumentsSubdir( "logo" );
                if ( folder != null )
                {
                    File[] imageFiles = folder.listFiles();
                    if ( imageFiles != null && imageFiles.length > 0 )
                    {
                        return fileStore.loadSampledBitmap(
                                Uri.fromFile( imageFiles[0] ), 100, 100 );
                    }
                }
            }
            catch ( Exception e )
            {
            }
            // null means there is no logo folder, the folder has no files, or loading failed; the
            // view then shows the empty state.
            return null;
        }

        @Override
        public void onPostExecute( Object vv )
        {
            Bitmap bitmap = (Bitmap) vv;
            try
            {
                if ( bitmap != null )
                {
                    logoView = (ImageView) findViewById( R.id.imgView );
                    logoView.setImageBitmap( bitmap );
                    // The tag records whether a logo is shown: "found" for a logo, null for none.
                    logoView.setTag( "found" );
                    // Both listeners reach the activity through this task's outer field.
                    logoView.setOnClickListener( new PhotoClickListener(this) );
                }
                else
                {
                    logoView = (ImageView) findViewById( R.id.imgView );
                    logoView.setImageBitmap( null );
                    logoView.setTag( null );
                    logoView.setOnClickListener( new EmptyPhotoClickListener(this) );
                }
                progress.setVisibility( View.GONE );
            }
            catch ( Exception e )
            {
            }
        }
    }

    /**
     * Lets classes outside the activity start a reload, since LoadLogoTask is an inner class and
     * needs an enclosing instance.
     */
    static void loadLogo( AssetLogoActivity activity )
    {
        activity.new LoadLogoTask().execute();
    }
}
