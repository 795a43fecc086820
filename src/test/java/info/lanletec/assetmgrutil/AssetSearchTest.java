/*
 * Checks the asset search screen, barcode scan results on the search screen, the asset list and
 * the asset form, and the barcode generator. A scan result is delivered by calling
 * onActivityResult directly with SCAN_REQUEST and an intent built by scanned, the way a scanner
 * app would return it. Paid-only features are tried twice: first with the free app info, where a
 * paid-only dialog is expected, then after appInfo is replaced with paid(). A generated barcode is
 * decoded back from its bitmap with ZXing to prove what it encodes.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;
import records.RecordDao;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Asset search, barcode scan results on each screen, and the barcode generator, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AssetSearchTest extends CatalogsTestBase {

    /**
     * The request code under which the screens expect scan results; the form test checks that the
     * scan is launched with it.
     */
    private static final int SCAN_REQUEST = 49374;
    private RecordDao assets;

    @Before
    public void assetTable() {
        assets = new RecordDao(context, 1);
    }

    @Test
    public void typingPartOfANameOffersTheMatchingAssets() throws Exception {
        // These assets have no barcode, which the result row's barcode line depends on.
        addAsset("Laptop", null, 0);
        addAsset("Desk lamp", null, 0);
        addAsset("Drill", null, 0);
        ActivityAssetList list = open(ActivityAssetList.class, new Intent(context, ActivityAssetList.class));
        list.findViewById(R.id.searchTouchBtn).performClick();
        ActivityAssetSearch search = open(ActivityAssetSearch.class, shadowOf(list).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.search_box_a)).setText("la");
        runTasks();

        // "la" matches anywhere in the name and ignores case, so both Laptop and Desk lamp are
        // found, and Drill is not.
        assertEquals(Arrays.asList("Desk lamp", "Laptop"), results(search));
        ListView shown = search.findViewById(R.id.result_list);
        // A result without a barcode hides its barcode line.
        assertEquals(View.GONE, shown.getAdapter().getView(0, null, shown).findViewById(R.id.search_list_asset_brcd).getVisibility());
    }

    @Test
    public void aQueryWithNoMatchesEmptiesTheShownResults() throws Exception {
        addAsset("Laptop", null, 0);
        ActivityAssetSearch search = open(ActivityAssetSearch.class, null);
        EditText box = search.findViewById(R.id.search_box_a);
        ListView shown = search.findViewById(R.id.result_list);
        box.setText("la");
        runTasks();
        // Laying out the list makes it create its row views, so the next query has shown rows to
        // clear.
        shown.layout(0, 0, 1000, 2000);

        box.setText("xyz");
        runTasks();
        shown.layout(0, 0, 1000, 2000);
        // A query with no matches must remove the rows left by the earlier query.
        assertEquals(0, shown.getChildCount());
    }

    @Test
    public void cameraScanResultGoesToTheSearchBoxAndOpensTheAssetCarryingIt() throws Exception {
        addAsset("Laptop", "4006381333931", 0);
        addAsset("Drill", "9780201379624", 0);
        ActivityAssetSearch search = open(ActivityAssetSearch.class, null);
        search.findViewById(R.id.shell_scan_barcode_a).performClick();
        // A code that no asset carries shows the "nothing found" toast and opens nothing.
        search.onActivityResult(SCAN_REQUEST, Activity.RESULT_OK, scanned("0000000000000"));
        runTasks();
        assertEquals(search.getString(R.string.search_nothing_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        search.onActivityResult(SCAN_REQUEST, Activity.RESULT_OK, scanned("4006381333931"));
        runTasks();

        assertEquals("4006381333931", ((EditText) search.findViewById(R.id.search_box_a)).getText().toString());
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityAssetDetails.class.getName(), opened.getComponent().getClassName());
        // A known code is put in the search box and opens the form of the asset carrying it,
        // passed by its id.
        assertEquals(only(assets.findAsrecByName("Laptop")).get_id(), opened.getIntExtra("com.assetmgr.ASSET_ID", -1));
    }

    @Test
    public void scanResultWithNothingInItLeavesTheSearchAsItWas() throws Exception {
        addAsset("Laptop", "4006381333931", 0);
        ActivityAssetSearch search = open(ActivityAssetSearch.class, null);
        EditText box = search.findViewById(R.id.search_box_a);
        box.setText("Lap");
        runTasks();

        // A cancelled scan arrives with no data, and the next one with an empty code; both must be
        // ignored.
        search.onActivityResult(SCAN_REQUEST, Activity.RESULT_CANCELED, null);
        search.onActivityResult(SCAN_REQUEST, Activity.RESULT_OK, scanned(""));
        runTasks();

        assertEquals("Lap", box.getText().toString());
        assertNull(shadowOf(search).getNextStartedActivity());
        // The earlier query and its results are kept.
        assertEquals(Arrays.asList("Laptop"), results(search));
    }

    @Test
    public void scannerTypingIntoTheBoxSearchesTheBarcodeInThePaidAppOnly() throws Exception {
        addAsset("Laptop", "4006381333931", 0);
        ActivityAssetSearch search = open(ActivityAssetSearch.class, null);
        EditText box = search.findViewById(R.id.search_box_a);

        box.setText("4006381333931");
        pressEnter(box);
        // In the free app, Enter after a code shows the paid-only dialog and clears the box.
        assertEquals(search.getString(R.string.catalogs_paid_only), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", box.getText().toString());
        assertNull(shadowOf(search).getNextStartedActivity());

        search.appInfo = paid();
        box.setText("4006381333931");
        pressEnter(box);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityAssetDetails.class.getName(), opened.getComponent().getClassName());
        // In the paid app the typed code opens the asset form, with the code passed as barcode
        // text.
        assertEquals("4006381333931", opened.getStringExtra("com.assetmgr.EXTRA_BARCODE_TEXT"));
    }

    @Test
    public void filterWithAPickedCategoryOpensTheAssetListOfThatCategory() throws Exception {
        // The local names are used as they stand; the categories are titled "Gadgets" and "Hand
        // tools".
        int electronics = addCategory("Gadgets", 0);
        int tools = addCategory("Hand tools", 0);
        addAsset("Laptop", null, electronics);
        addAsset("Drill", null, tools);
        ActivityAssetSearch search = open(ActivityAssetSearch.class, null);
        search.findViewById(R.id.search_filter_shell_a).performClick();
        // The filter's content view is read without opening the popup, so its fields can be
        // clicked directly.
        View filter = popupContent(search);

        filter.findViewById(R.id.category_field_a).performClick();
        runTasks();
        pickInOpenTree("Gadgets");
        assertEquals("Gadgets", ((EditText) filter.findViewById(R.id.category_field_a)).getText().toString());
        // Applying the filter starts the asset list carrying the filter, instead of filtering the
        // results in place.
        filter.findViewById(R.id.filter_apply_a).performClick();

        Intent listIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityAssetList.class.getName(), listIntent.getComponent().getClassName());
        ActivityAssetList list = open(ActivityAssetList.class, listIntent);
        assertEquals(Arrays.asList("Laptop"), shownNames(list));
    }

    @Test
    public void assetsOfSubCategoriesPassTheFilterOnlyWhenAskedFor() throws Exception {
        int vehicles = addCategory("Fleet", 0);
        // "Cargo bikes" is a child of "Fleet".
        int bikes = addCategory("Cargo bikes", vehicles);
        addAsset("Van", null, vehicles);
        addAsset("Cargo bike", null, bikes);
        ActivityAssetSearch search = open(ActivityAssetSearch.class, null);
        View filter = popupContent(search);
        filter.findViewById(R.id.category_field_a).performClick();
        runTasks();
        pickInOpenTree("Fleet");

        filter.findViewById(R.id.filter_apply_a).performClick();
        // Without the sub-category box, only assets directly in "Fleet" pass.
        assertEquals(Arrays.asList("Van"), shownNames(open(ActivityAssetList.class, shadowOf(search).getNextStartedActivity())));

        // Ticking the box lets assets of "Fleet"'s child categories pass as well.
        filter.findViewById(R.id.sub_category_box_a).performClick();
        filter.findViewById(R.id.filter_apply_a).performClick();
        assertEquals(Arrays.asList("Cargo bike", "Van"), shownNames(open(ActivityAssetList.class, shadowOf(search).getNextStartedActivity())));
    }

    @Test
    public void scanOnTheAssetListShowsTheAssetsCarryingTheBarcode() throws Exception {
        addAsset("Laptop", "4006381333931", 0);
        addAsset("Drill", "9780201379624", 0);
        ActivityAssetList list = open(ActivityAssetList.class, new Intent(context, ActivityAssetList.class));
        assertEquals(2, shownNames(list).size());

        // The list's scan button listener starts a scan, and its result comes in on the next line.
        new BarcodeScanClickListener(list).onClick(null);
        list.onActivityResult(SCAN_REQUEST, Activity.RESULT_OK, scanned("9780201379624"));
        runTasks();

        // The list narrows to the assets carrying the scanned code.
        assertEquals(Arrays.asList("Drill"), shownNames(list));
    }

    @Test
    public void scanOnTheAssetFormFillsTheBarcodeFieldAndAnEmptyScanIsReported() throws Exception {
        addAsset("Laptop", null, 0);
        ActivityAssetDetails form = open(ActivityAssetDetails.class, new Intent(context, ActivityAssetDetails.class)
                .putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.EDIT")
                .putExtra("com.assetmgr.ASSET_ID", only(assets.getAll()).get_id()));
        EditText barcode = form.findViewById(R.id.fields_container).findViewWithTag("value_asrec_brc1");
        // A scanner app is registered with the package manager so that the SCAN intent resolves
        // and the form starts it for a result.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        shadowOf(form).clickMenuItem(R.id.qrcode_scan_menu_item);
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(SCAN_REQUEST, scan.requestCode);

        form.onActivityResult(SCAN_REQUEST, Activity.RESULT_OK, scanned("4006381333931"));
        // A scan fills the form's barcode field.
        assertEquals("4006381333931", barcode.getText().toString());

        form.onActivityResult(SCAN_REQUEST, Activity.RESULT_CANCELED, null);
        // A cancelled scan shows the "nothing scanned" toast and leaves the field as it was.
        assertEquals(form.getString(R.string.nothing_scanned), ShadowToast.getTextOfLatestToast());
        assertEquals("4006381333931", barcode.getText().toString());
    }

    @Test
    public void barcodeOptionIsPaidOnlyAndItsGeneratedBarcodeEncodesTheAssetsCode() throws Exception {
        addAsset("Laptop", "4006381333931", 0);
        ActivityAssetList list = open(ActivityAssetList.class, new Intent(context, ActivityAssetList.class));

        chooseOption(list, 0, R.string.barcode);
        // In the free app the barcode option only shows the paid-only dialog and starts nothing.
        assertEquals(list.getString(R.string.catalogs_paid_only), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(list).getNextStartedActivity());

        list.appInfo = paid();
        chooseOption(list, 0, R.string.barcode);
        ActivityBarcodeGenerator generator = open(ActivityBarcodeGenerator.class, shadowOf(list).getNextStartedActivity());
        // The generator's caption is taken from the asset's name.
        assertEquals("Laptop", generator.captionInput.getText().toString());
        // The format is chosen by its index in the generator's FORMATS array.
        generator.formatSpinner.setSelection(Arrays.asList(ActivityBarcodeGenerator.FORMATS).indexOf(com.google.zxing.BarcodeFormat.CODE_128));
        generator.findViewById(R.id.barcode_generate_button).performClick();
        runTasks();

        Bitmap bitmap = ((BitmapDrawable) ((ImageView) generator.findViewById(R.id.barcode_image)).getDrawable()).getBitmap();
        // Decoding the drawn bitmap gives back the asset's stored barcode.
        assertEquals("4006381333931", decode(bitmap));
    }

    @Test
    public void textTheFormatCannotHoldDrawsNoBarcode() throws Exception {
        ActivityBarcodeGenerator generator = open(ActivityBarcodeGenerator.class,
                new Intent(context, ActivityBarcodeGenerator.class).putExtra(Intent.EXTRA_TEXT, "not digits"));
        generator.formatSpinner.setSelection(Arrays.asList(ActivityBarcodeGenerator.FORMATS).indexOf(com.google.zxing.BarcodeFormat.EAN_13));
        generator.findViewById(R.id.barcode_generate_button).performClick();
        runTasks();

        // No bitmap is drawn, and the toast starts with the format's name.
        assertNull(((BitmapDrawable) ((ImageView) generator.findViewById(R.id.barcode_image)).getDrawable()).getBitmap());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("EAN_13"));
    }

    @Test
    public void productLookupStaysHiddenAndPaidOnly() throws Exception {
        ActivityAssetSearch search = open(ActivityAssetSearch.class, null);
        View lookup = search.findViewById(R.id.product_lookup_shell_a);
        // The product lookup is hidden, and clicking it still gives only the paid-only dialog.
        assertEquals(View.GONE, lookup.getVisibility());

        lookup.performClick();
        assertEquals(search.getString(R.string.catalogs_paid_only), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // helpers

    private static Intent scanned(String contents) {
        // The code goes under the "SCAN_RESULT" extra, the key the screens read a scanner's result
        // from.
        return new Intent().putExtra("SCAN_RESULT", contents);
    }

    /** A keyboard-type scanner ends its code with Enter: the box's editor action gets the key's down and up. */
    private static void pressEnter(EditText box) {
        TextView.OnEditorActionListener listener = shadowOf(box).getOnEditorActionListener();
        listener.onEditorAction(box, 0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        listener.onEditorAction(box, 0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Reads the ARGB pixels row by row, with the width as the stride, into one array for
        // ZXing's luminance source; decode throws when no format can be read from the image.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * Reads the search screen's private filterView by reflection; it already exists before the
     * popup is shown, so its fields can be clicked without opening it.
     */
    private static View popupContent(ActivityAssetSearch search) throws Exception {
        java.lang.reflect.Field field = ActivityAssetSearch.class.getDeclaredField("filterView");
        field.setAccessible(true);
        return (View) field.get(search);
    }

    private void addAsset(String name, String barcode, int category) throws Exception {
        Asrec asrec = new Asrec();
        asrec.set_id(assets.nextId());
        asrec.setAsrec_name(name);
        // The barcode may be null, which leaves the asset without one.
        asrec.setAsrec_brc1(barcode);
        asrec.setAsrec_ccod(category);
        asrec.setAsrec_qtty(1);
        assets.insertAsrec(asrec);
    }

    /**
     * Reads the names from the adapter's items instead of its row views, so the list needs no
     * layout first.
     */
    private static List<String> results(ActivityAssetSearch search) {
        ListView list = search.findViewById(R.id.result_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Asrec) list.getAdapter().getItem(i)).getAsrec_name());
        }
        return names;
    }
}
