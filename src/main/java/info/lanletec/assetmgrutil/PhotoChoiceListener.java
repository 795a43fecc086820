/*
 * Handles a tap on an entry of a photo-choice dialog on the location detail screen. It matches the
 * chosen option's text against three string resources. Taking a picture first needs camera
 * permission; if the permission is missing it is requested under a tag and nothing else happens.
 * Choosing a photo opens the image picker. Removing a photo deletes the file for
 * AssetContract.locationTable[1] and then refreshes the shown photo.
 */
package info.lanletec.assetmgrutil;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import app.assetdb.AssetContract;

final class PhotoChoiceListener implements DialogInterface.OnClickListener {
    final ActivityAslocDetails activity;
    final String[] options;

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {
        // Options are matched by their shown text, so the array must hold these exact resource
        // strings. An entry that matches none of them does nothing.
        if (options[whichButton].equals(activity.getString(R.string.take_a_picture_text_caps))) {
            if (!activity.hasPermission(Manifest.permission.CAMERA)) {
                activity.requestCameraPermission("PERMISSIONS_CAMERA_CONTINUE_TAKE_A_FIELD_PICTURE");
            } else {
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT tells the camera app to write the full image to pendingUri. The
                // result comes back to the activity under request code 155.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.pendingUri);
                activity.startActivityForResult(takePictureIntent,
                        155);
            }
        } else if (options[whichButton].equals(activity.getString(R.string.choose_photo_text_caps))) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(pickIntent,
                    165);
        } else if (options[whichButton]
                .equals(activity.getString(R.string.remove_current_photo_text_caps))) {
            activity.removeFile(AssetContract.locationTable[1]);
            activity.refreshPhoto();
        }
    }

    PhotoChoiceListener(ActivityAslocDetails activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }
}
