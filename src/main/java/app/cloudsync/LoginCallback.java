/*
 * Completes a OneDrive sign-in started by CloudConnector.login. On success it saves a derived
 * token, stores the client in the shared reference and signals the wrapped callback. On failure it
 * closes the progress dialog and forwards the error.
 */
package app.cloudsync;

import android.app.Activity;
import android.app.ProgressDialog;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.IOneDriveClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicReference;

final class LoginCallback extends ErrorDialogCallback {
    final CloudConnector connector;
    final AtomicReference reference;
    final ICallback callback;
    final ProgressDialog dialog;

    @Override
    public void failure(final ClientException exc) {
        this.connector.dismissDialog(this.dialog);
        this.callback.failure(exc);
    }

    @Override
    public void success(final Object result) {
        final IOneDriveClient client = (IOneDriveClient) result;

        // Stored token is the MD5 hex digest of the reference's string form
        String token = null;
        try {
            // The digest is taken before reference.set(client), so it hashes the reference's
            // earlier value; moving the set above this block changes the saved token.
            byte[] digest = MessageDigest.getInstance("MD5").digest(this.reference.toString().getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte value : digest) {
                // OR-ing 0x100 forces three hex digits and the substring keeps the last two. For
                // example, byte -1 gives 1ff and then ff, and byte 10 gives 10a and then 0a.
                hex.append(Integer.toHexString(value & 0xff | 0x100).substring(1, 3));
            }
            token = hex.toString();
        } catch (NoSuchAlgorithmException exc) {
        }
        // If MD5 is unavailable the token stays null, and saveAccessToken keeps any previous
        // value.
        CloudConnector.saveAccessToken(this.connector, token);

        this.reference.set(client);
        this.callback.success(null);

        this.connector.dismissDialog(this.dialog);
    }

    LoginCallback(CloudConnector connector, Activity activity, AtomicReference reference, ErrorDialogCallback callback, ProgressDialog dialog) {
        super(activity);
        this.connector = connector;
        this.reference = reference;
        this.callback = callback;
        this.dialog = dialog;
    }
}
