/*
 * Checks custom fields. In the free build the Asset fields tile opens a dialog instead of a
 * screen. The fields list shows asset and maintenance fields on two tabs, and an edit made there
 * changes a label and a field's visibility on a new asset form and is saved with the record. Other
 * tests change a field directly through ActivityParent's saveField, then build the inputs with
 * addCustomFields into a bare layout to try drop-down, date and time inputs. Each input is found
 * by the tag value_ followed by the field's column code.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Custom asset fields: a paid feature in the free build; the fields screen and the fields on a record behind it. */
@RunWith(RobolectricTestRunner.class)
public class CustomFieldsTest extends CatalogsTestBase {

    @Test
    public void freeBuildOffersTheFieldsTileAsAPaidFeature() {
        ActivityMainn main = Robolectric.buildActivity(ActivityMainn.class).setup().get();
        runTasks();
        RecyclerView menu = main.findViewById(R.id.main_menu_recyclerview);
        View fieldsTile = null;
        // Finds the tile by its visible label; if none matches, fieldsTile stays null and
        // performClick throws.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView label = menu.getChildAt(i).findViewById(R.id.icon_text);
            if (label != null && "Asset fields".contentEquals(label.getText())) {
                fieldsTile = menu.getChildAt(i);
            }
        }
        fieldsTile.performClick();
        // No activity is started; a dialog titled Asset fields shows instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Asset fields", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static List<String> rows(GridView grid, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Views are taken from the adapter rather than the grid's children, so every row is
            // read, not only those laid out.
            texts.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the field's row in the list, then saves its dialog with this name and shown state. */
    private void editField(GridView grid, int row, String name, boolean shown) {
        grid.getAdapter().getView(row, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Relies on the dialog's form holding the name EditText as its first child and the shown
        // CheckBox as its second.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(name);
        ((CheckBox) form.getChildAt(1)).setChecked(shown);
        // The positive button saves; idling the looper lets the list refresh before the caller
        // reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fieldsScreenListsBothTablesAndAnEditShowsOnTheAssetForm() throws Exception {
        // Started as the paid build's more-menu tile starts it.
        ActivityAsfldList screen = open(ActivityAsfldList.class, new Intent().setClassName(context, "info.lanletec.assetmgrutil.ActivityAsfldList"));
        GridView assetFields = screen.findViewById(R.id.record_list_view);
        // Only the first three asset fields are checked.
        assertEquals(Arrays.asList("Barcode 1", "Barcode 2", "Year bought"), rows(assetFields, R.id.list_asfld_name).subList(0, 3));
        ((TabLayout) screen.findViewById(R.id.asfld_tabs)).getTabAt(1).select();
        // Changing tabs reloads the list through background work, so tasks are run before the grid
        // is read again.
        runTasks();
        List<String> maintenanceFields = rows(screen.findViewById(R.id.record_list_view), R.id.list_asfld_name);
        assertEquals(Arrays.asList("Extra field 00", "Extra field 15"), Arrays.asList(maintenanceFields.get(0), maintenanceFields.get(15)));
        ((TabLayout) screen.findViewById(R.id.asfld_tabs)).getTabAt(0).select();
        runTasks();
        assetFields = screen.findViewById(R.id.record_list_view);
        // Row 0 is renamed to Asset tag and kept shown; row 1 keeps its name but is hidden.
        editField(assetFields, 0, "Asset tag", true);
        editField(assetFields, 1, "Barcode 2", false);
        assertEquals(Arrays.asList("Asset tag", "Barcode 2"), rows(assetFields, R.id.list_asfld_name).subList(0, 2));

        ActivityAssetDetails form = open(ActivityAssetDetails.class,
                new Intent(context, ActivityAssetDetails.class).putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.NEW"));
        LinearLayout fields = form.findViewById(R.id.fields_container);
        EditText tag = fields.findViewWithTag("value_asrec_brc1");
        // The label is the view just before the input in the container.
        assertEquals("Asset tag", ((TextView) fields.getChildAt(fields.indexOfChild(tag) - 1)).getText().toString());
        // Hidden, or shown by the form's own controls (status picker, quantity and status-note rows).
        for (String column : Arrays.asList("asrec_brc2", "asrec_stac", "asrec_qtty", "asrec_stan")) {
            // findViewWithTag returns null when no input was added for that column.
            assertNull(fields.findViewWithTag("value_" + column));
        }
        ((EditText) form.findViewById(R.id.name_edit_text)).setText("Drill");
        tag.setText("TAG-7");
        shadowOf(form).clickMenuItem(R.id.save_menu_item);
        runTasks();
        // The value typed into the relabelled input is stored in asrec_brc1 of the only asset.
        assertEquals("TAG-7", ((Asrec) new records.RecordDao(context, 1).getAll().get(0)).getAsrec_brc1());
    }

    @Test
    public void aFieldWithoutAShownFlagIsListedAndTheScreenStaysOpen() {
        ActivityParent host = Robolectric.buildActivity(ActivityParent.class).setup().get();
        info.lanletec.dbutils.asfld.vo.Asfld barcode = host.loadAsfldsFromPrefs("FIELD_ASREC", true).get(0);
        // Even with a null shown flag, the first field must still be listed and the screen must
        // stay open.
        barcode.setAsfld_iuse(null);
        host.saveField("FIELD_ASREC", barcode);

        ActivityAsfldList screen = open(ActivityAsfldList.class, new Intent().setClassName(context, "info.lanletec.assetmgrutil.ActivityAsfldList"));
        assertEquals("Barcode 1", rows(screen.findViewById(R.id.record_list_view), R.id.list_asfld_name).get(0));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void dropDownFieldOffersItsValues() {
        ActivityParent host = Robolectric.buildActivity(ActivityParent.class).setup().get();
        info.lanletec.dbutils.asfld.vo.Asfld colour = host.loadAsfldsFromPrefs("FIELD_ASMTL", true).get(0);
        colour.setAsfld_type("Drop-down");
        // The expected result shows the values are split on commas and trimmed: this list gives
        // three choices, with Green at index 1.
        colour.setAsfld_vlst("Red, Green,Blue");
        host.saveField("FIELD_ASMTL", colour);

        LinearLayout form = new LinearLayout(host);
        host.addCustomFields("FIELD_ASMTL", null, form, new ArrayList<String>(), true);
        EditText input = form.findViewWithTag("value_" + colour.getAsfld_code());
        input.performClick();
        AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, choices.getListView().getAdapter().getCount());
        shadowOf(choices).clickOnItem(1);
        assertEquals("Green", input.getText().toString());
    }

    @Test
    public void dateAndTimeFieldsAreFilledFromTheirPickers() {
        ActivityParent host = Robolectric.buildActivity(ActivityParent.class).setup().get();
        java.util.List<info.lanletec.dbutils.asfld.vo.Asfld> fields = host.loadAsfldsFromPrefs("FIELD_ASMTL", true);
        fields.get(0).setAsfld_type("Date");
        host.saveField("FIELD_ASMTL", fields.get(0));
        fields.get(1).setAsfld_type("Time");
        host.saveField("FIELD_ASMTL", fields.get(1));

        LinearLayout form = new LinearLayout(host);
        host.addCustomFields("FIELD_ASMTL", null, form, new ArrayList<String>(), true);
        EditText date = form.findViewWithTag("value_" + fields.get(0).getAsfld_code());
        date.performClick();
        android.app.DatePickerDialog datePicker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so 0 selects January; the field shows day,
        // short month name and year.
        datePicker.updateDate(2027, 0, 15);
        datePicker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("15 Jan 2027", date.getText().toString());

        EditText time = form.findViewWithTag("value_" + fields.get(1).getAsfld_code());
        time.performClick();
        android.app.TimePickerDialog timePicker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Hour and minute come out zero-padded to two digits each.
        timePicker.updateTime(9, 5);
        timePicker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("09:05", time.getText().toString());
    }
}
