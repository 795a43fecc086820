/*
 * Shows every category, or every status when the intent's screen mode is "Status", in one grid,
 * and handles deleting several rows at once. onCreate picks the mode once and attaches the
 * matching adapter. loadRecords refills both lists in place, so each adapter keeps the same list
 * object it was built on. Taps in selection mode and long presses both go through onPageReady,
 * whose selected count opens and closes the contextual action mode. onBeforeLoad walks the
 * selected ids and hands each to onSelect, which deletes the record and moves whatever pointed at
 * it to id 0.
 */
package info.lanletec.assetmgrutil;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.view.ActionMode;

import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The category list, and with screen mode "Status" the status list: the list screen that the main
 * menu, AscatMenuClickListener and the cat_loc_sta menu name. A tap on a category opens its
 * options (AscatMenuClickListener); a tap on a status opens the asset list of that status.
 * Checked rows are deleted together from the selection's menu; their assets, and the child
 * categories, are kept at the top level, as the location list does.
 */
public class ActivityAscatList extends ActivityParent {
    private GridView gridView;
    /**
     * Fixed in onCreate; every later branch reads this flag instead of checking the intent again.
     */
    private boolean statuses;
    /**
     * Filled in place and never replaced, because the adapters were built on these very list
     * objects.
     */
    private final List<Ascat> categories = new ArrayList<>();
    private final List<Assta> statusList = new ArrayList<>();
    private AdapterAscatList categoryAdapter;
    private AdapterAsstaList statusAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ascat_list);
        // Only the exact, case-sensitive string "Status" selects status mode; a missing or
        // different extra gives the category list.
        statuses = "Status".equals(getIntent().getStringExtra("com.assetmgr.SCREEN_MODE"));
        setupToolbar(getString(statuses ? R.string.app_main_menu_statuses
                : R.string.app_main_menu_categories), true);
        applyPadding(findViewById(R.id.gridView));
        messageView = findViewById(R.id.errorView);
        gridView = findViewById(R.id.gridView);
        // Both adapters are built though only one is attached, so onItemsChanged and the action
        // mode can touch both without checking the mode.
        categoryAdapter = new AdapterAscatList(this, R.layout.adapter_ascat_list_view, categories);
        statusAdapter = new AdapterAsstaList(this, R.layout.adapter_assta_list_view, statusList);
        gridView.setAdapter(statuses ? statusAdapter : categoryAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is kept in the inherited assetId before any branch runs. While the
                // action mode is open, a tap only toggles the row, as a long press does.
                assetId = (int) id;
                if (actionMode != null) {
                    onPageReady(assetId);
                } else if (statuses) {
                    openRecordAssetList(53);
                } else {
                    showCategoryOptions((Ascat) gridView.getItemAtPosition(position));
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no click follows it.
                onPageReady((int) id);
                return true;
            }
        });
        onItemsChanged();
    }

    private void showCategoryOptions(Ascat ascat) {
        setPath(ascat.getAscatName());
        // The order of these labels sets the index each option has in the dialog's item list.
        final String[] options = {getString(R.string.edit), getString(R.string.new_item),
                getString(R.string.delete), getString(R.string.delete_ascat_and_assets),
                getString(R.string.compact_list), getString(R.string.share), getString(R.string.report),
                getString(R.string.export), getString(R.string.backup_category_images),
                getString(R.string.restore_category_images)};
        new AlertDialog.Builder(this).setTitle(ascat.getAscatName())
                .setItems(options, new AscatMenuClickListener(this, options)).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the category list has an options menu; the status list shows none.
        if (!statuses) {
            getMenuInflater().inflate(R.menu.activity_ascat_list, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** Reloads the records and redraws the list. */
    @Override
    protected void onItemsChanged() {
        loadRecords(null);
        // Both adapters are notified whatever the mode; only the attached one redraws anything on
        // screen.
        categoryAdapter.notifyDataSetChanged();
        statusAdapter.notifyDataSetChanged();
    }

    /** Every category (or status) but the id 0 "none" record, by name. */
    @Override
    protected void loadRecords(String query) {
        // Records with id 0 are skipped, so they can never be selected or deleted, and the header
        // count leaves them out. Example: findAll returning ids 0, 4 and 9 gives two rows and a
        // header starting with "2".
        try {
            if (statuses) {
                // The list is cleared before reading. If findAll throws, the catch leaves the list
                // empty or only partly refilled.
                statusList.clear();
                for (Object status : assetStatusDao.findAll()) {
                    if (((Assta) status).getId() != 0) {
                        statusList.add((Assta) status);
                    }
                }
                Collections.sort(statusList, new AsstaNameComparator(this));
                updateHeaderText(statusList.size() + " " + getString(R.string.app_main_menu_statuses), null);
            } else {
                categories.clear();
                for (Object category : categoryDao.findAll()) {
                    if (((Ascat) category).getAscatId() != 0) {
                        categories.add((Ascat) category);
                    }
                }
                sortCategories(categories);
                updateHeaderText(categories.size() + " " + getString(R.string.app_main_menu_categories), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A checked or long-pressed row toggles its selection; the first one starts the selection's menu. */
    @Override
    protected void onPageReady(int id) {
        // Example: a first long press brings the count to 1 and opens the action mode titled "1
        // selected". Toggling that row again brings the count to 0 and finishes the mode.
        int count;
        if (statuses) {
            statusAdapter.toggleSelection(id);
            count = statusAdapter.getSelectedCount();
        } else {
            categoryAdapter.toggleSelection(id);
            count = categoryAdapter.getSelectedCount();
        }
        if (count > 0 && actionMode == null) {
            actionMode = startSupportActionMode(new ActionModeCallback());
        } else if (count == 0 && actionMode != null) {
            finishActionMode();
        }
        if (actionMode != null) {
            actionMode.setTitle(count + " selected");
        }
    }

    /** Deletes the selected records. */
    @Override
    protected void onBeforeLoad() {
        // Entries whose value is false are skipped. Each true id is deleted by its own onSelect
        // call, which catches its own exceptions, so one failing delete does not stop the rest.
        SparseBooleanArray selected = statuses ? statusAdapter.getSelectedIds() : categoryAdapter.getSelectedIds();
        for (int i = 0; i < selected.size(); i++) {
            if (selected.valueAt(i)) {
                onSelect(selected.keyAt(i));
            }
        }
    }

    /** Deletes one category (or status); its child categories and its assets are moved to the top level. */
    @Override
    protected void onSelect(int id) {
        try {
            if (statuses) {
                // The first row of findById is taken. An empty result throws, and the catch below
                // swallows it, so nothing is deleted.
                Assta status = (Assta) assetStatusDao.findById(id).get(0);
                // Assets are moved to status 0 only when the delete removed at least one row.
                if (assetStatusDao.deleteAssta(status) > 0) {
                    for (Object asset : assetDao.findAsrecByStac(id)) {
                        ((Asrec) asset).setAsrec_stac(0);
                        assetDao.updateAsrec((Asrec) asset);
                    }
                }
                return;
            }
            Ascat category = (Ascat) categoryDao.findById(id).get(0);
            if (categoryDao.deleteAscat(category) > 0) {
                // Child categories are moved to 0 before the assets are. Both loops run only after
                // the category row is gone.
                for (Ascat child : categoryDao.findAscatByCode(id)) {
                    child.setAscatCcod(0);
                    categoryDao.updateAscat(child);
                }
                for (Object asset : assetDao.findAsrecByCcod(id)) {
                    ((Asrec) asset).setAsrec_ccod(0);
                    assetDao.updateAsrec((Asrec) asset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from any screen triggers a reload, whatever the request or result code, so
        // edits made there show on return.
        super.onActivityResult(requestCode, resultCode, data);
        onItemsChanged();
    }

    private final class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.contextual_cat_loc_sta, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false: the menu needs no change after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.cat_loc_sta_menu_delete) {
                confirmDelete(1, mode);
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Both selections are cleared and actionMode is set to null, so the next long press in
            // onPageReady starts a fresh mode.
            categoryAdapter.removeSelection();
            statusAdapter.removeSelection();
            actionMode = null;
        }
    }
}
