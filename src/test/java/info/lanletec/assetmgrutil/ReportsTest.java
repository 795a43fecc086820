/*
 * Tests of the reports screen: it writes the stored assets as a spreadsheet, prints them as HTML,
 * and shares the written file. Setup stores two assets, Laptop in category 1 and Desk in category
 * 2, and opens the screen with async tasks held in a paused executor. Each test clicks a view in a
 * report row and calls runTasks(), then checks the result in one of three places: the workbook
 * read back with Apache POI, the HTML loaded into the print web view, or the intent the screen
 * started. Files are found in the screen's reports documents folder under the names the screen
 * gives them.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import app.assetdb.DatabaseTestBase;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asfld.vo.Asfld;
import info.lanletec.dbutils.asrec.vo.Asrec;
import lookups.LookupDao;
import records.RecordDao;

/** The reports screen writes the assets in the database as a spreadsheet, prints them, and shares the file. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends DatabaseTestBase {

    private PausedExecutorService executor;
    private ActivityReports screen;

    @Before
    public void openReports() throws Exception {
        // Mounted external storage lets the screen create its reports folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        executor = new PausedExecutorService();
        // Set before the screen is built, so its tasks are also held.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        RecordDao assets = new RecordDao(context, 1);
        // Both assets are inserted before the screen opens, so the report sees them.
        assets.insertAsrec(asset(assets.nextId(), "Laptop", 1, "900"));
        assets.insertAsrec(asset(assets.nextId(), "Desk", 2, "150"));
        screen = Robolectric.buildActivity(ActivityReports.class).setup().get();
    }

    @After
    public void stop() {
        // Discards tasks still queued when a test ends.
        executor.shutdownNow();
    }

    /**
     * Location, status and category are ids, which the report replaces with their lookup names.
     */
    private static Asrec asset(int id, String name, int category, String value) {
        Asrec asrec = new Asrec();
        asrec.set_id(id);
        asrec.setAsrec_name(name);
        asrec.setAsrec_ccod(category);
        asrec.setAsrec_lcod(1);
        asrec.setAsrec_stac(1);
        asrec.setAsrec_valu(value);
        return asrec;
    }

    private void runTasks() {
        // Three rounds cover a task whose result starts further work, such as writing the file and
        // then opening it.
        for (int i = 0; i < 3; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The row of a report type, as the screen's grid shows it. */
    private View row(int position) {
        GridView grid = screen.findViewById(R.id.record_list_view);
        // A null convertView and a new parent make the adapter build a fresh row, with its own
        // click listeners attached.
        return grid.getAdapter().getView(position, null, new FrameLayout(screen));
    }

    private static List<String> column(Sheet sheet, int cell) {
        List<String> values = new ArrayList<>();
        for (Row row : sheet) {
            // A missing cell becomes an empty string, so every row adds one entry; POI's row
            // iterator skips rows that were never created, so an index matches a row number only
            // while no row is missing.
            values.add(row.getCell(cell) == null ? "" : row.getCell(cell).toString());
        }
        return values;
    }

    private File reportFile(String name) {
        // Resolves a report file name in the same reports folder the screen writes to.
        return new File(screen.storage.getDocumentsSubdir("reports"), name);
    }

    @Test
    public void allAssetsAreWrittenAsXlsAndOpened() throws Exception {
        // The row 0 image writes the all-assets report as .xls.
        row(0).findViewById(R.id.adapter_report_image).performClick();
        runTasks();

        File file = reportFile("All_assets.xls");
        assertTrue(file.exists());
        try (Workbook book = new HSSFWorkbook(new FileInputStream(file))) {
            Sheet sheet = book.getSheet("assets");
            // Row 0 holds the headers, and names are in column 1.
            assertEquals("Name", sheet.getRow(0).getCell(1).toString());
            List<String> names = column(sheet, 1);
            assertTrue(names.contains("Laptop"));
            assertTrue(names.contains("Desk"));
            int laptop = names.indexOf("Laptop");
            assertEquals("900", sheet.getRow(laptop).getCell(2).toString());
            // Category, location and status ids of 1 come back as the names "Electronics", "Home"
            // and "In use".
            assertEquals("Electronics", sheet.getRow(laptop).getCell(4).toString());
            assertEquals("Home", sheet.getRow(laptop).getCell(5).toString());
            assertEquals("In use", sheet.getRow(laptop).getCell(6).toString());
        }
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        // The written file is opened through a FileProvider URI whose authority is the package
        // name plus ".fileprovider".
        assertEquals(androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), view.getData());
    }

    @Test
    public void deletingAllReportsRemovesTheWrittenFiles() {
        row(0).findViewById(R.id.adapter_report_image).performClick();
        runTasks();
        assertTrue(reportFile("All_assets.xls").exists());

        screen.findViewById(R.id.reports_delete_all).performClick();
        // Deleting all reports waits for this confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        assertFalse(reportFile("All_assets.xls").exists());
    }

    @Test
    public void customFieldHeadersFollowTheRankOrderOfTheirValues() throws Exception {
        ArrayList<Asfld> fields = screen.loadFieldList("FIELD_ASREC");
        // Swaps the ranks of the first two record fields so that their column order changes.
        fields.get(0).setAsfld_rank("2");
        fields.get(1).setAsfld_rank("1");
        // Saves the maintenance field list unchanged together with the changed record field list.
        screen.saveJsonLists(screen.loadFieldList("FIELD_ASMTL"), fields, "FIELD_ASMTL", "FIELD_ASREC");
        RecordDao assets = new RecordDao(context, 1);
        Asrec laptop = (Asrec) assets.findAsrecByName("Laptop").get(0);
        laptop.setAsrec_brc2("BC-2");
        assets.updateAsrec(laptop);
        row(0).findViewById(R.id.adapter_report_image).performClick();
        runTasks();

        try (Workbook book = new HSSFWorkbook(new FileInputStream(reportFile("All_assets.xls")))) {
            Sheet sheet = book.getSheet("assets");
            // With the new ranks, the "Barcode 2" header and the value BC-2 both land in column 9.
            assertEquals("Barcode 2", sheet.getRow(0).getCell(9).toString());
            assertEquals("BC-2", sheet.getRow(column(sheet, 1).indexOf("Laptop")).getCell(9).toString());
        }
    }

    @Test
    public void theXlsxPreferenceWritesACategoryReportWithXssf() throws Exception {
        // Writes the sort preference synchronously with commit() before the report runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(screen.getString(R.string.sort_assets_by_key), screen.getString(R.string.sort_created)).commit();
        row(1).findViewById(R.id.adapter_report_image).performClick();
        // Idles the looper so the category choice can appear; the test then supplies category 1
        // directly.
        shadowOf(Looper.getMainLooper()).idle();
        Ascat electronics = (Ascat) new LookupDao(context, 0).findById(1).get(0);
        screen.onCategorySelected(electronics);
        runTasks();

        // The file name carries the chosen category's name and an .xlsx extension, so it is read
        // with XSSFWorkbook.
        File file = reportFile("Assets_in_a_category_Electronics.xlsx");
        assertTrue(file.exists());
        try (Workbook book = new XSSFWorkbook(new FileInputStream(file))) {
            List<String> names = column(book.getSheet("assets"), 1);
            assertTrue(names.contains("Laptop"));
            // Only assets of the chosen category are written, so Desk, in category 2, is left out.
            assertFalse(names.contains("Desk"));
        }
    }

    @Test
    public void thePdfChoicePrintsTheAssetsAsHtmlUnderTheCompanyDetails() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(screen.getString(R.string.value_pref), true)
                .putString(screen.getString(R.string.pref_print_company_details_key), "ACME Ltd\t1 High Street").commit();
        // The PDF image of the row prints instead of writing a spreadsheet.
        row(0).findViewById(R.id.adapter_report_image_pdf).performClick();
        runTasks();

        // Printing writes no spreadsheet file.
        assertFalse(reportFile("All_assets.xls").exists());
        assertNotNull(screen.printWebView);
        // The HTML is taken from the last content loaded into the print web view.
        String html = shadowOf(screen.printWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<td>Laptop</td>"));
        assertTrue(html.contains("<td>Desk</td>"));
        assertTrue(html.contains("<td>Electronics</td>"));
        assertTrue(html.contains("<h2>ACME Ltd</h2>"));
        assertTrue(html.contains("1 High Street"));
    }

    @Test
    public void theShareButtonOffersTheReportFile() {
        row(0).findViewById(R.id.adapter_report_image).performClick();
        runTasks();
        // Clears the intent that opened the report, so the next intent checked is the share
        // chooser.
        shadowOf(screen).clearNextStartedActivities();

        row(0).findViewById(R.id.adapter_report_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent that carries the report's FileProvider URI as its
        // stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", reportFile("All_assets.xls")),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
