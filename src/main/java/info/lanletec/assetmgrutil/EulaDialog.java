/*
 * Shows a dialog titled with the app code and the installed version name, whose body is a WebView
 * that loads a fixed remote page. It cannot be cancelled, so the OK button, handled by
 * OkClickListener, is the only way to close it. Any exception, such as one from reading the
 * package info, is caught, and then no dialog appears.
 */
package info.lanletec.assetmgrutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import app.cloudsync.AppSettings;

final class EulaDialog {
    private final AppSettings settings;
    private final Context context;

    EulaDialog(ActivityParent baseAssetActivity) {
        this.context = baseAssetActivity;
        settings = new AppSettings(baseAssetActivity);
    }

    final void show() {
        try {
            PackageInfo info;
            info = settings.getPackageInfo();
            // Show the Eula
            String title = context.getString(R.string.app_code) + " v" + info.versionName;

            WebView wv = new WebView(context);
            wv.loadUrl("https://www.vendor.example/eula");

            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(wv)
                    .setPositiveButton(android.R.string.ok, new OkClickListener())
                    .setCancelable(false)
                    .create()
                    .show();
        } catch (Exception e) {
        }

    }
}
