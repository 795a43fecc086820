/*
 * Shows the recovery step for a Google authorization failure on the UI thread, since
 * CloudConnector.showAuthError posts an instance of this Runnable to the activity. run checks the
 * exception's runtime type. It then either shows the Play Services error dialog or launches the
 * consent intent the exception carries, both with request code 1010, so the result comes back to
 * the connector's activity. Each branch also writes PREF_AUTH_ERROR_RESOLVED as false in the
 * connector's shared preferences.
 */
package app.cloudsync;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

final class AuthErrorHandler implements Runnable {
    final CloudConnector fileController;
    final Exception exc;

    AuthErrorHandler(CloudConnector fileController1, UserRecoverableAuthIOException exc) {
        this.fileController = fileController1;
        this.exc = exc;

    }

    @Override
    public final void run() {
        // Any failure while building the dialog or starting the activity is caught and dropped
        // here, so run never throws into the UI thread's message loop.
        try {
            if (exc instanceof GooglePlayServicesAvailabilityException) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(((GooglePlayServicesAvailabilityException) exc).getConnectionStatusCode(), fileController.activity, 1010);
                dialog.show();
                fileController.preferences.edit().putBoolean("PREF_AUTH_ERROR_RESOLVED", false).apply();
                exc.getMessage();
            }

            // GooglePlayServicesAvailabilityIOException is a subclass of
            // UserRecoverableAuthIOException. This test must therefore stay ahead of the last
            // branch, or such errors would get the consent intent instead of the Play Services
            // dialog.
            if (exc instanceof GooglePlayServicesAvailabilityIOException) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(((GooglePlayServicesAvailabilityIOException) exc).getConnectionStatusCode(), fileController.activity, 1010);
                dialog.show();
                fileController.preferences.edit().putBoolean("PREF_AUTH_ERROR_RESOLVED", false).apply();
                exc.getMessage();

            } else if (exc instanceof UserRecoverableAuthException) {
                Intent intent = ((UserRecoverableAuthException) exc).getIntent();
                fileController.activity.startActivityForResult(intent, 1010);
                fileController.preferences.edit().putBoolean("PREF_AUTH_ERROR_RESOLVED", false).apply();
            } else if (exc instanceof UserRecoverableAuthIOException) {
                exc.getMessage();
                Intent intent = ((UserRecoverableAuthIOException) exc).getIntent();
                fileController.activity.startActivityForResult(intent, 1010);
                fileController.preferences.edit().putBoolean("PREF_AUTH_ERROR_RESOLVED", false).apply();
            }
        } catch (Exception ignored) {
            exc.getMessage();
        }
    }
}
