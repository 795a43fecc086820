/*
 * Stand-in for firebase-jobdispatcher's JobService (the library is not served), keeping the
 * minified names the app overrides: c starts the job with its parameters (n_2), d stops it. The
 * platform's JobScheduler runs it: a start goes on to c and the job stays running until
 * jobFinished; a stop goes on to d.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobParameters;

public abstract class JobService extends android.app.job.JobService {

    public abstract void c(n_2 params);

    public abstract void d();

    @Override
    public final boolean onStartJob(JobParameters params) {
        c(new n_2(params));
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        d();
        return false;
    }

    public final void jobFinished(n_2 params, boolean needsReschedule) {
        jobFinished(params.parameters, needsReschedule);
    }
}
