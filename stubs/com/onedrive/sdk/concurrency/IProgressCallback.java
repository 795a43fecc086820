/*
 * Stand-in for the OneDrive SDK (com.onedrive.sdk), which no registry here serves: only the types
 * and members the app calls, over a local folder (see OneDriveClient).
 */
package com.onedrive.sdk.concurrency;

public interface IProgressCallback<T> extends ICallback<T> {
    void progress(long current, long max);
}
