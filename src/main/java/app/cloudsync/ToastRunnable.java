/*
 * Shows a fixed long toast about a spreadsheets error and permissions; UiToast posts it so it runs
 * on the activity's UI thread.
 */
package app.cloudsync;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Activity activity;
    final String message;

    ToastRunnable(Activity act) {
        this.activity = act;
        this.message = "Spreadsheets error, may need to grant permissions.";
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
