/*
 * Gates the app on a licence check. onCreate starts checkLicence, which shows the title-bar
 * spinner and asks LicenceServer about this package's name. Consent opens ActivityMainn and closes
 * this screen; a refusal is posted to the main thread as a ProgressRunnable. onCreateDialog builds
 * both refusal dialogs from one id, and choosing retry there runs checkLicence again.
 */
package info.lanletec.assetmgrutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import info.lanletec.assetmgr.free.R;
import licensing.LicenceServer;

/**
 * The licence screen: asks the licence server whether this install is licensed. A refusal shows
 * dialog 0 (buy or exit), or dialog 1 (retry or exit) when asking again may help; only the
 * server's consent leads on to the main screen.
 */
public class ActivityLicenceCheck extends Activity {

    /**
     * Bound to the main looper, so the refusal work runs on the UI thread whatever thread the
     * server answers on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LicenceServer server = new LicenceServer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content is set, as window features must be.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        checkLicence();
    }

    private void checkLicence() {
        setProgressBarIndeterminateVisibility(true);
        server.check(getPackageName(), new LicenceServer.Callback() {
            @Override
            public void allow() {
                startActivity(new Intent(ActivityLicenceCheck.this, ActivityMainn.class));
                finish();
            }

            @Override
            public void dontAllow(boolean retry) {
                handler.post(new ProgressRunnable(ActivityLicenceCheck.this, retry));
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 builds the retry dialog; any other id builds the buy dialog.
        final boolean retry = id == 1;
        return new AlertDialog.Builder(this)
                .setTitle(R.string.unlicensed_dialog_title)
                .setMessage(retry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
                .setCancelable(false)
                .setPositiveButton(retry ? R.string.retry_button : R.string.buy_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (retry) {
                            checkLicence();
                        } else {
                            // Opens this package's store page, then closes the screen.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            finish();
                        }
                    }
                })
                .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
    }
}
