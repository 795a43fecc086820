/*
 * Stand-in for the OneDrive SDK (com.onedrive.sdk), which no registry here serves: only the types
 * and members the app calls, over a local folder (see OneDriveClient).
 */
package com.onedrive.sdk.options;

public class Option {
    private final String name;
    private final String value;

    public Option(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
