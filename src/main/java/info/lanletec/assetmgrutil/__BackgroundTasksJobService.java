package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.JobParameters;

public class __BackgroundTasksJobService extends JobService {

    private AsyncTask loadTask;

    @SuppressLint("StaticFieldLeak")
    @Override
    public final void onStartJob(final JobParameters params) {

        Application app = getApplication();

        // Kept so that onStopJob can cancel it; each call replaces the earlier reference.
        loadTask = new BackgroundTasksAsyncTask(this, app, params).execute();
    }

    @Override
    public final void onStopJob() {

        // Null until onStartJob has run once.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }


}
