/*
 * Tests for the maintenance reminder job: opening the main activity must register exactly one
 * periodic job that runs __BackgroundTasksJobService. Starting that service's job by hand must
 * post a notification only for the record whose reminder has fallen due. Async tasks are sent to a
 * paused executor, so each test decides when background work runs: runAll() executes it, and
 * idling the main looper then delivers results posted back to the UI thread.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.assetdb.AppConstants;
import app.assetdb.DatabaseTestBase;
import app.dao.AssetDao;
import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;
import records.RecordDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.List;

/** The background job: scheduled by the main screen, it notifies the maintenance reminders due. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceReminderJobTest extends DatabaseTestBase {

    /**
     * Queues background tasks until runAll() is called, instead of running them as they are
     * submitted.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void runTasksInStep() {
        // Runs before each test, so that any task started by the activity or the service lands in
        // the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @Test
    public void mainScreenSchedulesTheJob() {
        // Bringing the main activity up is enough to schedule the job; no task needs to run.
        Robolectric.buildActivity(ActivityMainn.class).setup();
        List<JobInfo> jobs = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(__BackgroundTasksJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic());
    }

    @Test
    public void jobNotifiesTheReminderDueAndNotTheOneAhead() throws Exception {
        // Reminders are only produced when this preference is on, and apply() makes the value
        // visible at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pref_asset_maint_reminders_allow_key", true).apply();
        RecordDao assets = new RecordDao(context, 1);
        Asrec generator = new Asrec();
        generator.set_id(assets.nextId());
        generator.setAsrec_name("Generator");
        assets.insertAsrec(generator);
        addMaintenance(generator.get_id(), "Oil change", 3, "1 week");    // reminder fell due 4 days ago
        addMaintenance(generator.get_id(), "Filter check", 30, "1 week"); // reminder in 23 days

        __BackgroundTasksJobService service = Robolectric.buildService(__BackgroundTasksJobService.class).create().get();
        // The job is started directly with null parameters, without going through the scheduler.
        service.onStartJob((android.app.job.JobParameters) null);
        // Runs the queued work first, then idles the looper so that the notifications posted from
        // its results are delivered.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Maintenance due: Generator", shadowOf(notifications.get(0)).getContentTitle().toString());
        assertTrue(shadowOf(notifications.get(0)).getContentText().toString().startsWith("Oil change"));
        // The service must also report that the job has finished.
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    private void addMaintenance(int assetId, String desc, int daysToExpiry, String reminder) throws Exception {
        // The expiry date is today plus the given number of days, formatted the way stored dates
        // are.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DATE, daysToExpiry);
        AssetDao maintenance = new AssetDao(context, 1);
        // Only the record id, asset id, description, expiry and reminder period are set; every
        // other text field is empty.
        maintenance.insertMaintenance(new Asmtl(maintenance.nextId(), assetId, "", "", "", desc,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                AppConstants.formatCompactDate.format(expiry.getTime()), reminder));
    }
}
