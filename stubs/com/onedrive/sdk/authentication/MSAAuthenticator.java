/*
 * Stand-in for the OneDrive SDK (com.onedrive.sdk), which no registry here serves: only the types
 * and members the app calls, over a local folder (see OneDriveClient).
 */
package com.onedrive.sdk.authentication;

import com.onedrive.sdk.concurrency.ICallback;

/** Microsoft account sign-in: a plain stand-in, signing out always succeeds. */
public abstract class MSAAuthenticator implements IAuthenticator {
    public abstract String getClientId();

    public abstract String[] getScopes();

    @Override
    public void logout(ICallback<Void> callback) {
        callback.success(null);
    }
}
