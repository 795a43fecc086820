package app.cloudsync;

import android.content.Context;

/**
 * The edition answers (its users also call it _AppInfo). They come from what this build is: the
 * free app is the package info.lanletec.assetmgr.free; no setting changes them.
 */
public class AppSettings {

    private static final String FREE_PACKAGE = "info.lanletec.assetmgr.free";

    private final Context context;

    /** How StorageHelper reaches files: plain files, not the Storage Access Framework; content:// uris of the FileProvider from Android 7 on (file:// uris are refused there). */
    public static boolean useSaf = false;
    public static boolean useFileAccess = true;
    public static boolean useFileProvider = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;

    public AppSettings(Context context) {
        this.context = context;
    }

    public boolean isFreeApp() {
        return FREE_PACKAGE.equals(context.getPackageName());
    }

    /** Paid-only parts (lists, maintenance due, print...) are left out. */
    public boolean isRestricted() {
        return isFreeApp();
    }

    /** The free app has no maintenance records, so the dashboard hides their cards. */
    public boolean isMaintenanceHidden() {
        return isFreeApp();
    }

    /** This build's package info (version name for About and the EULA title). */
    public android.content.pm.PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e); // this app's own package is always installed
        }
    }

    /** A stored consent choice by its service key (GOOGLE_ADS, FCMS, GAFF): "1" accepted, else null or "0". */
    public String getValue(String key) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
