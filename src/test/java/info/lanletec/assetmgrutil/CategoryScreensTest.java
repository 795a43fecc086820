/*
 * Exercises the category screens against a fresh database. The details screen is opened with a
 * screen mode and id extra and saves through its menu; the list is opened from the main menu or
 * directly and is refreshed before each read of its grid. Results are checked in the table through
 * findAscatByName, so the list and the stored rows must agree.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asrec.vo.Asrec;
import lookups.LookupDao;
import records.RecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Categories through their screens: the list, the details screen and the category menu. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest extends CatalogsTestBase {

    /**
     * Mode and id travel as the extras the screen reads; new categories pass -1 as id.
     */
    private ActivityAscatDetails details(String mode, int id) {
        Intent intent = new Intent(context, ActivityAscatDetails.class)
                .putExtra("com.assetmgr.SCREEN_MODE", mode).putExtra("com.assetmgr.ASSET_ID", id);
        ActivityAscatDetails activity = Robolectric.buildActivity(ActivityAscatDetails.class, intent).setup().get();
        runTasks();
        return activity;
    }

    private void save(ActivityAscatDetails activity, String name) {
        ((EditText) activity.findViewById(R.id.editAssetName)).setText(name);
        shadowOf(activity).clickMenuItem(R.id.save_menu_item);
        runTasks();
    }

    /**
     * onItemsChanged is called first so the grid reflects saves made in other screens; names come
     * from the adapter, so rows off screen count too.
     */
    private List<String> shownNames(ActivityAscatList list) {
        list.onItemsChanged();
        GridView grid = list.findViewById(R.id.gridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Ascat) grid.getAdapter().getItem(i)).getAscatName());
        }
        return names;
    }

    /**
     * Returns every match, so the size counts duplicates as well.
     */
    private List<Ascat> stored(String name) throws Exception {
        return new LookupDao(context, 0).findAscatByName(name);
    }

    @Test
    public void categoryIsCreatedEditedAndDeleted() throws Exception {
        ActivityAscatDetails created = details("com.assetmgr.NEW", -1);
        save(created, "Garden tools");
        // Finishing after save shows the save went through; a refused save leaves the screen open.
        assertTrue(created.isFinishing());
        assertEquals(1, stored("Garden tools").size());
        int id = stored("Garden tools").get(0).getAscatId();

        // The list is built from the intent that the main menu's Categories tile starts, which
        // also checks that tile.
        ActivityAscatList list = Robolectric.buildActivity(ActivityAscatList.class, fromMainMenu("Categories")).setup().get();
        assertTrue(shownNames(list).contains("Garden tools"));

        ActivityAscatDetails edited = details("com.assetmgr.EDIT", id);
        assertEquals("Garden tools", ((EditText) edited.findViewById(R.id.editAssetName)).getText().toString());
        save(edited, "Garden machines");
        assertEquals(0, stored("Garden tools").size());
        // A rename keeps the id, so the old name is gone and the same row holds the new one.
        assertEquals(id, stored("Garden machines").get(0).getAscatId());
        assertTrue(shownNames(list).contains("Garden machines"));

        // A tap opens the category menu; Delete asks first.
        GridView grid = list.findViewById(R.id.gridView);
        int position = shownNames(list).indexOf("Garden machines");
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the category menu is taken as Delete; runTasks between the steps lets its
        // confirmation appear before it is accepted.
        shadowOf(menu).clickOnItem(2);
        runTasks();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        assertEquals(0, stored("Garden machines").size());
        assertFalse(shownNames(list).contains("Garden machines"));
    }

    @Test
    public void aDuplicateCategoryNameIsRefused() throws Exception {
        addCategory("Kitchen", 0);
        ActivityAscatDetails activity = details("com.assetmgr.NEW", -1);
        save(activity, "Kitchen");
        // The screen stays open and no second row appears.
        assertFalse(activity.isFinishing());
        assertEquals(1, stored("Kitchen").size());

        // The category being edited keeps its own name.
        int id = stored("Kitchen").get(0).getAscatId();
        ActivityAscatDetails edited = details("com.assetmgr.EDIT", id);
        ((EditText) edited.findViewById(R.id.editAssetDesc)).setText("Pots");
        save(edited, "Kitchen");
        // Saving an edit under the category's own name is not a duplicate, so the description
        // change is stored.
        assertTrue(edited.isFinishing());
        assertEquals("Pots", stored("Kitchen").get(0).getAscatDesc());
    }

    @Test
    public void deletingACategoryKeepsItsChildrenAndAssetsAtTheTopLevel() throws Exception {
        int parent = addCategory("Fleet", 0);
        int child = addCategory("Cargo bikes", parent);
        int asset = addAsset("Van", parent, 0, 0, "9000");
        ActivityAscatList list = Robolectric.buildActivity(ActivityAscatList.class).setup().get();
        // onPageReady is handed the parent's id before confirmDelete, whose dialog is then
        // confirmed.
        list.onPageReady(parent);
        list.confirmDelete(1, list.getActionMode());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        assertEquals(0, stored("Fleet").size());
        // After the delete the child keeps its id but its parent code is 0, and the asset's
        // category code is 0 as well, so nothing points at the removed row.
        assertEquals(0, stored("Cargo bikes").get(0).getAscatCcod());
        assertEquals(child, stored("Cargo bikes").get(0).getAscatId());
        assertEquals(0, ((Asrec) new RecordDao(context, 1).findById(asset).get(0)).getAsrec_ccod());
    }

    @Test
    public void paidOnlyEntriesOfTheCategoryMenuStayGatedInTheFreeApp() throws Exception {
        int id = addCategory("Books", 0);
        addAsset("Atlas", id, 0, 0, "20");
        ActivityAscatList list = Robolectric.buildActivity(ActivityAscatList.class).setup().get();
        // assetId is set by hand so the menu acts on Books without a tap on the grid.
        list.assetId = id;
        String[] items = {list.getString(R.string.share)};
        // The menu holds one entry, Share; clicking index 0 in the free app shows the paid-only
        // message and starts no screen.
        new AscatMenuClickListener(list, items).onClick(null, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.catalogs_paid_only), shadowOf(dialog).getMessage().toString());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }
}
