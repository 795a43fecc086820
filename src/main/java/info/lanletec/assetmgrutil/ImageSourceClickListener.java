/*
 * Starts the chosen picture source for a result. The request code tells the caller's result
 * handler which source answered.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/** The picture source for a maintenance record: the camera (request 155) or a picked file (request 165). */
final class ImageSourceClickListener implements DialogInterface.OnClickListener {

    private final ActivityAsmtlDetails activity;
    private final String[] items;

    ImageSourceClickListener(ActivityAsmtlDetails activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any index other than 0 is taken as the file picker.
        if (which == 0) {
            // With EXTRA_OUTPUT the camera writes the full photo to activity.pendingUri instead of
            // returning it in the result.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, activity.pendingUri), 155);
        } else {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 165);
        }
    }
}
