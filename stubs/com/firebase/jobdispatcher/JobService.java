/*
 * Stand-in for firebase-jobdispatcher's JobService (the library is not served), with the members
 * the app overrides: onStartJob starts the job with its parameters, onStopJob stops it. The
 * platform's JobScheduler runs it: a start goes on to onStartJob(JobParameters) and the job stays
 * running until jobFinished; a stop goes on to onStopJob().
 */
package com.firebase.jobdispatcher;

public abstract class JobService extends android.app.job.JobService {

    public abstract void onStartJob(JobParameters params);

    public abstract void onStopJob();

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        onStartJob(new JobParameters(params));
        return true;
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        onStopJob();
        return false;
    }

    public final void jobFinished(JobParameters params, boolean needsReschedule) {
        jobFinished(params.parameters, needsReschedule);
    }
}
