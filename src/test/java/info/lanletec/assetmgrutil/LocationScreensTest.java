/*
 * Robolectric tests that drive the location list and location details activities the way a user
 * would, then check the result both in storage and in the grid. Each screen is built from an
 * intent and brought up with setup(), and runTasks() is called after every action so background
 * loads and saves finish before anything is asserted. Storage is read straight through AssetDao by
 * name, while what the list shows is read from the grid adapter in order. Grid positions come from
 * the index of a name in that order. The list screen is kept open across edits, so it must be told
 * with onItemsChanged() to reload before its contents are checked again.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;

import app.assetdb.AssetContract;
import app.assetdb.StorageHelper;
import app.dao.AssetDao;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.asrec.vo.Asrec;
import records.RecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Locations through their screens: the location tree list and the details screen. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest extends CatalogsTestBase {

    /**
     * Opens the details screen in the given mode for the given location id: the tests pass -1 with
     * the NEW mode and a stored id with the EDIT mode.
     */
    private ActivityAslocDetails details(String mode, int id) {
        Intent intent = new Intent(context, ActivityAslocDetails.class)
                .putExtra("com.assetmgr.SCREEN_MODE", mode).putExtra("com.assetmgr.ASSET_ID", id);
        ActivityAslocDetails activity = Robolectric.buildActivity(ActivityAslocDetails.class, intent).setup().get();
        // Waits for the background load so that fields are filled in before a test reads or
        // overwrites them.
        runTasks();
        return activity;
    }

    private ActivityAslocList list() {
        // Uses the intent that fromMainMenu builds for the "Locations" entry, so the list starts
        // as it would from the main menu.
        ActivityAslocList list = Robolectric.buildActivity(ActivityAslocList.class, fromMainMenu("Locations")).setup().get();
        runTasks();
        return list;
    }

    /**
     * Names come back in adapter order, so a name's index is the grid position that the click and
     * long-press helpers pass on.
     */
    private List<String> shownNames(ActivityAslocList list) {
        GridView grid = list.findViewById(R.id.gridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Asloc) grid.getAdapter().getItem(i)).getAslocName());
        }
        return names;
    }

    private List<Asloc> stored(String name) throws Exception {
        // Reads storage directly, bypassing the screens; an empty result means no location with
        // that name is left.
        return new AssetDao(context, 0).findLocationsByName(name);
    }

    /** A long press selects the location; the selection's delete asks first. */
    private void deleteFromList(ActivityAslocList list, String name) {
        GridView grid = list.findViewById(R.id.gridView);
        // Takes the position from the names the grid currently shows, so the name must be visible
        // at that moment.
        int position = shownNames(list).indexOf(name);
        // The listener is called directly with a null row view, passing only the position and the
        // adapter's id for it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, grid.getAdapter().getItemId(position));
        list.confirmDelete(1, list.getActionMode());
        // Deletion waits for this confirmation; runTasks then lets the delete and the list reload
        // complete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
    }

    @Test
    public void locationIsCreatedEditedAndDeleted() throws Exception {
        ActivityAslocDetails created = details("com.assetmgr.NEW", -1);
        ((EditText) created.findViewById(R.id.nameField)).setText("Warehouse");
        ((EditText) created.findViewById(R.id.buildingField)).setText("Block B");
        ((EditText) created.findViewById(R.id.addressField)).setText("1 Quay Street");
        // Saving goes through the options menu item, as a user would trigger it.
        shadowOf(created).clickMenuItem(R.id.save_menu_item);
        runTasks();
        // A finishing activity shows that the save closed the screen.
        assertTrue(created.isFinishing());
        Asloc stored = stored("Warehouse").get(0);
        // The building field is stored as add1 and the address field as zpcd; the test fixes this
        // mapping.
        assertEquals("Block B", stored.getAslocAdd1());
        assertEquals("1 Quay Street", stored.getAslocZpcd());

        ActivityAslocList list = list();
        assertTrue(shownNames(list).contains("Warehouse"));

        // Edit mode loads the stored row by its id, so the building field must already show "Block
        // B".
        ActivityAslocDetails edited = details("com.assetmgr.EDIT", stored.getAslocId());
        assertEquals("Block B", ((EditText) edited.findViewById(R.id.buildingField)).getText().toString());
        ((EditText) edited.findViewById(R.id.nameField)).setText("Depot");
        shadowOf(edited).clickMenuItem(R.id.save_menu_item);
        runTasks();
        // The rename updates the same row rather than adding one: the old name matches nothing,
        // and the untouched building value survives.
        assertEquals(0, stored("Warehouse").size());
        assertEquals("Block B", stored("Depot").get(0).getAslocAdd1());
        // The list opened earlier keeps its old items until onItemsChanged starts a reload.
        list.onItemsChanged();
        runTasks();
        assertTrue(shownNames(list).contains("Depot"));

        deleteFromList(list, "Depot");
        assertEquals(0, stored("Depot").size());
        assertFalse(shownNames(list).contains("Depot"));
    }

    @Test
    public void savingALocationThatIsNoLongerStoredDoesNotCrash() {
        // Id 999 is not stored; the test passes as long as saving the form does not throw.
        ActivityAslocDetails edited = details("com.assetmgr.EDIT", 999);
        ((EditText) edited.findViewById(R.id.nameField)).setText("Loft");
        shadowOf(edited).clickMenuItem(R.id.save_menu_item);   // threw when the form's fields were never bound
        runTasks();
    }

    @Test
    public void aLocationPictureIsSavedInTheFolderTheLocationListReadsFrom() throws Exception {
        // Marks external storage as mounted so that the screen can write the picture file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Any read of the picked content URI now returns these three bytes, standing in for the
        // image data.
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        ActivityAslocDetails created = details("com.assetmgr.NEW", -1);
        // The picture item offers the sources; the gallery is asked for a picture.
        shadowOf(created).clickMenuItem(R.id.photo_menu_item);
        // The second item of the source dialog is chosen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        runTasks();
        // The picker is never really started, so the test checks request code 165 and then hands
        // the result back by hand with the same code.
        assertEquals(165, shadowOf(created).getNextStartedActivityForResult().requestCode);
        created.onActivityResult(165, Activity.RESULT_OK, new Intent().setData(picked));
        runTasks();
        ((EditText) created.findViewById(R.id.nameField)).setText("Attic");
        shadowOf(created).clickMenuItem(R.id.save_menu_item);
        runTasks();

        // The location's id is only known after saving, so it is looked up by name.
        int id = stored("Attic").get(0).getAslocId();
        // The folder comes from the location table name and the new id; exactly one file in it
        // shows that the picture was written there on save.
        File[] pictures = StorageHelper.getIndexedDir(context, AssetContract.locationTable[1], id).listFiles();
        assertEquals(1, pictures.length);
    }

    @Test
    public void locationOptionsPutItsAssetsInANewListOrMoveThemBehindThePaidGate() throws Exception {
        // The second argument is the parent location; 0 leaves the location at the top level.
        int shed = addLocation("Shed", 0);
        int garage = addLocation("Garage", 0);
        // The third argument ties Drill to Shed, so the Shed options act on it.
        int drill = addAsset("Drill", 0, shed, 0, "10");
        ActivityAslocList list = list();
        chooseOption(list, "Shed", R.string.create_list);
        // Without paid app info, the create-list option shows the paid-only message instead of
        // asking for a name.
        assertEquals(list.getString(R.string.catalogs_paid_only), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Replacing the screen's appInfo with paid() opens the gate for the following choices.
        list.appInfo = paid();
        chooseOption(list, "Shed", R.string.create_list);
        android.app.AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((android.view.ViewGroup) shadowOf(named).getView()).getChildAt(0)).setText("Audit");
        named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        // Confirming the name stores one list record for Drill, looked up by its asset id.
        assertEquals(1, new RecordDao(context, 0).findAslsiByAscd(drill).size());

        chooseOption(list, "Shed", R.string.quick_move);
        // Quick move opens the location tree, and Garage is picked in it.
        pickInOpenTree("Garage");
        // After the move, Drill's location code is Garage's id.
        assertEquals(garage, ((Asrec) new RecordDao(context, 1).findById(drill).get(0)).getAsrec_lcod());
    }

    /** Taps the location, then the option with the given text. */
    private void chooseOption(ActivityAslocList list, String name, int option) {
        // Translates the location name into its current grid position for the shared overload.
        chooseOption((GridView) list.findViewById(R.id.gridView), shownNames(list).indexOf(name), option);
    }

    @Test
    public void deletingAParentLocationMovesItsChildrenAndAssetsToTheTopLevel() throws Exception {
        int parent = addLocation("Main office", 0);
        addLocation("Server room", parent);
        int asset = addAsset("Router", 0, parent, 0, "80");
        ActivityAslocList list = list();
        // A child location is not among the grid items while its parent exists.
        assertFalse(shownNames(list).contains("Server room"));

        // The parent is removed through the same long-press and confirmation path as any location.
        deleteFromList(list, "Main office");
        assertEquals(0, stored("Main office").size());
        // The orphaned child gets parent 0, which places it at the top level, and the parent's
        // asset gets location 0 as well.
        assertEquals(0, stored("Server room").get(0).getAslocLcod());
        assertEquals(0, ((Asrec) new RecordDao(context, 1).findById(asset).get(0)).getAsrec_lcod());
        // Because the child is now at the top level, the reloaded grid shows it.
        assertTrue(shownNames(list).contains("Server room"));
    }

    @Test
    public void aLocationWithoutSomeAddressPartsStillShowsItsAddress() throws Exception {
        AssetDao dao = new AssetDao(context, 0);
        // The location is built by hand so that only add1 of the address parts is set.
        Asloc shed = new Asloc();
        shed.setAslocId(dao.nextId());
        shed.setAslocName("Shed");
        shed.setAslocAdd1("Block B");
        dao.insertLocation(shed);
        ActivityAslocList list = list();
        GridView grid = list.findViewById(R.id.gridView);
        // A null convertView makes the adapter build a fresh row for Shed's position.
        android.view.View row = grid.getAdapter().getView(shownNames(list).indexOf("Shed"), null, grid);
        // The first address part is followed by a line break even when the later parts are
        // missing.
        assertTrue(((android.widget.TextView) row.findViewById(R.id.locationAddress)).getText().toString().startsWith("Block B\n"));
    }
}
