/*
 * Drives the settings screen the way a user reaches it. Setup seeds one category and one status,
 * opens the main screen and clicks the more-menu tile labelled with the settings string. It then
 * builds the settings activity from the intent that click started and takes its SettingsFragment.
 * AsyncTasks run on a paused executor, so each step that can start background work is followed by
 * runTasks. The tests call preference listeners directly, press dialog buttons, and then check row
 * counts, the stored night mode and preference summaries.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.assetdb.AssetContract;
import app.assetdb.AssetManagerDbHelper;
import app.assetdb.DatabaseTestBase;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.assta.vo.Assta;
import lookups.LookupDao;

/** The settings screen, opened from the main screen's more menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends DatabaseTestBase {

    /**
     * Installed as the AsyncTask executor in setup. Tasks queue here and run only when runTasks
     * drains it, and it is shut down after each test.
     */
    private PausedExecutorService executor;
    private ActivitySettings screen;
    private SettingsFragment fragment;

    @Before
    public void openSettings() throws Exception {
        executor = new PausedExecutorService();
        // Set before any activity is built, so the tasks that the activities' start-up code
        // launches also queue on this executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // The seeded category guarantees the delete-all test starts with at least one category
        // row.
        new LookupDao(context, 0).insertAscat(new Ascat("Tools", 1, "20260101120000", 0, "Hand tools"));
        new LookupDao(context, 2).insertAssta(new Assta("Lent out", 1, "#FF0000", 0, "With a neighbour"));

        // setup() runs create, start and resume; the following runTasks lets the main screen's
        // background loads finish so the more-menu grid has tiles.
        ActivityMainn main = Robolectric.buildActivity(ActivityMainn.class).setup().get();
        runTasks();
        ViewGroup grid = main.findViewById(R.id.more_main_menu_recyclerview);
        // Every tile is checked and the one whose title equals the settings string is clicked. If
        // none matches, nothing starts, and the intent read below is null.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            TextView label = tile.findViewById(R.id.adapter_main_more_menus_title);
            if (main.getString(R.string.app_main_menu_settings).contentEquals(label.getText())) {
                tile.performClick();
            }
        }
        // Robolectric records the started intent instead of launching it. The settings activity is
        // built from that same intent, so it gets whatever extras the tile put in.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(ActivitySettings.class, started).setup().get();
        runTasks();
        // The fragment is taken from the platform fragment manager (getFragmentManager), by the id
        // of its container.
        fragment = (SettingsFragment) screen.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    @After
    public void stop() {
        // Drops queued tasks and resets the process-wide default night mode, which the night-mode
        // test changes, so one test does not carry over into the next.
        executor.shutdownNow();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private void runTasks() {
        // Three rounds because a finished task can post to the main looper and that looper work
        // can queue another task. Each round drains the executor, then idles the looper.
        for (int i = 0; i < 3; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Preference preference(int key) {
        return fragment.findPreference(screen.getString(key));
    }

    /**
     * Invokes the preference's click listener directly rather than clicking a list row, so the
     * preference must have a listener set.
     */
    private void tap(int key) {
        Preference preference = preference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        runTasks();
    }

    /**
     * Presses a button on the newest dialog, lets any work it starts run, and returns that dialog
     * so tests can compare identities.
     */
    private AlertDialog pressOnLatestDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        runTasks();
        return dialog;
    }

    /**
     * The table name is element 0 of the contract array; rows are counted on the app's shared
     * database helper.
     */
    private long rows(String[] table) {
        return android.database.DatabaseUtils.queryNumEntries(AssetManagerDbHelper.getInstance(context).getReadableDatabase(), table[0]);
    }

    @Test
    public void nightModeChosenInSettingsIsTheThemeTheScreensUse() {
        ListPreference nightMode = (ListPreference) preference(R.string.tag_length_key);
        // Calling the change listener does not store the value, so setValue follows to store it
        // and update the summary, as a real choice would.
        assertTrue(nightMode.getOnPreferenceChangeListener().onPreferenceChange(nightMode, "dark"));
        nightMode.setValue("dark");

        assertTrue(screen.isDarkTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Dark", nightMode.getSummary().toString());

        // The stored choice holds from the next start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // With the mode reset to follow-system, building the splash screen must bring back
        // MODE_NIGHT_YES. This shows the choice is read from storage at start, not kept in memory.
        org.robolectric.Robolectric.buildActivity(ActivitySplashScreen.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // and the screens show it: their theme is a dark one
        android.util.TypedValue light = new android.util.TypedValue();
        org.robolectric.Robolectric.buildActivity(ActivityAslocList.class).setup().get().getTheme()
                .resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true);
        // A data value of 0 for isLightTheme means the list screen's resolved theme is not a light
        // one.
        assertEquals(0, light.data);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void fileFormatChosenInSettingsNamesTheBackupFiles() {
        tap(R.string.sort_assets_by_key);
        // Picks item 1 of the format list. The chosen entry must become both getBackupFileFormat
        // and the start of the summary.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);

        assertEquals(screen.getString(R.string.sort_created), screen.getBackupFileFormat());
        assertTrue(preference(R.string.sort_assets_by_key).getSummary().toString().startsWith("Excel 2007+"));
    }

    @Test
    public void deleteAllEmptiesTheTablesOnlyAfterBothConfirmations() {
        long categories = rows(AssetContract.categoryTable);
        assertTrue(categories > 0);
        tap(R.string.delete_all_key);
        // The first positive press only opens a second confirmation; the row count is checked
        // while that dialog is up.
        pressOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(categories, rows(AssetContract.categoryTable));

        // Refusing the second confirmation must leave the category rows as they were.
        pressOnLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(categories, rows(AssetContract.categoryTable));

        tap(R.string.delete_all_key);
        pressOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // A new second dialog, not the one dismissed before, shows that the two-step flow ran
        // again from the start.
        assertTrue(ShadowAlertDialog.getLatestDialog() != second);
        pressOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // Only after two positive presses are both the category and the status tables empty.
        assertEquals(0, rows(AssetContract.categoryTable));
        assertEquals(0, rows(AssetContract.statusTable));
    }

    @Test
    public void copyConfirmationDeletesNothing() {
        long categories = rows(AssetContract.categoryTable);
        long statuses = rows(AssetContract.statusTable);
        // The confirmation is opened directly on the fragment; accepting it must leave both counts
        // unchanged.
        fragment.confirmCopyFromFree();
        pressOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(categories, rows(AssetContract.categoryTable));
        assertEquals(statuses, rows(AssetContract.statusTable));
    }

    @Test
    public void eulaEntryOpensTheLicenceInADialog() {
        assertEquals("7.6", preference(R.string.version_pref).getSummary().toString());
        tap(R.string.eula_key);
        AlertDialog eula = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(eula.isShowing());
        // The licence is shown in a WebView somewhere inside the dialog's view tree, found by
        // findWebView.
        assertNotNull(findWebView(eula.getWindow().getDecorView()));
        pressOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(!eula.isShowing());
    }

    @Test
    public void freeBuildCloudEntriesOfferThePaidApp() {
        // In this build the cloud entry stays enabled and carries an intent to the store page,
        // while the new_key entry is disabled.
        Preference drive = preference(R.string.google_drive_key);
        assertTrue(drive.getSummary().toString().contains("only available in the paid version"));
        assertEquals("https://play.google.com/store/apps/details?id=com.assetmgr", drive.getIntent().getDataString());
        assertTrue(drive.isEnabled());
        assertTrue(!preference(R.string.new_key).isEnabled());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the subtree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
