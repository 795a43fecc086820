/*
 * Stand-in for the OneDrive SDK (com.onedrive.sdk), which no registry here serves: only the types
 * and members the app calls, over a local folder (see OneDriveClient).
 */
package com.onedrive.sdk.options;

public class QueryOption extends Option {
    public QueryOption(String name, String value) {
        super(name, value);
    }
}
