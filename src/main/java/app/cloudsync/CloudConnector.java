/*
 * Creates and tracks the app's cloud storage clients for OneDrive, Dropbox, Google Drive and
 * Google Sheets, and keeps their tokens in the activity's default shared preferences. OneDrive
 * login runs asynchronously: LoginCallback stores the client in the caller's AtomicReference and
 * saves a token under ONEDRIVE_ACCESS_TOKEN_KEY, which getConnectionSummary reads and
 * logoutOneDrive clears. Dropbox uses an OAuth browser flow, whose token storeDropboxToken saves
 * under access-token for createDropboxClient. Drive and Sheets services are built per account, and
 * recoverable Google auth errors go to AuthErrorHandler on the UI thread.
 */
package app.cloudsync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import dropbox.DropboxServer;
import google.GoogleServer;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.SheetsScopes;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.DefaultClientConfig;
import com.onedrive.sdk.core.IClientConfig;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.OneDriveClient;
import com.onedrive.sdk.logger.LoggerLevel;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import info.lanletec.assetmgrutil.R;

/**
 * Cloud storage connector
 *
 */
public final class CloudConnector {

    /**
     * Package-private so that AuthErrorHandler can use the activity and preferences directly.
     */
    final Activity activity;
    final SharedPreferences preferences;

