/*
 * Drives the asset list, the asset form and the view pages through Robolectric, and checks each
 * result both on screen and in the database through a RecordDao. Tests insert records directly
 * with addAsset, then open each screen with the intent captured from the screen before it. Results
 * go back by hand through receiveResult or onActivityResult, the way the system would deliver
 * them. After each user action, runTasks lets the screens' queued work finish before anything is
 * asserted. The helpers pick, save and tile cover the tree picker, a successful save and the
 * dashboard's tiles.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asfld.vo.Asfld;
import info.lanletec.dbutils.asrec.vo.Asrec;
import records.RecordDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The asset list, the asset form and the contents of an asset, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AssetScreensTest extends CatalogsTestBase {

    /**
     * Reads back what the screens store, apart from the screens themselves.
     */
    private RecordDao assets;

    @Before
    public void assetDao() {
        assets = new RecordDao(context, 1);
    }

    @Test
    public void addedAssetIsStoredAndListed() throws Exception {
        // A null intent opens the list of all assets.
        ActivityAssetList list = openList(null);
        list.findViewById(R.id.addTouchBtn).performClick();
        // The add button starts the form, and the captured intent is what opens it here.
        Intent add = shadowOf(list).getNextStartedActivity();

        ActivityAssetDetails form = open(ActivityAssetDetails.class, add);
        ((EditText) form.findViewById(R.id.name_edit_text)).setText("Drill");
        ((EditText) form.findViewById(R.id.value_edit_text)).setText("120");
        // Each field opens a tree picker that loads in the background, and picking a row by its
        // text fills the field.
        pick(form.findViewById(R.id.category_edit_text), "Electronics");
        pick(form.findViewById(R.id.location_edit_text), "Home");
        pick(form.findViewById(R.id.status_edit_text), "In use");
        // The field shows the picked text, while the record stores the row's numeric code, as the
        // next asserts check.
        assertEquals("Electronics", ((EditText) form.findViewById(R.id.category_edit_text)).getText().toString());
        save(form);

        Asrec saved = only(assets.findAsrecByName("Drill"));
        assertEquals(1, saved.getAsrec_ccod());
        assertEquals(1, saved.getAsrec_lcod());
        assertEquals(1, saved.getAsrec_stac());
        // The value is kept as the typed string "120".
        assertEquals("120", saved.getAsrec_valu());

        // The list learns of the new asset only from the form's result, so the result has to be
        // handed back before the grid can show it.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        runTasks();
        assertEquals(Arrays.asList("Drill"), shownNames(list));
    }

    @Test
    public void editedAssetIsStored() throws Exception {
        addAsset("Drill", "120", 0);
        ActivityAssetList list = openList(null);
        // Row 0 is the only asset, and the list's option menu opens the form in edit mode.
        chooseOption(list, 0, R.string.edit);

        ActivityAssetDetails form = open(ActivityAssetDetails.class, shadowOf(list).getNextStartedActivity());
        EditText name = form.findViewById(R.id.name_edit_text);
        // The edit form is pre-filled from the stored record.
        assertEquals("Drill", name.getText().toString());
        name.setText("Hammer drill");
        save(form);

        // The save changed the single record instead of adding a second one.
        assertEquals("Hammer drill", only(assets.getAll()).getAsrec_name());
    }

    @Test
    public void duplicatedAssetIsASecondRecord() throws Exception {
        addAsset("Drill", "120", 0);
        ActivityAssetList list = openList(null);
        chooseOption(list, 0, R.string.copy);
        Intent copy = shadowOf(list).getNextStartedActivity();

        // A copy opens the form pre-filled from the source asset.
        ActivityAssetDetails form = open(ActivityAssetDetails.class, copy);
        assertEquals("Drill", ((EditText) form.findViewById(R.id.name_edit_text)).getText().toString());
        save(form);

        List<Asrec> all = assets.findAsrecByName("Drill");
        assertEquals(2, all.size());
        // The copy is saved under its own id, so both records exist side by side.
        assertTrue(all.get(0).get_id() != all.get(1).get_id());
        shadowOf(list).receiveResult(copy, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        runTasks();
        assertEquals(Arrays.asList("Drill", "Drill"), shownNames(list));
    }

    @Test
    public void deletedAssetIsGone() throws Exception {
        addAsset("Drill", "120", 0);
        addAsset("Saw", "30", 0);
        ActivityAssetList list = openList(null);
        chooseOption(list, 0, R.string.delete);
        // Deleting asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();

        assertTrue(assets.findAsrecByName("Drill").isEmpty());
        // The grid drops the deleted row without being reopened.
        assertEquals(Arrays.asList("Saw"), shownNames(list));
    }

    @Test
    public void sortingByValueOrdersTheList() throws Exception {
        addAsset("Drill", "120", 0);
        addAsset("Saw", "30", 0);
        addAsset("Ladder", "75.5", 0);
        ActivityAssetList list = openList(null);
        // Before any sort is chosen, the list is ordered by name.
        assertEquals(Arrays.asList("Drill", "Ladder", "Saw"), shownNames(list));   // by name at first

        list.findViewById(R.id.settingsTouchBtn).performClick();
        GridView sortGrid = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The values compare as numbers, not as text: as strings "120" < "30" < "75.5" would give
        // Drill, Saw, Ladder, while as numbers 30 < 75.5 < 120 gives Saw, Ladder, Drill.
        sortGrid.performItemClick(null, 4, 4);   // Value - Ascending
        runTasks();
        assertEquals(Arrays.asList("Saw", "Ladder", "Drill"), shownNames(list));

        list.findViewById(R.id.settingsTouchBtn).performClick();
        // The sort dialog is built anew on each open, so its grid has to be fetched again.
        sortGrid = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        sortGrid.performItemClick(null, 5, 5);   // Value - Descending
        runTasks();
        assertEquals(Arrays.asList("Drill", "Ladder", "Saw"), shownNames(list));
    }

    @Test
    public void dashboardFilterShowsOnlyTheMatchingAssets() throws Exception {
        // Only Drill gets category 1, so Saw and Ladder are the uncategorised ones.
        addAsset("Drill", "120", 1);
        addAsset("Saw", "30", 0);
        addAsset("Ladder", "", 0);
        ActivityMainn main = open(ActivityMainn.class, null);
        // Tapping a dashboard tile starts the asset list with that tile's filter.
        tile(main, "No category").performClick();

        ActivityAssetList list = openList(shadowOf(main).getNextStartedActivity());
        // Ladder is listed even with an empty value, and the filtered rows keep the order by name.
        assertEquals(Arrays.asList("Ladder", "Saw"), shownNames(list));
    }

    @Test
    public void selectedAssetsMoveToThePickedCategory() throws Exception {
        addAsset("Drill", "120", 0);
        addAsset("Saw", "30", 0);
        addAsset("Ladder", "75", 0);
        ActivityAssetList list = openList(null);
        GridView grid = list.findViewById(R.id.gridAssets);
        // In the list's name order (Drill, Ladder, Saw), position 0 is Drill and position 2 is
        // Saw, and a long click starts selection mode.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);   // Drill
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);   // Saw
        assertTrue(list.getActionMode() != null);

        list.getActionMode().getMenu().performIdentifierAction(R.id.menu_move, 0);
        // The move dialog first asks which field to move by, and item 0 is the category.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // Category
        runTasks();
        pickInOpenTree("Electronics");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();

        // Both selected assets take the picked category's code.
        assertEquals(1, only(assets.findAsrecByName("Drill")).getAsrec_ccod());
        assertEquals(1, only(assets.findAsrecByName("Saw")).getAsrec_ccod());
        // The unselected Ladder keeps category 0.
        assertEquals(0, only(assets.findAsrecByName("Ladder")).getAsrec_ccod());
        // Selection mode ends once the move is done.
        assertTrue(list.getActionMode() == null);
    }

    @Test
    public void savingWithAnEmptyNameIsRefused() throws Exception {
        ActivityAssetDetails form = open(ActivityAssetDetails.class,
                new Intent(context, ActivityAssetDetails.class).putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.NEW"));
        ((EditText) form.findViewById(R.id.value_edit_text)).setText("10");
        // Only a value is typed, so the name is empty.
        shadowOf(form).clickMenuItem(R.id.save_menu_item);
        runTasks();

        // A refused save leaves the form open, shows the toast and stores nothing.
        assertFalse(form.isFinishing());
        assertEquals("This asset needs at least a name...", ShadowToast.getTextOfLatestToast());
        assertTrue(assets.getAll().isEmpty());
    }

    @Test
    public void duplicateBarcodeIsRefusedWhenThePreferenceSaysSo() throws Exception {
        addAsset("Drill", "120", 0);
        Asrec drill = only(assets.getAll());
        // The stored asset gets the barcode that the new form reuses below.
        drill.setAsrec_brc1("4006381333931");
        assets.updateAsrec(drill);
        // commit writes the preference at once, before the form reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.allow_duplicate_barcodes), false).commit();

        ActivityAssetDetails form = open(ActivityAssetDetails.class,
                new Intent(context, ActivityAssetDetails.class).putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.NEW"));
        ((EditText) form.findViewById(R.id.name_edit_text)).setText("Second drill");
        // The barcode field has no fixed id; it sits in the field container and is found by its
        // tag.
        EditText barcode = form.findViewById(R.id.fields_container).findViewWithTag("value_asrec_brc1");
        barcode.setText("4006381333931");
        shadowOf(form).clickMenuItem(R.id.save_menu_item);
        runTasks();

        // The duplicate barcode blocks the save: the form stays open and there is still one
        // record.
        assertFalse(form.isFinishing());
        assertEquals(1, assets.getAll().size());
        // With a different barcode the same form saves on the second try.
        barcode.setText("4006381333948");
        save(form);
        assertEquals(2, assets.getAll().size());
    }

    @Test
    public void viewModePagesThroughTheListedAssets() throws Exception {
        addAsset("Drill", "120", 0);
        addAsset("Saw", "30", 0);
        ActivityAssetList list = openList(null);
        // Row 1 is Saw in name order.
        chooseOption(list, 1, R.string.view);

        ActivityAssetDetails view = open(ActivityAssetDetails.class, shadowOf(list).getNextStartedActivity());
        ViewPager pager = view.findViewById(R.id.view_pager);
        // The pager pages through every listed asset and opens on the chosen one, so index 1 holds
        // Saw.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Saw", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void viewModeShowsTheEditCopyAndNewButtons() throws Exception {
        addAsset("Drill", "120", 0);
        ActivityAssetList list = openList(null);
        chooseOption(list, 0, R.string.view);

        ActivityAssetDetails view = open(ActivityAssetDetails.class, shadowOf(list).getNextStartedActivity());
        for (int fab : new int[] {R.id.fab1, R.id.fab2, R.id.fab3}) {
            assertEquals(View.VISIBLE, view.findViewById(fab).getVisibility());
        }
    }

    @Test
    public void aQuantityTooLargeToStoreIsRefused() throws Exception {
        ActivityAssetDetails form = open(ActivityAssetDetails.class,
                new Intent(context, ActivityAssetDetails.class).putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.NEW"));
        ((EditText) form.findViewById(R.id.name_edit_text)).setText("Screws");
        ((EditText) form.findViewById(R.id.quantity_edit_text)).setText("99999999999");
        shadowOf(form).clickMenuItem(R.id.save_menu_item);
        runTasks();

        // The form stays open and nothing is stored.
        assertFalse(form.isFinishing());
        assertTrue(assets.getAll().isEmpty());
    }

    @Test
    public void assetEditedFromItsViewPageIsShownChangedInTheList() throws Exception {
        addAsset("Drill", "120", 0);
        ActivityAssetList list = openList(null);
        chooseOption(list, 0, R.string.view);
        // The request code is kept so that the view page's result can be handed back to the list
        // by hand.
        org.robolectric.shadows.ShadowActivity.IntentForResult viewed = shadowOf(list).getNextStartedActivityForResult();
        ActivityAssetDetails view = open(ActivityAssetDetails.class, viewed.intent);
        // Editing from the view page starts the form as a new screen, captured on the next line.
        shadowOf(view).clickMenuItem(R.id.edit_menu_item);
        ActivityAssetDetails form = open(ActivityAssetDetails.class, shadowOf(view).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.value_edit_text)).setText("95");
        save(form);

        // Going back from the view page sets the result that the list receives next.
        view.onBackPressed();
        list.onActivityResult(viewed.requestCode, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
        runTasks();
        // The list reloads the edited asset, so the grid's item carries the new value.
        assertEquals("95", ((Asrec) ((GridView) list.findViewById(R.id.gridAssets)).getAdapter().getItem(0)).getAsrec_valu());
    }

    @Test
    public void anAssetGoneAfterAnEditLeavesTheGridOnTheUiThread() throws Exception {
        addAsset("Drill", "120", 0);
        addAsset("Saw", "30", 0);
        ActivityAssetList list = openList(null);
        Asrec drill = only(assets.findAsrecByName("Drill"));
        // The record is removed behind the list's back, as if it went missing during an edit.
        assets.deleteAsrec(drill);

        // The result names the removed asset's id, and the list then looks it up again.
        list.onActivityResult(18, Activity.RESULT_OK, new Intent().putExtra("com.assetmgr.ASSET_ID", drill.get_id()));
        executor.runAll();   // the background part alone: the grid's list is not changed there
        // The row is still shown until the main-thread step runs.
        assertEquals(Arrays.asList("Drill", "Saw"), shownNames(list));
        runTasks();
        // The main-thread step takes the missing asset out of the grid.
        assertEquals(Arrays.asList("Saw"), shownNames(list));
    }

    @Test
    public void aRestoredViewPageShowsItsOwnAssetAfterAnotherViewerOpened() throws Exception {
        addAsset("Drill", "120", 1);
        addAsset("Saw", "30", 0);
        ActivityAssetList all = openList(null);
        chooseOption(all, 0, R.string.view);
        // The controller is kept so this first view page can be recreated later.
        ActivityController<ActivityAssetDetails> first =
                Robolectric.buildActivity(ActivityAssetDetails.class, shadowOf(all).getNextStartedActivity()).setup();
        runTasks();
        ActivityMainn main = open(ActivityMainn.class, null);
        tile(main, "No category").performClick();
        ActivityAssetList uncategorised = openList(shadowOf(main).getNextStartedActivity());
        // The second viewer shows only Saw, the single uncategorised asset.
        chooseOption(uncategorised, 0, R.string.view);   // Saw, alone in that list
        open(ActivityAssetDetails.class, shadowOf(uncategorised).getNextStartedActivity());

        // Recreating the first page must rebuild it from its own asset list and not from the
        // viewer opened last.
        first.recreate();
        runTasks();
        ViewPager pager = first.get().findViewById(R.id.view_pager);
        List<String> shown = new ArrayList<>();
        // With two pages the pager keeps both as child views, and their order among the children
        // need not match page order, so the names are sorted before comparing.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown.add(((TextView) pager.getChildAt(i).findViewById(R.id.asrec_name)).getText().toString());
        }
        Collections.sort(shown);
        assertEquals(Arrays.asList("Drill", "Saw"), shown);
    }

    @Test
    public void aStatusNoteSetHiddenStaysHiddenOnTheViewPage() throws Exception {
        addAsset("Drill", "120", 0);
        Asrec drill = only(assets.findAsrecByName("Drill"));
        drill.setAsrec_stan("Needs oil");
        assets.updateAsrec(drill);
        ActivityParent host = Robolectric.buildActivity(ActivityParent.class).setup().get();
        // The status note field is switched off by setting its use flag to "N" and saving it
        // through a host activity.
        for (Asfld field : host.loadFieldList("FIELD_ASREC")) {
            if ("asrec_stan".equals(field.getAsfld_code())) {
                field.setAsfld_iuse("N");
                host.saveField("FIELD_ASREC", field);
            }
        }
        ActivityAssetList list = openList(null);
        chooseOption(list, 0, R.string.view);

        ActivityAssetDetails view = open(ActivityAssetDetails.class, shadowOf(list).getNextStartedActivity());
        // The view page hides the whole row of that field, label included.
        assertEquals(View.GONE, view.findViewById(R.id.asrec_stan_ly).getVisibility());
    }

    @Test
    public void contentsOfAParentAssetListTheAssetsInside() throws Exception {
        addAsset("Toolbox", "20", 0);
        // Toolbox is the only record at this point, so its id can be read with only.
        int toolbox = only(assets.getAll()).get_id();
        addAsset("Hammer", "15", 0);
        Asrec hammer = only(assets.findAsrecByName("Hammer"));
        // Setting the parent field puts Hammer inside Toolbox.
        hammer.setAsrec_ascd(toolbox);
        assets.updateAsrec(hammer);
        ActivityAssetList list = openList(null);
        // The row is found by name, because the list's order decides where Toolbox lands.
        int row = shownNames(list).indexOf("Toolbox");

        chooseOption(list, row, R.string.record_book);
        runTasks();
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(preview.isShowing());
        // the free app offers no print; "View assets" lists what is inside
        assertFalse(preview.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        // The negative button opens a list of the assets inside.
        preview.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runTasks();
        ActivityAssetList inside = openList(shadowOf(list).getNextStartedActivity());
        // The list of contents shows only the children, not Toolbox itself.
        assertEquals(Arrays.asList("Hammer"), shownNames(inside));
    }

    /** Opens a form field's tree picker and picks the row with the text. */
    private void pick(View field, String text) {
        // The picker's rows load in the background, so queued work has to run before a row can be
        // picked.
        field.performClick();
        runTasks();
        pickInOpenTree(text);
    }

    private void addAsset(String name, String value, int category) throws Exception {
        Asrec asrec = new Asrec();
        // The id comes from the DAO so that several inserts in one test do not clash, and every
        // asset gets a quantity of 1.
        asrec.set_id(assets.nextId());
        asrec.setAsrec_name(name);
        asrec.setAsrec_valu(value);
        asrec.setAsrec_ccod(category);
        asrec.setAsrec_qtty(1);
        assets.insertAsrec(asrec);
    }

    private ActivityAssetList openList(Intent intent) {
        // A null intent becomes a plain list intent with no filter, which shows every asset.
        return open(ActivityAssetList.class, intent == null ? new Intent(context, ActivityAssetList.class) : intent);
    }

    /**
     * Fails the test unless the save closed the form with RESULT_OK, so callers can rely on the
     * record being stored.
     */
    private void save(ActivityAssetDetails form) {
        shadowOf(form).clickMenuItem(R.id.save_menu_item);
        runTasks();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }


    /**
     * Searches only the tiles the RecyclerView has laid out, matching each one's description label
     * against the text, and throws AssertionError when none matches.
     */
    private static View tile(ActivityMainn main, String text) {
        androidx.recyclerview.widget.RecyclerView grid = main.findViewById(R.id.stats_assets_recyclerview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            android.widget.TextView label = child.findViewById(R.id.stats_desc);
            if (label != null && text.contentEquals(label.getText())) {
                return child;
            }
        }
        throw new AssertionError("no tile " + text);
    }
}
