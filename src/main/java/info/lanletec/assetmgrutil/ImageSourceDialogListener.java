/*
 * Handles a choice from a dialog listing the options strings by matching the chosen text against
 * string resources: take a photo (asking for camera permission first if needed), pick one from the
 * gallery, or delete the current picture and redisplay. Results of the first two come back to the
 * activity under request codes 155 and 165.
 */
package info.lanletec.assetmgrutil;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import app.assetdb.AssetContract;

final class ImageSourceDialogListener implements DialogInterface.OnClickListener {

    final ActivityAscatDetails activity;
    final String[] options;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Matching is by displayed text, so options must hold exactly these resource strings; any
        // other text does nothing.
        if (options[which].equals(activity.getString(R.string.Take_a_field_picture))) {

            if (!activity.hasPermission(Manifest.permission.CAMERA)) {
                // Without the permission no camera starts now; the permission request is made with
                // this tag string instead.
                activity.requestCameraPermission("PERMISSIONS_CAMERA_CONTINUE_TAKE_A_FIELD_PICTURE");
            } else {
                Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the image to pendingUri, so it must be set before this
                // option is chosen.
                photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.pendingUri);
                activity.startActivityForResult(photoCaptureIntent, 155);
            }

        } else if (options[which].equals(activity.getString(R.string.Select_a_picture_from_the_gallery))) {
            Intent photoCaptureIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(photoCaptureIntent, 165);
        } else if (options[which].equals(activity.getString(R.string.Delete_asset_picture))) {
            activity.removeFile(AssetContract.categoryTable[1]);
            // Redisplays so the view reflects the removed file.
            activity.showImage();
        }
    }

    ImageSourceDialogListener(ActivityAscatDetails activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }
}
