/*
 * Switches a progress dialog from its waiting text to its working text. It removes every
 * occurrence of placeholder from message, appends Processing..., and makes the dialog determinate.
 * For example, "Restoring: Calculating..." with placeholder "Calculating..." becomes "Restoring:
 * Processing...".
 */
package info.lanletec.assetmgrutil;

import android.app.ProgressDialog;

final class ProgressMessageRunnable implements Runnable {
    final ProgressDialog progressDialog;
    final String message;
    final String placeholder;
    final String suffix;

    ProgressMessageRunnable(ProgressDialog progressDialog, String message, String placeholder) {
        this.progressDialog = progressDialog;
        this.message = message;
        this.placeholder = placeholder;
        suffix = "Processing...";
    }

    @Override
    public final void run() {
        String searchString = message.replace(placeholder, "");
        String newMessage = searchString + suffix;
        progressDialog.setMessage(newMessage);
        progressDialog.setIndeterminate(false);
    }
}
