/*
 * Checks the company details screen. Name and address typed into the screen are saved by the save
 * menu item as one default-preferences string and loaded back into a new instance. A logo picked
 * through Gallery is copied into the logo documents folder and shown. AsyncTask work is queued on
 * a paused executor, so runTasks must follow each step that starts background work.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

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
import java.io.FileOutputStream;

import app.assetdb.DatabaseTestBase;
import info.lanletec.assetmgr.free.R;

/** Company details (name and address for printed reports): saved from the screen and shown again. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailsTest extends DatabaseTestBase {

    /**
     * Holds AsyncTask work until runTasks runs it; it is replaced before each test and shut down
     * after.
     */
    private PausedExecutorService executor;

    @Before
    public void background() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stop() {
        executor.shutdownNow();
    }

    private void runTasks() {
        // Three rounds of running queued tasks and idling the main looper, so a task whose result
        // starts another task still finishes within one call.
        for (int i = 0; i < 3; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savedDetailsAreStoredAndShownAgain() {
        ActivitySettingsCompanyDetails screen = Robolectric.buildActivity(ActivitySettingsCompanyDetails.class).setup().get();
        runTasks();
        ((EditText) screen.findViewById(R.id.dialog_company_details_name_et)).setText("ACME Ltd");
        ((EditText) screen.findViewById(R.id.dialog_company_details_address_et)).setText("1 High Street");

        shadowOf(screen).clickMenuItem(R.id.save_menu_item);
        runTasks();

        // Both fields are stored as one string, name first, joined by a tab.
        assertEquals("ACME Ltd\t1 High Street", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(screen.getString(R.string.pref_print_company_details_key), null));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // A fresh instance shows that the values come from the saved preference, not from the
        // first screen's views.
        ActivitySettingsCompanyDetails again = Robolectric.buildActivity(ActivitySettingsCompanyDetails.class).setup().get();
        runTasks();
        assertEquals("ACME Ltd", ((EditText) again.findViewById(R.id.dialog_company_details_name_et)).getText().toString());
        assertEquals("1 High Street", ((EditText) again.findViewById(R.id.dialog_company_details_address_et)).getText().toString());
    }

    /** A gallery answering the picked image's file path, as MediaStore does. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets it before the
         * screen queries.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One DATA column and one row holding the same path, whatever uri, projection or
            // selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aLogoPickedFromTheGalleryIsSavedInTheLogoFolderAndShown() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 20 by 20 PNG is written so the copy has content whose length can be compared.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picked.getPath();
        // Registers Gallery under the authority used in the result uri below.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        ActivitySettingsCompanyDetails screen = Robolectric.buildActivity(ActivitySettingsCompanyDetails.class).setup().get();
        runTasks();

        screen.findViewById(R.id.dialog_company_details_logo_img).performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The logo tap offers two options; index 1 is the one that starts ACTION_PICK.
        assertEquals(2, options.getListView().getCount());
        shadowOf(options).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned uri points at Gallery, so the screen gets the file path from its query.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/1")));
        runTasks();

        File[] logos = screen.storage.getDocumentsSubdir("logo").listFiles();
        assertEquals(1, logos.length);
        // Exactly one logo was saved, with the picked file's length.
        assertEquals(picked.length(), logos[0].length());
        ImageView logo = screen.findViewById(R.id.dialog_company_details_logo_img);
        // The image view's tag reads found once the logo is loaded.
        assertEquals("found", logo.getTag());
    }
}
