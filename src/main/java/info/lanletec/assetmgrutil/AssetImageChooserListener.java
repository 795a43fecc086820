/*
 * Acts on the option picked in the asset-details image dialog. The clicked label is matched
 * against three resource strings: take a picture, choose an existing one, or clear. fromField
 * switches between the asset's own pictures and a field picture. It selects the request codes
 * (100/105 versus 155/165), the action string passed with permission requests, and how clearing
 * works. Camera and storage permissions are checked before any intent starts; when one is missing,
 * the activity is asked to request it instead.
 */
package info.lanletec.assetmgrutil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

final class AssetImageChooserListener implements DialogInterface.OnClickListener
{
    /**
     * True for a field picture. It chooses request codes, the permission action, and whether
     * clearing deletes at once or asks first.
     */
    final boolean fromField;
    /**
     * Dialog labels; the clicked index picks one, which is compared by text with the resource
     * strings.
     */
    final String[] items;
    final ActivityAssetDetails activity;
    /**
     * Path of the file deleted when a field picture is cleared.
     */
    final String pickedPath;

    AssetImageChooserListener( ActivityAssetDetails context, boolean fromField,
            String[] items, String pickedPath )
    {
        this.activity = context;
        this.fromField = fromField;
        this.items = items;
        this.pickedPath = pickedPath;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        // Sent with permission requests so the activity can tell which picture flow asked for
        // permission.
        final String action = (!fromField)?
                "PERMISSIONS_CAMERA_CONTINUE_TAKE_A_PICTURE"
                : "PERMISSIONS_CAMERA_CONTINUE_TAKE_A_FIELD_PICTURE";

        // Labels are matched by exact text, so items must hold these resource strings; a label
        // matching none of them does nothing.
        if ( items[which]
                .equals( activity.getString( R.string.photo_option_1_label ) ) )
        {
            // take a picture ...
            if ( !activity.hasPermission( "android.permission.CAMERA" ) )
            {
                activity.requestCameraPermission( action );
            }
            else
            {
                activity.cameraImageUri.toString();
                final Intent in = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE );
                // With EXTRA_OUTPUT the camera writes the full image to cameraImageUri instead of
                // returning only a thumbnail.
                in.putExtra( MediaStore.EXTRA_OUTPUT,
                        activity.cameraImageUri );
                // The request code returned with the result tells a field picture (155) from an
                // asset picture (100).
                activity.startActivityForResult( in,
                        ( fromField )? 155 : 100 );
            }
        }
        else if ( items[which]
                .equals( activity.getString( R.string.title_choose_existing ) ) )
        {
            // if not permitted to use storage, ask for permission
            if ( !activity.canUseStorage() )
            {
                activity.requestStoragePermission( action, -1 );
            } else
            {
                // pick a picture ...
                Intent intent = new Intent( Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
                // 165 for a field picture, 105 for an asset picture.
                final int code = ( fromField )? 165 : 105;
                // Asset pictures go through a chooser that allows several images at once; field
                // pictures open the picker directly for one image.
                if ( !fromField ){
                    // permits simultaneous selection of multiple images
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    // Grants the receiving app read and write access to the URIs in this intent.
                    intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser( intent, items[which] );
                    // resolveActivity is null when no app can handle the intent; starting it
                    // anyway would throw ActivityNotFoundException, so a message is shown instead.
                    if ( chooser.resolveActivity( activity.getPackageManager() ) != null )
                    {
                        if ( code == 0 )
                            activity.startActivity( chooser );
                        else
                            activity.startActivityForResult( chooser, code );
                    }
                    else
                        activity.showMessage( "No suitable apps installed to perform the selected action." );
                }
                else
                   activity.startActivityForResult( intent, code );
            }
        }
        else if ( items[which]
                .equals( activity.getString( R.string.title_clear_image ) ) )
        {
            // A field picture is deleted at once and the field images are reloaded for the current
            // screen mode. An asset picture first asks for confirmation.
            if ( fromField )
            {
                activity.removeFile( pickedPath );
                activity.reloadFieldImages( activity.screenMode );
            }
            else
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder( activity );
                alertDialog.setTitle( activity.getString( R.string.picture_delete_title ) );
                alertDialog.setMessage( activity.getString( R.string.picture_delete_msg ) );
                // On Yes, PictureDeleteListener deletes the file mapped to the activity's current
                // image view and removes that view.
                alertDialog.setPositiveButton( "Yes",
                        new PictureDeleteListener( activity ) );
                alertDialog.setNegativeButton( "Cancel",
                        new CancelDialogListener() );
                alertDialog.create().show();
            }
        }
    }
}