    public CloudConnector(Activity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Putting null removes the OneDrive token key, after which getConnectionSummary reports the
     * app as not connected.
     */
    static void clearAccessToken(final CloudConnector connector) {
        connector.preferences.edit().putString("ONEDRIVE_ACCESS_TOKEN_KEY", null).apply();
    }

    /**
     * A null token, which LoginCallback passes when no MD5 digest is available, leaves any earlier
     * stored value in place.
     */
    static void saveAccessToken(final CloudConnector connector, final String accessToken) {
        if (accessToken != null) {
            try {
                connector.preferences.edit().putString("ONEDRIVE_ACCESS_TOKEN_KEY", accessToken).apply();
            } catch (Exception exc) {
                exc.getMessage();
            }
        }
    }

    /**
     * Removing access-token makes the next createDropboxClient call start the OAuth flow again.
     */
    public final void clearDropboxCredentials() {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("DROPBOX_ACCESS_KEY_NAME", null);
        editor.putString("DROPBOX_ACCESS_SECRET_NAME", null);
        editor.putString("access-token", null);
        editor.apply();
    }

    /**
     * Shows a non-cancelable progress dialog only while the activity is live, then starts the
     * OneDrive sign-in. The method returns before sign-in ends. LoginCallback later dismisses the
     * dialog, fills onedriveClientRef on success and forwards failures to errCallback.
     */
    public final synchronized void login(AtomicReference<IOneDriveClient> onedriveClientRef, ErrorDialogCallback<Void> errCallback) {

        LoginCallback callback;
        ProgressDialog dialog;

        dialog = new ProgressDialog(this.activity);
        dialog.setMessage("Connecting to OneDrive...");
        dialog.setCancelable(false);

        if (this.activity != null && !this.activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }

        callback = new LoginCallback(this, this.activity, onedriveClientRef, errCallback, dialog);

        OneDriveClient.Builder onedriveBuilder = new OneDriveClient.Builder();
        IClientConfig config = DefaultClientConfig.createWithAuthenticator(new OneDriveAuthenticator());
        config.getLogger().setLoggingLevel(LoggerLevel.Debug);
        onedriveBuilder.fromConfig(config).loginAndBuildClient(this.activity, callback);


    }

    /**
     * Skips the dismiss when the activity is gone or finishing, or when the dialog is null or
     * already hidden, so both LoginCallback paths can call this unconditionally.
     */
    public final void dismissDialog(ProgressDialog progressDialog) {
        if (this.activity != null && !this.activity.isFinishing() &&
                progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The reference stays empty until LoginCallback.success sets it, and is empty again after
     * logoutOneDrive clears it. In those states this throws instead of returning null.
     */
    public final synchronized IOneDriveClient getOneDriveClient(AtomicReference<IOneDriveClient> api) {
        if (api.get() == null) {
            throw new UnsupportedOperationException("Unable to generate a new service object");
        }
        return api.get();
    }

    /**
     * Connection state comes only from the stored token text, so a missing, blank or literal null
     * token all read as not connected. A failure reading preferences shows a toast and also
     * reports not connected.
     */
    public final String getConnectionSummary() {
        boolean connected = false;
        try {
            connected = !TextUtil.isBlank(this.preferences.getString("ONEDRIVE_ACCESS_TOKEN_KEY", null));
        } catch (Exception exc) {
            Toast.makeText(this.activity, "Pref error " + exc, Toast.LENGTH_LONG).show();
        }
        return "App " + (connected ? "is connected. Tap to disconnect." : "is NOT connected. Tap to connect.");
    }

    /* Dropbox */

    public DbxClientV2 createDropboxClient() {
        try {
            String accessToken = this.preferences.getString("access-token", null);
            // With no stored token, the resolving flag is set and the browser sign-in is launched.
            // The client below is still built from the null token, so storeDropboxToken must save
            // the new token before a later call gets a usable client.
            if (accessToken == null) {
                this.preferences.edit().putBoolean("DROPBOX_RESOLVING_ERROR_KEY", true).apply();

                Auth.startOAuth2Authentication(this.activity, "YOUR_DROPBOX_APP_KEY");

            }

            // HTTP traffic for the Dropbox client goes through DropboxServer instead of the SDK's
            // default requestor.
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("AssetManager/7.2.0").withHttpRequestor(new DropboxServer(this.activity)).build();

            return new DbxClientV2(requestConfig, accessToken);
        } catch (Exception exc) {
            exc.getMessage();
        }

        return null;
    }

    public void storeDropboxToken() {
        try {
            // Only a non-null token from the most recent Dropbox sign-in overwrites the stored
            // one.
            String accessToken = Auth.getOAuth2Token();
            if (accessToken != null) {
                this.preferences.edit().putString("access-token", accessToken).apply();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /* Google Drive */

    @Nullable
    Drive createDriveService(String accName) {
        try {
            // The credential asks for the full Drive scope only, for the named account. Any
            // failure while building returns null, and DriveHelper keeps that as its service.
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this.activity,
                   java.util.Collections.singleton(DriveScopes.DRIVE));

            credential.setSelectedAccountName(accName);

            return new Drive.Builder(
                    new GoogleServer(this.activity),
                    new GsonFactory(),
                    credential)
                    .setApplicationName(this.activity.getResources().getString(R.string.ApplicationName))
                    .build();
        } catch (Exception exc) {
            exc.getMessage();
            return null;
        }
    }

    /* Sheets API */
    @Nullable
    Sheets createSheetsService(final String accName) {
        try {
            // Built the same way as createDriveService but scoped to spreadsheets; a null result
            // leaves SheetsHelper without a service.
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this.activity,
                java.util.Collections.singleton(SheetsScopes.SPREADSHEETS));

            credential.setSelectedAccountName(accName);

            return new Sheets.Builder(
                new GoogleServer(this.activity),
                new GsonFactory(),
                credential)
                .setApplicationName(this.activity.getResources().getString(R.string.ApplicationName))
                .build();
        } catch (final Exception exc) {
            exc.getMessage();
            return null;
        }
    }

    public final void logoutOneDrive(final AtomicReference<IOneDriveClient> reference, final Preference summary) {
        // With no client in the reference, nothing is logged out, no callback runs and the summary
        // stays unchanged.
        if (reference.get() != null) {
            ICallback callback = new ICallback<Void>() {

                @Override
                public final void success(final Void aVoid) {
                    // Only a successful logout clears the client reference and the stored token
                    // and refreshes the preference summary. A failure leaves both in place and
                    // only shows a toast.
                    reference.set(null);
                    CloudConnector.clearAccessToken(CloudConnector.this);

                    if (summary != null) {
                        summary.setSummary(CloudConnector.this.getConnectionSummary());
                    }
                }

                @Override
                public final void failure(final ClientException exc) {
                    Toast.makeText(CloudConnector.this.activity, "Logout error " + exc, Toast.LENGTH_LONG).show();
                }
            };

            reference.get().getAuthenticator().logout(callback);
        }
    }

    public void showAuthError(UserRecoverableAuthIOException exc) {
        // Posting to the UI thread lets the Drive and Sheets helpers report auth errors from
        // whatever thread ran their request.
        activity.runOnUiThread(new AuthErrorHandler(this, exc));
    }
}
