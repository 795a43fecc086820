/*
 * Posts the spreadsheets error toast to the activity's UI thread from any thread.
 */
package app.cloudsync;

import android.app.Activity;

public final class UiToast {
    public static void showToast(Activity activity) {
        activity.runOnUiThread(new ToastRunnable(activity));
    }
}
