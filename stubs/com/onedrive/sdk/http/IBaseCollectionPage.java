/*
 * Stand-in for the OneDrive SDK (com.onedrive.sdk), which no registry here serves: only the types
 * and members the app calls, over a local folder (see OneDriveClient).
 */
package com.onedrive.sdk.http;

import java.util.List;

public interface IBaseCollectionPage<T1, T2> {
    List<T1> getCurrentPage();
}
