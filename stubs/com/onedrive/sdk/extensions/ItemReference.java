/*
 * Stand-in for the OneDrive SDK (com.onedrive.sdk), which no registry here serves: only the types
 * and members the app calls, over a local folder (see OneDriveClient).
 */
package com.onedrive.sdk.extensions;

/** path: "/drive/root:" followed by the parent folder's path. */
public class ItemReference {
    public String path;
}
