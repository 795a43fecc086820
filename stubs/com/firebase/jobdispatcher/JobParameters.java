/*
 * Stand-in for firebase-jobdispatcher's job parameters (the library is not served). It carries the
 * platform JobScheduler's parameters of the run.
 */
package com.firebase.jobdispatcher;

public final class JobParameters {

    final android.app.job.JobParameters parameters;

    JobParameters(android.app.job.JobParameters parameters) {
        this.parameters = parameters;
    }
}
