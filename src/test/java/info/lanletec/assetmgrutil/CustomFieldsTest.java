package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.assetdb.DatabaseTestBase;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Custom asset fields: a paid feature in the free build; the fields screen and the fields on a record behind it. */
@RunWith(RobolectricTestRunner.class)
public class CustomFieldsTest extends DatabaseTestBase {

    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void pauseTasks() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopTasks() {
        executor.shutdownNow();
    }

    private void runTasks() {
        for (int i = 0; i < 5; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void freeBuildOffersTheFieldsTileAsAPaidFeature() {
        ActivityMainn main = Robolectric.buildActivity(ActivityMainn.class).setup().get();
        runTasks();
        RecyclerView menu = main.findViewById(R.id.main_menu_recyclerview);
        View fieldsTile = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView label = menu.getChildAt(i).findViewById(R.id.icon_text);
            if (label != null && "Asset fields".contentEquals(label.getText())) {
                fieldsTile = menu.getChildAt(i);
            }
        }
        fieldsTile.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Asset fields", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private GridView showFields(ActivityParent host, String tab, String query) {
        FragmentContentForAsflds fragment = new FragmentContentForAsflds();
        Bundle args = new Bundle();
        args.putString("ARG_TAB_STRING_TEXT", tab);
        args.putString("ARG_SEARCH_QUERY", query);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        runTasks();
        return (GridView) fragment.getView().findViewById(R.id.record_list_view);
    }

    private static List<String> rows(GridView grid, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void fieldsScreenListsEditsAndHidesTheFieldsShownOnARecord() throws Exception {
        ActivityParent host = Robolectric.buildActivity(ActivityParent.class).setup().get();
        GridView assetFields = showFields(host, "Asset fields", null);
        assertEquals(Arrays.asList("Warranty", "Serial number"), rows(assetFields, R.id.list_asfld_name));
        assertEquals(Arrays.asList("1", "2"), rows(assetFields, R.id.list_asfld_rank));
        assertEquals(Arrays.asList("Done by", "Invoice number"), rows(showFields(host, "Maintenance fields", null), R.id.list_asfld_name));
        assertEquals(Arrays.asList("Invoice number"), rows(showFields(host, "Maintenance fields", "invoice"), R.id.list_asfld_name));

        assetFields = showFields(host, "Asset fields", null);
        assetFields.getAdapter().getView(0, null, assetFields).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText("Guarantee");
        ((CheckBox) form.getChildAt(1)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Guarantee", "Serial number"), rows(assetFields, R.id.list_asfld_name));

        Asrec asset = new Asrec();
        asset.setAsrec_ext0("2 years");
        asset.setAsrec_ext1("SN-7");
        LinearLayout form2 = new LinearLayout(host);
        host.addCustomFields("FIELD_ASREC", asset, form2, new ArrayList<String>(), false);
        assertNull(form2.findViewWithTag("value_asrec_ext0"));
        EditText serial = form2.findViewWithTag("value_asrec_ext1");
        assertEquals("SN-7", serial.getText().toString());
        serial.setText("SN-8");
        String json = host.buildValuesJson(form2, new com.google.gson.Gson().toJson(asset), "FIELD_ASREC").toString();
        Asrec saved = new com.google.gson.Gson().fromJson(json, Asrec.class);
        assertEquals("SN-8", saved.getAsrec_ext1());
        assertEquals("2 years", saved.getAsrec_ext0());
    }

    @Test
    public void dropDownFieldOffersItsValues() {
        ActivityParent host = Robolectric.buildActivity(ActivityParent.class).setup().get();
        info.lanletec.dbutils.asfld.vo.Asfld colour = host.loadAsfldsFromPrefs("FIELD_ASMTL", true).get(0);
        colour.setAsfld_type("Drop-down");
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
        datePicker.updateDate(2027, 0, 15);
        datePicker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("15 Jan 2027", date.getText().toString());

        EditText time = form.findViewWithTag("value_" + fields.get(1).getAsfld_code());
        time.performClick();
        android.app.TimePickerDialog timePicker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        timePicker.updateTime(9, 5);
        timePicker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("09:05", time.getText().toString());
    }
}
