/*
 * Default OneDrive callback that ignores success and reports a failure by logging it and showing
 * an alert with the message and a cancel button. LoginCallback extends it, and
 * CloudConnector.login takes one as its error handler.
 */
package app.cloudsync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

/**
 * Error dialog function
 */

public class ErrorDialogCallback<T> implements ICallback<T> {

    private final Context context;

    public ErrorDialogCallback(final Activity activity) {
        this.context = activity;
    }

    @Override
    public void success(final T result) {
    }

    @Override
    public void failure(final ClientException ex) {
        // A null exception is ignored, so no empty dialog appears.
        if (ex == null ) { return; }

        // The log tag is the runtime class's simple name, so a subclass logs under its own name.
        Log.e(this.getClass().getSimpleName(), ex.getMessage());

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Error")
                .setMessage("OneDrive returned error:\n\n" + ex.getMessage())
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });

        final AlertDialog alert = builder.create();
        alert.show();

    }

}
