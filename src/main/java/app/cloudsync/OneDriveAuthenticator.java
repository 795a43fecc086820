/*
 * Gives the MSA sign-in the app's client id and one scope limited to the app folder;
 * CloudConnector.login builds its client config with it.
 */
package app.cloudsync;

import com.onedrive.sdk.authentication.MSAAuthenticator;

/**
 * Microsoft (Live) Authentication/login provider
 *
 */
final class OneDriveAuthenticator extends MSAAuthenticator {

    @Override
    public final String getClientId() {
        return "YOUR_ONEDRIVE_CLIENT_ID";
    }

    @Override
    public final String[] getScopes() {
        return new String[]{"onedrive.appfolder"};
    }
}
