/*
 * Stand-in for the OneDrive SDK (com.onedrive.sdk), which no registry here serves: only the types
 * and members the app calls, over a local folder (see OneDriveClient).
 */
package com.onedrive.sdk.extensions;

/** A file or folder; folder is null for a file. */
public class Item {
    public String id;
    public String name;
    public Folder folder;
    public ItemReference parentReference;
}
