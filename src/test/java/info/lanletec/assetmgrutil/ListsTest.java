/*
 * Robolectric tests for the list screens. They seed assets, lists and list items straight through
 * the DAOs, drive the screens, then check adapter rows, view text or what the DAOs return.
 * AsyncTasks are routed to a paused executor that the @Before method installs, so background work
 * runs only when a test calls runTasks. Most screen tests must lay out the grid before tapping
 * rows, because pickOption taps a child view.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.assetdb.DatabaseTestBase;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.aslsi.vo.Aslsi;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;
import lookups.LookupDao;
import records.RecordDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Asset lists: the lists screen, adding assets to a list, and what list membership does to assets. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends DatabaseTestBase {

    /**
     * Holds submitted tasks until runAll is called, so a test decides when background work
     * happens.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private RecordDao assets;
    private RecordDao items;
    private LookupDao lists;

    @Before
    public void daos() {
        // Installed before any screen is built, so every AsyncTask those screens start lands in
        // this executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        assets = new RecordDao(context, 1);
        items = new RecordDao(context, 0);
        lists = new LookupDao(context, 1);
    }

    @After
    public void stopTasks() {
        // Drops any tasks still queued, so none carry over into the next test.
        executor.shutdownNow();
    }

    /**
     * Five rounds of running tasks and then idling the main looper. This lets a task whose result,
     * posted to the main thread, starts another task finish too, for chains up to five deep.
     */
    private void runTasks() {
        for (int i = 0; i < 5; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Asrec asset(String name) throws Exception {
        // Takes the next id from the DAO before inserting, and returns the record so callers can
        // link it into lists.
        Asrec asrec = new Asrec();
        asrec.set_id(assets.nextId());
        asrec.setAsrec_name(name);
        assets.insertAsrec(asrec);
        return asrec;
    }

    private Aslst list(String name, Asrec... members) throws Exception {
        // One Aslsi row per member links the new list's id to that asset's id; with no members the
        // list starts empty.
        Aslst aslst = new Aslst(lists.nextId(), name, "");
        lists.insertAslst(aslst);
        for (Asrec member : members) {
            items.insertAslsi(new Aslsi(items.nextId(), aslst.getId(), member.get_id()));
        }
        return aslst;
    }

    private static List<String> names(List<?> records) {
        List<String> names = new ArrayList<>();
        for (Object record : records) {
            // Anything that is not an Aslst is cast to Asrec, so other row types would throw.
            names.add(record instanceof Aslst ? ((Aslst) record).getName() : ((Asrec) record).getAsrec_name());
        }
        return names;
    }

    private static List<Object> shown(android.widget.AdapterView<?> view) {
        // Reads the adapter's items rather than child views, so it works before any layout.
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            rows.add(view.getAdapter().getItem(i));
        }
        return rows;
    }

    /** Types into the latest dialog's text fields and presses its positive button. */
    private void fillDialog(String... texts) {
        // The dialog view is either a single EditText or a group whose children must all be
        // EditTexts. Texts fill the fields in order: fewer texts leave the rest untouched, and
        // more texts than fields throws.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        View view = shadowOf(dialog).getView();
        List<EditText> fields = new ArrayList<>();
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields.add((EditText) ((ViewGroup) view).getChildAt(i));
            }
        }
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
    }

    private void pickOption(GridView grid, int row, String option, ActivityAslstList screen) {
        // getChildAt needs laid-out children; without measure and layout it returns null. The
        // option is found by its label, and a missing label gives index -1.
        grid.performItemClick(grid.getChildAt(row), row, row);
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < options.getListView().getAdapter().getCount(); i++) {
            labels.add(options.getListView().getAdapter().getItem(i).toString());
        }
        shadowOf(options).clickOnItem(labels.indexOf(option));
        runTasks();
    }

    @Test
    public void listsScreenCreatesRenamesSearchesClearsAndDeletes() throws Exception {
        Asrec drill = asset("Drill");
        Aslst tools = list("Tools", drill);

        ActivityAslstList screen = Robolectric.buildActivity(ActivityAslstList.class).setup().get();
        runTasks();
        GridView grid = screen.findViewById(R.id.record_list_view);
        assertEquals(Arrays.asList("Tools"), names(shown(grid)));

        shadowOf(screen).clickMenuItem(R.id.lists_add_menu_item);
        fillDialog("Garage", "in the shed");
        assertEquals(Arrays.asList("Tools", "Garage"), names(shown(grid)));

        // Measures and lays out the grid so pickOption has child views to tap.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        pickOption(grid, 1, "Rename", screen);
        fillDialog("Garage shelf");
        // The rename is checked in the DAO rather than in the grid.
        assertEquals(Arrays.asList("Tools", "Garage shelf"), names(lists.findAll()));

        shadowOf(screen).clickMenuItem(R.id.lists_search_menu_item);
        fillDialog("shelf");
        assertEquals(Arrays.asList("Garage shelf"), names(shown(grid)));
        assertEquals("Showing lists with \"shelf\" in name (1 results)",
                ((TextView) screen.findViewById(R.id.record_result_bar)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.lists_search_menu_item);
        // An empty search brings back every list, so row 0 is Tools again.
        fillDialog("");
        grid.layout(0, 0, 1000, 2000);
        pickOption(grid, 0, "Clear list", screen);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        // Clearing removes only the memberships; the asset itself stays.
        assertTrue(screen.getAssetsForList(tools.getId()).isEmpty());
        assertEquals(Arrays.asList("Drill"), names(assets.getAll()));

        grid.layout(0, 0, 1000, 2000);
        pickOption(grid, 0, "Delete list", screen);
        assertEquals(Arrays.asList("Garage shelf"), names(lists.findAll()));
    }

    @Test
    public void addAssetsScreenLinksTheChosenAssetsToTheList() throws Exception {
        Asrec drill = asset("Drill");
        Asrec saw = asset("Saw");
        Aslst tools = list("Tools");
        // The list to fill and the assets already chosen, here only Drill, are passed as extras.
        Intent intent = new Intent().putExtra("PERFORM_ACTION_SELECTED_LIST", tools)
                .putParcelableArrayListExtra("PERFORM_ACTION_SELECTED_ASSETS", new ArrayList<>(Arrays.asList(drill)));

        ActivityAslstAddAssets screen = Robolectric.buildActivity(ActivityAslstAddAssets.class, intent).setup().get();
        runTasks();
        ListView rows = screen.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("Drill"), names(shown(rows)));

        AutoCompleteTextView search = screen.findViewById(R.id.nameF);
        search.setText("Saw");
        // Enter is sent as a down and an up event to submit the search, which adds Saw to the
        // rows.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        runTasks();
        assertEquals(Arrays.asList("Drill", "Saw"), names(shown(rows)));

        // getView builds a fresh row for position 0, Drill, and its second icon removes that asset
        // from the selection.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.adapter_asset_icon_2).performClick();
        runTasks();
        assertEquals(Arrays.asList("Saw"), names(shown(rows)));

        shadowOf(screen).clickMenuItem(R.id.save_menu_item);
        // Saving links only the remaining selection, Saw, and then closes the screen.
        assertEquals(Arrays.asList("Saw"), names(screen.getAssetsForList(tools.getId())));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void removingTheLastAssetEmptiesTheList() throws Exception {
        Intent intent = new Intent().putExtra("PERFORM_ACTION_SELECTED_LIST", list("Tools"))
                .putParcelableArrayListExtra("PERFORM_ACTION_SELECTED_ASSETS", new ArrayList<>(Arrays.asList(asset("Drill"))));
        ActivityAslstAddAssets screen = Robolectric.buildActivity(ActivityAslstAddAssets.class, intent).setup().get();
        runTasks();
        ListView rows = screen.findViewById(R.id.list_view);
        // Laid out both before and after the removal, so the child count reflects the now-empty
        // adapter.
        rows.layout(0, 0, 1000, 2000);

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.adapter_asset_icon_2).performClick();
        runTasks();
        rows.layout(0, 0, 1000, 2000);
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void viewAssetsOpensTheAssetListWithTheListsAssetsOnly() throws Exception {
        Asrec drill = asset("Drill");
        asset("Ladder");
        Asrec saw = asset("Saw");
        list("Tools", drill, saw);
        ActivityAslstList screen = Robolectric.buildActivity(ActivityAslstList.class).setup().get();
        runTasks();
        GridView grid = screen.findViewById(R.id.record_list_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        pickOption(grid, 0, "View assets", screen);

        // The asset list is built from the intent the lists screen started; Ladder, which is not
        // in the list, must not appear.
        ActivityAssetList assetList = Robolectric.buildActivity(ActivityAssetList.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        runTasks();
        assertEquals(Arrays.asList("Drill", "Saw"), names(shown((GridView) assetList.findViewById(R.id.gridAssets))));
    }

    @Test
    public void moveAssetsGivesTheListsAssetsThePickedCategory() throws Exception {
        Asrec drill = asset("Drill");
        asset("Ladder");
        list("Tools", drill);
        ActivityAslstList screen = Robolectric.buildActivity(ActivityAslstList.class).setup().get();
        runTasks();
        GridView grid = screen.findViewById(R.id.record_list_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        pickOption(grid, 0, "Move assets", screen);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // Category
        runTasks();
        // The category picker is read with getLatestDialog rather than through the AlertDialog
        // shadow.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        rowShowing(picker.getWindow().getDecorView(), "Electronics").performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();

        // Drill, the list's only member, now has the picked category's code, 1; Ladder, outside
        // the list, keeps 0.
        assertEquals(1, ((Asrec) assets.findAsrecByName("Drill").get(0)).getAsrec_ccod());
        assertEquals(0, ((Asrec) assets.findAsrecByName("Ladder").get(0)).getAsrec_ccod());
    }

    @Test
    public void aLongClickedListIsDeletedAndANonNumericValueStillShowsItsTotals() throws Exception {
        Asrec drill = new Asrec();
        drill.set_id(assets.nextId());
        drill.setAsrec_name("Drill");
        // A value that is not a number; the total line must still show the asset count.
        drill.setAsrec_valu("n/a");
        assets.insertAsrec(drill);
        list("Tools", drill);
        list("Garage");
        ActivityAslstList screen = Robolectric.buildActivity(ActivityAslstList.class).setup().get();
        runTasks();
        GridView grid = screen.findViewById(R.id.record_list_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        assertEquals("Total assets: 1", ((TextView) grid.getChildAt(0).findViewById(R.id.list_aslst_assets)).getText().toString());

        // A long click starts action mode with one list selected, and finishing that mode deletes
        // the selected lists.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        assertEquals("1 selected", screen.getActionMode().getTitle().toString());
        screen.onActionModeFinished(screen.getActionMode());
        assertEquals(Arrays.asList("Garage"), names(lists.findAll()));
    }

    /** The view that takes the tap for the tree row showing this text. */
    private static View rowShowing(View view, String text) {
        // Searches depth-first. On a match it climbs to the nearest ancestor that has a click
        // listener, since the text view itself may not take taps; it returns null when no view
        // shows the text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listMembershipComesAndGoesWhileTheAssetsStay() throws Exception {
        Asrec drill = asset("Drill");
        Aslst tools = list("Tools");
        ActivityAslstList screen = Robolectric.buildActivity(ActivityAslstList.class).setup().get();

        // Linking the same asset twice still leaves one membership.
        screen.linkAsset(tools, drill);
        screen.linkAsset(tools, drill);
        assertEquals(Arrays.asList("Drill"), names(screen.getAssetsForList(tools.getId())));

        // As the assertions show, passing the list here removes it together with its items, while
        // the asset stays.
        screen.onAslstLoaded(tools);
        assertTrue(items.findAslsiByLscd(tools.getId()).isEmpty());
        assertTrue(lists.findAll().isEmpty());
        assertEquals(Arrays.asList("Drill"), names(assets.getAll()));
    }
}
