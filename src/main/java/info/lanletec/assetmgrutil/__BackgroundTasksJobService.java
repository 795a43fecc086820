package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.n_2;

public class __BackgroundTasksJobService extends JobService {

    private AsyncTask loadTask;

    @SuppressLint("StaticFieldLeak")
    @Override
    public final void c(final n_2 params) {

        Application app = getApplication();

        // Kept so that d can cancel it; each call replaces the earlier reference.
        loadTask = new BackgroundTasksAsyncTask(this, app, params).execute();
    }

    @Override
    public final void d() {

        // Null until c has run once.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }


}
