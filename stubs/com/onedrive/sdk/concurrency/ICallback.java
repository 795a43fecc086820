/*
 * Stand-in for the OneDrive SDK (com.onedrive.sdk), which no registry here serves: only the types
 * and members the app calls, over a local folder (see OneDriveClient).
 */
package com.onedrive.sdk.concurrency;

import com.onedrive.sdk.core.ClientException;

/** The answer of a call: success with its result, or failure. */
public interface ICallback<T> {
    void success(T result);

    void failure(ClientException ex);
}
