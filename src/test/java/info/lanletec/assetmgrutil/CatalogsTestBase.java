package info.lanletec.assetmgrutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.assetdb.DatabaseTestBase;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.asrec.vo.Asrec;
import lookups.LookupDao;
import records.RecordDao;
import app.dao.AssetDao;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A fresh database per test, AsyncTasks run on demand, and records written straight to the tables. */
public abstract class CatalogsTestBase extends DatabaseTestBase {

    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void pauseTasks() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopTasks() {
        executor.shutdownNow();
    }

    /** Runs the pending background work and what it posts back, until nothing is left. */
    void runTasks() {
        for (int i = 0; i < 10; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The intent that the main menu's tile with this title starts. */
    Intent fromMainMenu(String title) {
        ActivityMainn main = Robolectric.buildActivity(ActivityMainn.class).setup().get();
        runTasks();
        RecyclerView grid = main.findViewById(R.id.main_menu_recyclerview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.icon_text);
            if (label != null && title.contentEquals(label.getText())) {
                grid.getChildAt(i).performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + title);
    }

    int addCategory(String name, int parent) throws Exception {
        LookupDao dao = new LookupDao(context, 0);
        int id = dao.nextId();
        dao.insertAscat(new Ascat(name, id, "20240101120000", parent, ""));
        return id;
    }

    int addLocation(String name, int parent) throws Exception {
        AssetDao dao = new AssetDao(context, 0);
        int id = dao.nextId();
        Asloc asloc = new Asloc();
        asloc.setAslocId(id);
        asloc.setAslocLcod(parent);
        asloc.setAslocName(name);
        asloc.setAslocCred("");
        asloc.setAslocDesc("");
        asloc.setAslocAdd1("");
        asloc.setAslocAdd2("");
        asloc.setAslocAdd3("");
        asloc.setAslocAdd4("");
        asloc.setAslocZpcd("");
        asloc.setAslocCnty("");
        asloc.setAslocLong("");
        asloc.setAslocLatt("");
        asloc.setAslocBrcd("");
        dao.insertLocation(asloc);
        return id;
    }

    int addAsset(String name, int category, int location, int status, String value) throws Exception {
        RecordDao dao = new RecordDao(context, 1);
        int id = dao.nextId();
        Asrec asrec = new Asrec();
        asrec.set_id(id);
        asrec.setAsrec_name(name);
        asrec.setAsrec_ccod(category);
        asrec.setAsrec_lcod(location);
        asrec.setAsrec_stac(status);
        asrec.setAsrec_valu(value);
        dao.insertAsrec(asrec);
        return id;
    }

    /** The edition answers of the paid app (the tests' own stand-in for a paid install). */
    app.cloudsync.AppSettings paid() {
        return new app.cloudsync.AppSettings(new android.content.ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "info.lanletec.assetmgr";
            }
        });
    }

    /** Starts the screen and runs the background work it begins. */
    <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        T activity = (intent == null ? Robolectric.buildActivity(screen) : Robolectric.buildActivity(screen, intent)).setup().get();
        runTasks();
        return activity;
    }

    /** Taps the row showing the text in the open tree picker, then its OK button. */
    void pickInOpenTree(String text) {
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View row = rowShowing(picker.getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no row " + text);
        }
        row.performClick();
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
    }

    /** The view that takes the tap for the tree row showing this text. */
    private static android.view.View rowShowing(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            android.view.View row = view;
            while (!row.hasOnClickListeners()) {
                row = (android.view.View) row.getParent();
            }
            return row;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = rowShowing(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
