/*
 * Starts Dropbox OAuth2 sign-in from the host's activity after clearing one preference flag and
 * setting another, each written asynchronously with apply().
 */
package info.lanletec.assetmgrutil;

import com.dropbox.core.android.Auth;

final class DropboxAuthRunnable implements Runnable {
    final DropboxSync host;

    public final void run() {
        this.host.activity.prefs.edit().putBoolean("DROPBOX_RESOLVING_ERROR_KEY", false).apply();
        this.host.activity.prefs.edit().putBoolean("DROPBOX_RESOLVING_ERROR_INSIDE_KEY", true).apply();
        Auth.startOAuth2Authentication(this.host.activity, "YOUR_DROPBOX_APP_KEY");
    }

    DropboxAuthRunnable(DropboxSync host) {
        this.host = host;
    }
}
