/*
 * Checks that the splash hands over to the main screen and that the main screen's tile grids show
 * counts read from the database. Each test writes rows through the DAOs before building
 * ActivityMainn. It then calls runTasks, which drains the paused AsyncTask executor and the main
 * looper five times so the background counts reach the views. tile finds a grid child by its title
 * or description text, and countOn reads that child's count field.
 */
package info.lanletec.assetmgrutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.assetdb.DatabaseTestBase;
import app.dao.AssetDao;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.asrec.vo.Asrec;
import records.RecordDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The start, the main menu and the dashboard, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMainScreenTest extends DatabaseTestBase {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own queue.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void runTasksInStep() {
        // Installed before any activity is built, so the main screen's load tasks wait here until
        // runTasks.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @Test
    public void launcherLeadsToTheMainScreen() {
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        // Moves the main looper's clock on by two seconds. The handover to the main screen must be
        // due within that time for an intent to be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMainn.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainMenuShowsTheRecordCounts() throws Exception {
        int locations = new AssetDao(context, 0).loadAll().size() - 1;   // all but the id-0 row
        addAsset("Drill", "120");
        addAsset("Ladder", null);
        AssetDao locationDao = new AssetDao(context, 0);
        locationDao.insertLocation(new Asloc(locationDao.nextId(), 0, "Shed", "", "", "", "", "", "", "", "", "", "", ""));

        ActivityMainn main = startMainScreen();
        // Both assets are counted, whatever their value, so the tile reads 2.
        assertEquals("2", countOn(tile(main, R.id.main_menu_recyclerview, "Assets"), R.id.record_count));
        // Worked example: if loadAll returned 3 rows before, locations is 2, and after Shed is
        // added the tile must read 3.
        assertEquals(String.valueOf(locations + 1), countOn(tile(main, R.id.main_menu_recyclerview, "Locations"), R.id.record_count));
    }

    @Test
    public void dashboardTileCountsTheMatchingAssets() throws Exception {
        addAsset("Drill", "120");
        addAsset("Ladder", null);
        addAsset("Saw", "");

        ActivityMainn main = startMainScreen();
        // Of the values "120", null and "", the No value tile counts 2, so a null value and an
        // empty one are treated alike.
        assertEquals("2", countOn(tile(main, R.id.stats_assets_recyclerview, "No value"), R.id.record_count));
    }

    @Test
    public void dashboardIsFilledAgainWhenTheMainScreenComesBack() throws Exception {
        org.robolectric.android.controller.ActivityController<ActivityMainn> main = Robolectric.buildActivity(ActivityMainn.class).setup();
        runTasks();
        assertEquals("0", countOn(tile(main.get(), R.id.main_menu_recyclerview, "Assets"), R.id.record_count));

        addAsset("Drill", "120");   // as the Assets tile's screen would
        // Walks the activity through pause, stop, restart, start and resume, as when coming back
        // from another screen. The count going from 0 to 1 shows the grid is reloaded on return.
        main.pause().stop().restart().start().resume();
        runTasks();
        assertEquals("1", countOn(tile(main.get(), R.id.main_menu_recyclerview, "Assets"), R.id.record_count));
    }

    @Test
    public void mainMenuTileStartsItsScreen() {
        ActivityMainn main = startMainScreen();
        tile(main, R.id.main_menu_recyclerview, "Locations").performClick();
        assertEquals("info.lanletec.assetmgrutil.ActivityAslocList",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private void addAsset(String name, String value) throws Exception {
        // Only the id, name and value are set; nextId supplies an id before the insert.
        RecordDao assets = new RecordDao(context, 1);
        Asrec asrec = new Asrec();
        asrec.set_id(assets.nextId());
        asrec.setAsrec_name(name);
        asrec.setAsrec_valu(value);
        assets.insertAsrec(asrec);
    }

    private ActivityMainn startMainScreen() {
        ActivityMainn main = Robolectric.buildActivity(ActivityMainn.class).setup().get();
        runTasks();
        return main;
    }

    private void runTasks() {
        // Five rounds allow chains of task, looper post and further task before the counts are
        // read.
        for (int i = 0; i < 5; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The tile of a dashboard grid whose title or description is the given text. */
    private static View tile(ActivityMainn main, int gridId, String text) {
        // getChildCount covers only the children laid out, so a tile beyond the visible rows is
        // not found. The search ends in an AssertionError naming the text.
        RecyclerView grid = main.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            // The main menu labels its tiles in icon_text and the stats grid uses stats_desc; a
            // child without a given view is skipped.
            for (int id : new int[] {R.id.icon_text, R.id.stats_desc}) {
                TextView label = child.findViewById(id);
                if (label != null && text.contentEquals(label.getText())) {
                    return child;
                }
            }
        }
        throw new AssertionError("no tile " + text);
    }

    private static String countOn(View tile, int countId) {
        return ((TextView) tile.findViewById(countId)).getText().toString();
    }
}
