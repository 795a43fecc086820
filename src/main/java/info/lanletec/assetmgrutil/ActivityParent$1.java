package info.lanletec.assetmgrutil;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

    /**
     * Accepts an activity result and ignores it; the held activity is never read here.
     */
    class ActivityParent$1 implements ActivityResultCallback<ActivityResult> {
        final ActivityParent activity;

        ActivityParent$1(ActivityParent activity) {
            this.activity = activity;
        }



        @Override
        public void onActivityResult(ActivityResult result) {
            // the result is not used
        }
    }
