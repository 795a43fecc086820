/*
 * Activity-result callback that receives a result and does nothing with it. It suits launches
 * through the Activity Result API whose outcome needs no handling.
 */
package info.lanletec.assetmgrutil;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

    class IgnoreResultCallback implements ActivityResultCallback<ActivityResult> {
        final ActivityParent activity;

        IgnoreResultCallback(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public void onActivityResult(ActivityResult result) {
            // the result is not used
        }
    }
