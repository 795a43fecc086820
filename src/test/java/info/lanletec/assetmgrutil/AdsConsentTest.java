/*
 * Checks that the main screen asks for ads consent, stores the answer, and that the banner's ad
 * request carries it. AsyncTasks go to a paused executor, so each test decides when background
 * work runs. startMainScreen alternates draining that executor and idling the main looper until
 * the start-up work has settled. RecordingAdView stands in for the banner and keeps the AdRequest
 * it was given, so the test can read the request's extras.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.assetdb.DatabaseTestBase;
import info.lanletec.assetmgr.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Ads consent: asked on the main screen, stored, and carried by the banner's ad request. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest extends DatabaseTestBase {

    /**
     * Holds every submitted task until runAll is called, so background work runs only when the
     * test steps it.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void runTasksInStep() {
        // Runs before each test, so every AsyncTask the screens start lands in the paused executor
        // instead of running on its own.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @Test
    public void consentAskedOnTheMainScreenIsStoredAndShown() {
        ActivityMainn main = startMainScreen();
        // The consent form is the dialog shown during start-up.
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());   // asked once, though checked twice

        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts its follow-up work to the main looper, and idle runs it before the
        // stored status is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("PERSONALIZED", main.getConsentStatus());
        assertEquals("1", main.appInfo.getValue("GOOGLE_ADS"));
        // After the answer, the latest dialog's content is a RecyclerView listing the consented
        // services.
        RecyclerView consents = (RecyclerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // A RecyclerView creates no child rows until it is measured and laid out, so without these
        // two calls getChildAt(0) would find nothing.
        consents.measure(0, 0);
        consents.layout(0, 0, 1000, 2000);
        assertTrue(((SwitchCompat) consents.getChildAt(0).findViewById(R.id.consents_view_services_accept)).isChecked());
    }

    @Test
    public void adRequestCarriesTheStoredChoice() {
        ActivityMainn main = startMainScreen();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button is the non-personalised choice.
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout container = main.findViewById(R.id.adView);   // the dashboard's banner container
        // checkConsent finds the banner in the dashboard container, so the recording view has to
        // be placed there first.
        RecordingAdView adView = new RecordingAdView(main);
        container.addView(adView);

        main.checkConsent(main, null, true);
        // With the non-personalised choice stored, the AdMob extras bundle carries "npa" set to
        // "1".
        assertEquals("1", adView.request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        main.setConsentStatus("PERSONALIZED");
        main.checkConsent(main, null, true);
        // A personalised request has no AdMob extras bundle at all.
        assertNull(adView.request.getNetworkExtrasBundle(AdMobAdapter.class));
        // The second check reuses the banner already in the container and adds no other view.
        assertEquals(1, container.getChildCount());
    }

    private ActivityMainn startMainScreen() {
        ActivityMainn main = Robolectric.buildActivity(ActivityMainn.class).setup().get();
        // Finished background tasks post to the main looper, and that work may start more tasks,
        // so several rounds of draining let chained start-up work settle.
        for (int i = 0; i < 5; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    /** Keeps the last request it was asked to load. */
    static final class RecordingAdView extends AdView {
        AdRequest request;

        RecordingAdView(android.content.Context context) {
            super(context);
        }

        @Override
        public void loadAd(AdRequest request) {
            // Only records the request, so no ad is loaded.
            this.request = request;
        }
    }
}
