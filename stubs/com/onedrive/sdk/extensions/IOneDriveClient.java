/*
 * Stand-in for the OneDrive SDK (com.onedrive.sdk), which no registry here serves: only the types
 * and members the app calls, over a local folder (see OneDriveClient).
 */
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.authentication.IAuthenticator;

public interface IOneDriveClient {
    IAuthenticator getAuthenticator();

    OneDriveClient.DriveRequestBuilder getDrive();
}
