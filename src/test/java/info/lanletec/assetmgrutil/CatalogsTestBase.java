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

    final PausedExecutorService executor = new PausedExecutorService();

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

    /** Taps the more menu's tile with this title on the main screen, then runs what it starts. */
    void tapMoreTile(ActivityMainn main, String title) {
        android.view.ViewGroup grid = main.findViewById(R.id.more_main_menu_recyclerview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.view.View tile = grid.getChildAt(i);
            TextView label = tile.findViewById(R.id.adapter_main_more_menus_title);
            if (label != null && title.contentEquals(label.getText())) {
                tile.performClick();
                runTasks();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** The text of the latest notification (a backup's or restore's end). */
    String latestNotice() {
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> notices = shadowOf(manager).getAllNotifications();
        return notices.get(notices.size() - 1).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString();
    }

    /** Taps the row of the grid, then the option with the given text in the options it opens. */
    void chooseOption(android.widget.GridView grid, int row, int option) {
        grid.performItemClick(null, row, grid.getAdapter().getItemId(row));
        android.app.AlertDialog options = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        String text = grid.getContext().getString(option);
        for (int i = 0; i < options.getListView().getCount(); i++) {
            if (text.equals(options.getListView().getItemAtPosition(i))) {
                shadowOf(options).clickOnItem(i);
                runTasks();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** Taps a row of the asset list, then the option with the given text. */
    void chooseOption(ActivityAssetList list, int row, int option) {
        chooseOption((android.widget.GridView) list.findViewById(R.id.gridAssets), row, option);
    }

    /** The names the asset list shows, in order. */
    static java.util.List<String> shownNames(ActivityAssetList list) {
        android.widget.GridView grid = list.findViewById(R.id.gridAssets);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Asrec) grid.getAdapter().getItem(i)).getAsrec_name());
        }
        return names;
    }

    static Asrec only(java.util.List<?> records) {
        org.junit.Assert.assertEquals(1, records.size());
        return (Asrec) records.get(0);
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
