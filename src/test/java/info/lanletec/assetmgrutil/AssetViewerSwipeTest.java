/*
 * Checks that, in the asset details screen opened in view mode for one stored asset, the outer
 * pager of assets gives up a horizontal drag that starts on the photo pager but keeps one that
 * starts on the name field. AsyncTasks are held on a paused executor and run by hand, so the
 * screen's loading finishes before the views are checked.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.assetdb.DatabaseTestBase;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;
import records.RecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The asset viewer's pager of assets leaves a swipe on an asset's photo pager to that photo pager. */
@RunWith(RobolectricTestRunner.class)
public class AssetViewerSwipeTest extends DatabaseTestBase {

    @Test
    public void swipeOnThePhotoPagerTurnsPhotosNotAssets() throws Exception {
        PausedExecutorService executor = new PausedExecutorService();
        // Until runAll, AsyncTasks wait on this executor instead of running, so the test decides
        // when background loading happens.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        RecordDao assets = new RecordDao(context, 1);
        Asrec asrec = new Asrec();
        asrec.set_id(assets.nextId());
        asrec.setAsrec_name("Drill");
        asrec.setAsrec_valu("120");
        asrec.setAsrec_qtty(1);
        assets.insertAsrec(asrec);

        ActivityAssetDetails viewer = Robolectric.buildActivity(ActivityAssetDetails.class,
                new Intent(context, ActivityAssetDetails.class)
                        .putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.VIEW")
                        .putExtra("com.assetmgr.ASSET_ID", asrec.get_id())).setup().get();
        // Work that runs may post more work to the main looper and start further tasks, so a few
        // rounds of running and idling drain the chain.
        for (int i = 0; i < 5; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }

        _CustomViewPager assetPager = viewer.findViewById(R.id.view_pager);
        ViewPager photoPager = viewer.findViewById(R.id.pager);
        // ViewPager.canScroll asks whether the view, or a child under point (5,5), can scroll by a
        // drag of -10 pixels; true means the asset pager leaves that drag to the photo pager
        // instead of turning the asset.
        assertTrue(assetPager.canScroll(photoPager, true, -10, 5, 5));
        // elsewhere on the page the swipe still goes to the pager of assets
        View name = viewer.findViewById(R.id.asrec_name);
        assertFalse(assetPager.canScroll(name, true, -10, 5, 5));
    }
}
