/*
 * Stand-in for firebase-jobdispatcher's job parameters, under the minified name n_2 that the app
 * uses (the library is not served). It carries the platform JobScheduler's parameters of the run.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobParameters;

public final class n_2 {

    final JobParameters parameters;

    n_2(JobParameters parameters) {
        this.parameters = parameters;
    }
}
