/*
 * Opens the tree picker from two screens and taps rows in its dialog to check that the chosen
 * record reaches the screen that opened it. rowShowing finds the TextView with the given text and
 * climbs to the nearest ancestor with a click listener, because that view takes the tap. The first
 * test picks a sub-category as the parent of a new category and saves it. The second opens the
 * status picker on a list screen, asking for a filtered list.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import lookups.LookupDao;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.assta.vo.Assta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The tree picker (FragmentDialogTreeView) hands the tapped record back to the screen that opened it. */
@RunWith(RobolectricTestRunner.class)
public class TreePickerTest extends CatalogsTestBase {

    /** The view that takes the tap for the tree row showing this text. */
    private static View rowShowing(View view, String text) {
        // The climb needs some ancestor with a click listener; the first one found is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            return row;
        }
        // Otherwise the children are searched depth-first and the first match is returned. Null
        // means no row shows the text, which the status test relies on.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thePickerHandsBackTheTappedCategoryAsTheParent() throws Exception {
        int tools = addCategory("Hand tools", 0);
        // Saws gets Hand tools as its parent, so in the tree it is shown only under that row.
        int saws = addCategory("Saws", tools);
        // The NEW screen mode opens the details screen for a category not yet saved.
        Intent intent = new Intent(context, ActivityAscatDetails.class).putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.NEW");
        ActivityAscatDetails activity = Robolectric.buildActivity(ActivityAscatDetails.class, intent).setup().get();
        runTasks();

        activity.findViewById(R.id.editParentCategory).performClick();
        runTasks();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        // Sub-categories are in the tree under their parent: open it, then tap the child.
        rowShowing(root, "Hand tools").performClick();
        runTasks();
        View child = rowShowing(root, "Saws");
        assertNotNull(child);
        child.performClick();
        // Tapping the child selects it, and the positive button hands that choice back to the
        // details screen.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();

        EditText parent = activity.findViewById(R.id.editParentCategory);
        assertEquals("Saws", parent.getText().toString());
        ((EditText) activity.findViewById(R.id.editAssetName)).setText("Hacksaws");
        shadowOf(activity).clickMenuItem(R.id.save_menu_item);
        runTasks();
        Ascat saved = (Ascat) new LookupDao(context, 0).findAscatByName("Hacksaws").get(0);
        // The saved category's parent code must be the id of Saws, not its name.
        assertEquals(saws, saved.getAscatCcod());
    }

    @Test
    public void theStatusPickerListsOnlyActionStatusesWhenAskedAndHandsBackTheTappedOne() throws Exception {
        LookupDao statuses = new LookupDao(context, 2);
        int broken = statuses.nextId();
        // Broken is created with 1 in the field that In storage has as 0. With the picker's last
        // argument true, only Broken must be listed.
        statuses.insertAssta(new Assta("Broken", broken, "#F44336", 1, ""));
        int stored = statuses.nextId();
        statuses.insertAssta(new Assta("In storage", stored, "#9E9E9E", 0, ""));
        ActivityAslocList host = Robolectric.buildActivity(ActivityAslocList.class).setup().get();
        runTasks();

        host.showStatusTreeDialog(null, false, 0, true);
        runTasks();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        assertNull(rowShowing(root, "In storage"));
        rowShowing(root, "Broken").performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        // The tapped status's id is handed back into the host's selectedId.
        assertEquals(broken, host.selectedId);
    }
}
