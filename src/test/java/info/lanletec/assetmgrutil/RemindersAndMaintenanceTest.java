/*
 * Tests of the reminders screen, its expiry windows, the maintenance list it opens, and the
 * maintenance details screen. Before each test one asset, "Pump", is stored, and every maintenance
 * record added here belongs to it through pumpId. Expiry dates are built relative to today with
 * inDays, so each window holds the same records whatever day the tests run. Async work goes to a
 * paused executor: a test either calls runAll() and then idles the main looper once, or repeats
 * that pair several times through runTasks() when one step starts the next. Screens are connected
 * by taking the intent one activity started and building the next activity from it.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.assetdb.AppConstants;
import app.assetdb.AssetContract;
import app.assetdb.DatabaseTestBase;
import app.dao.AssetDao;
import info.lanletec.assetmgr.free.R;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The reminders screen, its windows, and the maintenance list it opens. */
@RunWith(RobolectricTestRunner.class)
public class RemindersAndMaintenanceTest extends DatabaseTestBase {

    /**
     * Holds async tasks until a test runs them.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    /**
     * Shared maintenance DAO, created in setup and used to insert, update and read back records.
     */
    private AssetDao maintenance;
    /**
     * Id of the Pump asset that every added record refers to.
     */
    private int pumpId;

    @Before
    public void records() throws Exception {
        // Must come before anything starts a task, so that no task escapes the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        RecordDao assets = new RecordDao(context, 1);
        Asrec pump = new Asrec();
        pumpId = assets.nextId();
        pump.set_id(pumpId);
        pump.setAsrec_name("Pump");
        assets.insertAsrec(pump);
        maintenance = new AssetDao(context, 1);
    }

    /**
     * Cost, service date and time are fixed; the record is returned so that a test can change it
     * and update it.
     */
    private Asmtl addMaintenance(String desc, String expiry) throws Exception {
        Asmtl asmtl = new Asmtl();
        asmtl.set_id(maintenance.nextId());
        asmtl.setAsmtl_ascd(pumpId);
        asmtl.setAsmtl_cost("10");
        asmtl.setAsmtl_date("20260101");
        asmtl.setAsmtl_time("0930");
        asmtl.setAsmtl_desc(desc);
        asmtl.setAsmtl_expd(expiry);
        maintenance.insertMaintenance(asmtl);
        return asmtl;
    }

