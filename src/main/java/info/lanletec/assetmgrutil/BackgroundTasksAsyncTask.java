/*
 * Runs off the main thread. It reads the default shared preferences and queries the maintenance
 * records whose expiry lies between today and a year ahead. For each record it works out a due
 * date and posts a notification when that date has arrived. Once the background work returns,
 * onPostExecute ends the job through the service with the parameters it was given. Those two
 * values are used for nothing else.
 */
package info.lanletec.assetmgrutil;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.JobParameters;

import app.assetdb.AppConstants;
import app.assetdb.AssetContract;
import app.dao.AssetDao;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;
import records.RecordDao;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The work of the background job (__BackgroundTasksJobService): when maintenance reminders are
 * allowed in the settings, it posts a notification for each maintenance record whose reminder has
 * fallen due, from the reminder's span (asmtl_rmdr, one of AppConstants.dueDurationNames) before
 * the expiry date (asmtl_expd) up to that date, with the settings' sound and vibration. Then it
 * tells the job it has finished.
 */
final class BackgroundTasksAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Shared by channel creation on API 26 and later and by every notification this task builds.
     */
    static final String CHANNEL_ID = "maintenance_reminders";

    /** The spans of dueDurationNames after the first (none): 1, 2, 3 days, 1, 2 weeks, 1, 3, 6 months, 1 year+. */
    private static final int[][] SPANS = {{Calendar.DATE, 1}, {Calendar.DATE, 2}, {Calendar.DATE, 3},
            {Calendar.DATE, 7}, {Calendar.DATE, 14}, {Calendar.MONTH, 1}, {Calendar.MONTH, 3},
            {Calendar.MONTH, 6}, {Calendar.YEAR, 1}};

    private final JobService service;
    private final Application app;
    private final JobParameters params;

    BackgroundTasksAsyncTask(JobService service, Application app, JobParameters params) {
        this.service = service;
        this.app = app;
        this.params = params;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The setting defaults to false, so until it is saved as true no records are read and the
        // job ends at once.
        if (!prefs.getBoolean(app.getString(R.string.pref_asset_maint_reminders_allow_key), false)) {
            return null;
        }
        // last is first used to format today and is then moved a year ahead to bound the query.
        Calendar last = Calendar.getInstance();
        String today = AppConstants.formatCompactDate.format(last.getTime());
        last.add(Calendar.YEAR, 1);
        // Any exception here (the query, a date parse, or posting a notification) silently ends
        // the loop, and the remaining records get no reminder.
        try {
            // No reminder reaches further back than a year before the expiry.
            List<Asmtl> records = new AssetDao(app, 1).findMaintenancesBetween(AssetContract.maintenanceExpiryDateColumn[0],
                    today, AppConstants.formatCompactDate.format(last.getTime()));
            for (Asmtl record : records) {
                // An unknown reminder name gives -1 and the first name (none) gives 0; span > 0
                // skips both. Index i picks SPANS[i - 1].
                int span = Arrays.asList(AppConstants.dueDurationNames).indexOf(record.getAsmtl_rmdr());
                // Cancellation is checked per record, so once it is cancelled no further reminders
                // are posted, though the loop still runs through the list.
                if (span > 0 && !isCancelled()) {
                    Calendar due = Calendar.getInstance();
                    due.setTime(AppConstants.formatCompactDate.parse(record.getAsmtl_expd()));
                    // Example: index 4 (one week) picks SPANS[3], which is DATE, 7. An expiry ten
                    // days ahead gives a due date three days ahead, so nothing is posted yet.
                    due.add(SPANS[span - 1][0], -SPANS[span - 1][1]);
                    // The due date and today are compared as formatted strings. While a record
                    // stays due and inside the query range it is posted again on each run,
                    // replacing its earlier notification.
                    if (AppConstants.formatCompactDate.format(due.getTime()).compareTo(today) <= 0) {
                        notifyReminder(record, prefs);
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Passing false to jobFinished asks for no reschedule. It also runs when reminders are
        // turned off, because doInBackground returns normally.
        service.jobFinished(params, false);
    }

    /** One notification per record (its id), replaced on the next run; a tap opens the app. */
    private void notifyReminder(Asmtl record, SharedPreferences prefs) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sound, vibration and tone settings are read again for every record posted.
        boolean sound = prefs.getBoolean(app.getString(R.string.pref_notifications_sound_key), false);
        boolean vibrate = prefs.getBoolean(app.getString(R.string.pref_notifications_vibrate_key), false);
        String tone = prefs.getString(app.getString(R.string.pref_notifications_tone_selected_key), null);
        // With no saved tone, the system default notification sound is used.
        Uri toneUri = tone != null ? Uri.parse(tone) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel is created only the first time. On API 26 and later an existing channel
        // keeps its sound and vibration, so later setting changes don't reach it.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    app.getString(R.string.maintenance_reminders_channel), NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound gives a silent channel when sound is off.
            channel.setSound(sound ? toneUri : null, null);
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
        }
        List<Asrec> assets = new RecordDao(app, 1).findById(record.getAsmtl_ascd());
        // When no asset matches the record's asset code, the title is built with an empty name.
        String assetName = assets.isEmpty() ? "" : assets.get(0).getAsrec_name();
        // The compact stored expiry is parsed, then reformatted as day, month and year for the
        // text.
        String expiry = AppConstants.formatDayMonthYear.format(AppConstants.formatCompactDate.parse(record.getAsmtl_expd()));
        PendingIntent open = PendingIntent.getActivity(app, 0,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_action_schedule)
                .setContentTitle(app.getString(R.string.maintenance_reminder_title, assetName))
                .setContentText(app.getString(R.string.maintenance_reminder_text, record.getAsmtl_desc(), expiry))
                .setContentIntent(open)
                .setAutoCancel(true);
        // The builder's sound and vibration take effect on versions before channels. On API 26 and
        // later the channel's settings govern.
        if (sound) {
            builder.setSound(toneUri);
        }
        if (vibrate) {
            // No delay, then one 300 ms vibration.
            builder.setVibrate(new long[] {0, 300});
        }
        manager.notify(record.get_id(), builder.build());
    }
}
