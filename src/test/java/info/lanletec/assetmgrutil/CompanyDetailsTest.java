package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.assetdb.DatabaseTestBase;
import info.lanletec.assetmgr.free.R;

/** Company details (name and address for printed reports): saved from the screen and shown again. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailsTest extends DatabaseTestBase {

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

        shadowOf(screen).clickMenuItem(R.id.action_save);
        runTasks();

        assertEquals("ACME Ltd\t1 High Street", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(screen.getString(R.string.pref_print_company_details_key), null));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        ActivitySettingsCompanyDetails again = Robolectric.buildActivity(ActivitySettingsCompanyDetails.class).setup().get();
        runTasks();
        assertEquals("ACME Ltd", ((EditText) again.findViewById(R.id.dialog_company_details_name_et)).getText().toString());
        assertEquals("1 High Street", ((EditText) again.findViewById(R.id.dialog_company_details_address_et)).getText().toString());
    }
}
