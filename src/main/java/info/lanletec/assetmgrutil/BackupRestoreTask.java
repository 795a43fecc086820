/*
 * Finishes a backup or restore run. It dismisses the progress dialog, shows a short toast on
 * success, posts a status message through owner.notifyChannel, and then calls owner.onDataLoaded
 * whether or not the run succeeded. Mode 500 selects the backup wording, and any other mode gives
 * the restore wording.
 */
package info.lanletec.assetmgrutil;

import android.app.ProgressDialog;
import android.widget.Toast;

    final class BackupRestoreTask implements Runnable {
        final ActivityParent activity;
        final ProgressDialog progressDialog;
        final int mode;
        final boolean success; 
        final ActivityParent owner;

        /**
         * It dismisses a dialog and shows a toast, so it belongs on the main thread.
         */
        public void run() {
            progressDialog.dismiss();

            // For example, mode 500 with folder F and drive D gives "backing up F to D.". Success
            // prefixes "Done ", and failure prefixes "Error " and appends a request to authorise
            // access.
            String info = (mode == 500)? "backing up " + owner.getFolderName() +
                    " to " : "restoring " + owner.getFolderName() + " from ";
            info = info + owner.getDriveName() + '.';
            if (success) {

                Toast.makeText(activity, "Finished " + ((mode == 500)? "backing up to " :
                        "restoring from ") + owner.getDriveName() + ".", Toast.LENGTH_SHORT).show();
                info = "Done " + info;
                owner.notifyChannel(activity, info);
            } else {
                info = "Error " + info + 
                " You may need to authorise this app to access your " + owner.getDriveName() + 
                ". Please try again...";
                owner.notifyChannel(activity, info);
            }
            owner.onDataLoaded();
        }

        BackupRestoreTask(ActivityParent owner, ProgressDialog progressDialog, int mode, boolean success, ActivityParent activity) {
            this.owner = owner;
            this.progressDialog = progressDialog;
            this.mode = mode;
            this.success = success;
            this.activity = activity;
        }
    }