    /**
     * Moves today by the given calendar field, for example (Calendar.DATE, 5) gives the date five
     * days ahead and (Calendar.YEAR, 2) the date two years ahead, in compact date format.
     */
    private static String inDays(int field, int amount) {
        Calendar day = Calendar.getInstance();
        day.add(field, amount);
        return AppConstants.formatCompactDate.format(day.getTime());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void remindersCountEachWindowAndOpenItsMaintenanceList() throws Exception {
        // Two records expire today and one in five days.
        addMaintenance("Oil", inDays(Calendar.DATE, 0));
        addMaintenance("Filter", inDays(Calendar.DATE, 0));
        addMaintenance("Belt", inDays(Calendar.DATE, 5));

        ActivityReminders reminders = Robolectric.buildActivity(ActivityReminders.class).setup().get();
        GridView grid = reminders.findViewById(R.id.record_list_view);
        // The screen always shows ten windows, including empty ones.
        assertEquals(10, grid.getAdapter().getCount());
        View today = grid.getAdapter().getView(0, null, grid);
        // Window 0 is "Today": it holds both records due today and lists their asset names, each
        // prefixed with "- " and separated by a line break.
        assertEquals("Today", text(today, R.id.adapter_reports_list_title));
        assertEquals("2 records", text(today, R.id.adapter_reports_list_count));
        assertEquals("- Pump\n- Pump", text(today, R.id.adapter_reports_list_items));
        // The record due in five days falls in window 4, with the singular "record" wording for a
        // count of one.
        assertEquals("1 record", text(grid.getAdapter().getView(4, null, grid), R.id.adapter_reports_list_count));
        // A window with no records shows "none" instead of a list.
        assertEquals("none", text(grid.getAdapter().getView(1, null, grid), R.id.adapter_reports_list_items));

        // Clicking a window starts the maintenance list; the intent it started is then used to
        // build that list.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        Intent opened = shadowOf(reminders).getNextStartedActivity();
        assertEquals(ActivityAsmtlList.class.getName(), opened.getComponent().getClassName());

        ActivityAsmtlList list = Robolectric.buildActivity(ActivityAsmtlList.class, opened).setup().get();
        // Runs the list's load and delivers its result to the grid.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        GridView records = list.findViewById(R.id.assetGrid);
        assertEquals(1, records.getAdapter().getCount());
        assertEquals("Belt", ((Asmtl) records.getAdapter().getItem(0)).getAsmtl_desc());
        // The header names the window's period and repeats how many records were found.
        assertEquals("Maintenance records expiring in 1 week (1 results)",
                ((TextView) list.findViewById(R.id.customView_notfound_msg)).getText().toString());
    }

    @Test
    public void aReminderWindowListsItsRecordsByExpiry() throws Exception {
        // Belt gets a later service date but expires after Hose, so the order can only come from
        // the expiry date.
        Asmtl later = addMaintenance("Belt", inDays(Calendar.DATE, 5));
        later.setAsmtl_date("20260301");
        maintenance.updateMaintenance(later);
        // Hose is added later but expires a day earlier; both records fall in window 4.
        addMaintenance("Hose", inDays(Calendar.DATE, 4));

        ActivityReminders reminders = Robolectric.buildActivity(ActivityReminders.class).setup().get();
        GridView grid = reminders.findViewById(R.id.record_list_view);
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        ActivityAsmtlList list = Robolectric.buildActivity(ActivityAsmtlList.class, shadowOf(reminders).getNextStartedActivity()).setup().get();
        runTasks();
        GridView records = list.findViewById(R.id.assetGrid);
        assertEquals("Hose", ((Asmtl) records.getAdapter().getItem(0)).getAsmtl_desc());
        assertEquals("Belt", ((Asmtl) records.getAdapter().getItem(1)).getAsmtl_desc());
    }

    @Test
    public void windowsFollowOneAnotherFromTodayOn() throws Exception {
        addMaintenance("past", inDays(Calendar.DATE, -1));
        addMaintenance("tomorrow", inDays(Calendar.DATE, 1));
        addMaintenance("in 4 days", inDays(Calendar.DATE, 4));
        addMaintenance("in 8 days", inDays(Calendar.DATE, 8));
        addMaintenance("in 2 months", inDays(Calendar.MONTH, 2));
        addMaintenance("in 2 years", inDays(Calendar.YEAR, 2));
        addMaintenance("no expiry", null);

        ActivityReminders reminders = Robolectric.buildActivity(ActivityReminders.class).setup().get();
        // Expected contents of windows 0 to 9, where an empty string means the window must be
        // empty; the past record and the one without expiry belong to no window.
        String[] expected = {"", "tomorrow", "", "", "in 4 days", "in 8 days", "", "in 2 months", "", "in 2 years"};
        for (int id = 0; id < expected.length; id++) {
            // Each window is queried directly by id, without opening its list screen.
            List<Asmtl> found = reminders.loadMaintenanceItems(new _VOReportsItem(id, "", 0, 0, 0));
            List<String> descs = new ArrayList<>();
            for (Asmtl asmtl : found) {
                descs.add(asmtl.getAsmtl_desc());
            }
            // The window id in the message tells which window failed.
            assertEquals("window " + id, expected[id].isEmpty() ? Arrays.asList() : Arrays.asList(expected[id]), descs);
        }
    }

    @Test
    public void recordsWithoutExpirySortLastWithoutFailing() throws Exception {
        // The record without expiry is added first, so a correct sort has to move it to the end.
        Asmtl none = addMaintenance("none", null);
        Asmtl late = addMaintenance("late", "20301231");
        Asmtl soon = addMaintenance("soon", "20270101");

        ActivityReminders reminders = Robolectric.buildActivity(ActivityReminders.class).setup().get();
        List<Asmtl> records = new ArrayList<>(Arrays.asList(none, late, soon));
        // The screen's own sort puts the earlier expiry first and the null expiry last.
        reminders.sortMaintenanceByExpiry(records);
        assertEquals(Arrays.asList(soon, late, none), records);

        records = new ArrayList<>(Arrays.asList(none, late, soon));
        // The shared comparator must give the same order as the screen's sort.
        java.util.Collections.sort(records, new AsmtlExpiryComparator());
        assertEquals(Arrays.asList(soon, late, none), records);
        // The last record still has a null expiry, not a value filled in by sorting.
        assertNull(records.get(2).getAsmtl_expd());
    }

    /**
     * Five rounds let a task whose result starts another task complete as well; each round runs
     * the queued tasks and then delivers their results on the main thread.
     */
    private void runTasks() {
        for (int i = 0; i < 5; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recycledMaintenanceRowShowsNoEarlierExpiry() throws Exception {
        addMaintenance("Oil", "20300101");
        addMaintenance("Belt", null);
        ActivityAsmtlList list = Robolectric.buildActivity(ActivityAsmtlList.class,
                new Intent().putExtra("PARENT_RECORD_ID", String.valueOf(pumpId))).setup().get();
        runTasks();
        GridView grid = list.findViewById(R.id.assetGrid);
        // The adapter order is not fixed here, so Oil's position is found first.
        int oil = "Oil".equals(((Asmtl) grid.getAdapter().getItem(0)).getAsmtl_desc()) ? 0 : 1;
        // Oil has an expiry, so its row shows the expiry view.
        View row = grid.getAdapter().getView(oil, null, grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.expiryText).getVisibility());
        // Oil's row is passed back as convertView for Belt, so anything not reset while binding
        // would still show Oil's expiry.
        row = grid.getAdapter().getView(1 - oil, row, grid);
        assertEquals("Belt", text(row, R.id.descFld));
        assertEquals(View.GONE, row.findViewById(R.id.expiryText).getVisibility());
    }

    @Test
    public void aRowWithAnUnreadableCostOrDateIsStillBound() throws Exception {
        addMaintenance("Oil", "20300101");
        Asmtl belt = addMaintenance("Belt", null);
        // A comma decimal and a dashed date are stored without validation, unlike the formats the
        // other records use.
        belt.setAsmtl_cost("12,50");
        belt.setAsmtl_date("2026-01-01");
        maintenance.updateMaintenance(belt);
        ActivityAsmtlList list = Robolectric.buildActivity(ActivityAsmtlList.class,
                new Intent().putExtra("PARENT_RECORD_ID", String.valueOf(pumpId))).setup().get();
        runTasks();
        GridView grid = list.findViewById(R.id.assetGrid);
        int oil = "Oil".equals(((Asmtl) grid.getAdapter().getItem(0)).getAsmtl_desc()) ? 0 : 1;
        View row = grid.getAdapter().getView(oil, null, grid);
        // Binding Belt into the reused row must still set its description and hide the expiry
        // view.
        row = grid.getAdapter().getView(1 - oil, row, grid);
        assertEquals("Belt", text(row, R.id.descFld));
        assertEquals(View.GONE, row.findViewById(R.id.expiryText).getVisibility());
    }

    @Test
    public void maintenanceIsCreatedEditedAndDeletedThroughItsScreens() throws Exception {
        ActivityAsmtlList list = Robolectric.buildActivity(ActivityAsmtlList.class,
                new Intent().putExtra("PARENT_RECORD_ID", String.valueOf(pumpId))).setup().get();
        runTasks();
        // The add menu item starts the details screen for the parent asset; that intent opens it
        // next.
        shadowOf(list).clickMenuItem(R.id.asmtl_add_menu_item);
        Intent create = shadowOf(list).getNextStartedActivity();

        ActivityAsmtlDetails details = Robolectric.buildActivity(ActivityAsmtlDetails.class, create).setup().get();
        runTasks();
        // The details screen shows the parent asset's name.
        assertEquals("Pump", ((TextView) details.findViewById(R.id.asmtlascd)).getText().toString());
        ((TextView) details.findViewById(R.id.asmtlcost)).setText("25.50");
        ((TextView) details.findViewById(R.id.asmtldate)).setText("05 Mar 2026");
        ((TextView) details.findViewById(R.id.asmtltime)).setText("09:30");
        ((TextView) details.findViewById(R.id.asmtldesc)).setText("Oil change");
        ((TextView) details.findViewById(R.id.asmtlexpd)).setText("05 Sep 2026");
        ((android.widget.Spinner) details.findViewById(R.id.asmtlfreq)).setSelection(4);
        android.widget.LinearLayout extra = details.findViewById(R.id.additionalFieldsLayout);
        // The first child of the extra fields layout is the label of the first extra field.
        assertEquals("Extra field 00", ((TextView) extra.getChildAt(0)).getText().toString());
        ((TextView) extra.findViewWithTag("value_asmtl_ext0")).setText("Garage Smith");
        // Flushes UI work posted by the field edits before saving.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(details).clickMenuItem(R.id.save_menu_item);
        runTasks();

        List<Asmtl> stored = maintenance.loadAll();
        assertEquals(1, stored.size());
        Asmtl saved = stored.get(0);
        assertEquals(pumpId, saved.getAsmtl_ascd());
        assertEquals(Arrays.asList("25.50", "20260305", "093000", "Oil change", "20260905", "1 week", "Garage Smith"),
                Arrays.asList(saved.getAsmtl_cost(), saved.getAsmtl_date(), saved.getAsmtl_time(), saved.getAsmtl_desc(),
                        saved.getAsmtl_expd(), saved.getAsmtl_rmdr(), saved.getAsmtl_ext0()));

        // Edit mode uses the same screen mode and id extras as the location screens.
        Intent edit = new Intent().putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.EDIT").putExtra("com.assetmgr.ASSET_ID", saved.get_id());
        details = Robolectric.buildActivity(ActivityAsmtlDetails.class, edit).setup().get();
        // The stored compact date is shown back in display form.
        assertEquals("05 Mar 2026", ((TextView) details.findViewById(R.id.asmtldate)).getText().toString());
        ((TextView) details.findViewById(R.id.asmtlexpd)).setText("");
        shadowOf(details).clickMenuItem(R.id.save_menu_item);
        runTasks();
        saved = (Asmtl) maintenance.findById(saved.get_id()).get(0);
        assertNull(saved.getAsmtl_expd());
        assertEquals("Garage Smith", saved.getAsmtl_ext0());

        // The list opened earlier reloads only when told that items have changed.
        list.onItemsChanged();
        runTasks();
        GridView grid = list.findViewById(R.id.assetGrid);
        assertEquals(1, grid.getAdapter().getCount());
        // A long press on row 0 starts the action mode whose menu holds the delete action.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Ordmni_undo is the action item used; it asks for confirmation, and the positive button
        // below gives it.
        list.getActionMode().getMenu().performIdentifierAction(R.id.Ordmni_undo, 0);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        // The record is gone both from storage and from the reloaded grid.
        assertEquals(0, maintenance.loadAll().size());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
