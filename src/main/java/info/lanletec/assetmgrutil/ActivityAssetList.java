/*
 * Shows the asset records as a paged list or grid, with a per-asset option menu and a multi-select
 * action mode. onCreate wires the phone toolbar toggles and calls onDataLoaded. onDataLoaded
 * builds the grid and a fresh adapter over shownAssets, then starts LoadAssetsTask. That task runs
 * loadAssets off the UI thread to fill allAssets, sort it and copy the first page into
 * shownAssets; LoadMoreTask appends later pages as the user scrolls, with loadedCount marking how
 * far into allAssets the copy has reached. Selection toggles through onPageReady, and the
 * action-mode menu leads to delete or to a picker whose callback stores selectedId, confirms, then
 * lets onHide write it into each selected record.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;

import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;
import lookups.LookupDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ActivityAssetList extends ActivityParent implements FragmentDialogTreeView.TreeViewSelectionListener {
    /**
     * Rebuilt on every onDataLoaded call, so a style change, sort change or reload starts with an
     * empty selection.
     */
    AssetGridAdapter assetAdapter;
    /**
     * Kept as a field so the sort grid's click handler can dismiss the dialog that contains it.
     */
    private AlertDialog sortDialog;
    GridView gridView;
    /**
     * Records currently handed to the adapter: a leading slice of allAssets plus any single
     * records added in onActivityResult. onDataLoaded replaces it with a new empty list.
     */
    protected ArrayList shownAssets;
    /**
     * Index in allAssets where the next page starts. Example: 45 records and 20 per page give 20
     * after the first load, then 40 and 45 after two scroll loads; after that the scroll check
     * starts no more tasks.
     */
    private int loadedCount;
    /**
     * Full sorted query result, assigned on the background thread in loadAssets.
     */
    private List<Asrec> allAssets;
    /**
     * Made visible by the constructors of LoadAssetsTask and RefreshItemTask and hidden in their
     * onPostExecute.
     */
    private FrameLayout progressOverlay;
    private LinearLayout bannerLayout;

    /**
     * Showing is skipped at tablet width, so there the banner only ever gets hidden; a missing
     * bannerLayout makes both directions a no-op.
     */
    private void setBannerVisible(boolean visible) {
        if (this.bannerLayout != null) {
            if (visible) {
                if (!isTabletWidth()) {
                    this.bannerLayout.setVisibility(View.VISIBLE);
                    setAdVisibility(true);
                }
            } else {
                this.bannerLayout.setVisibility(View.GONE);
                setAdVisibility(false);
            }
        }
    }

    /**
     * Static and handed the activity because it runs from LoadAssetsTask.doInBackground. It fills
     * allAssets and shownAssets but does not notify the adapter; LoadAssetsTask does that
     * afterwards. An exception ends the load with whatever had been copied so far.
     */
    static void loadAssets(ActivityAssetList activity) {
        try {
            Intent intent = activity.getIntent();
            if (!ActivityParent.isBlank(intent)) {
                activity.readIntentExtras(intent);
                // The filter id comes from the selected id read out of the intent extras just
                // above, before the query runs.
                activity.setFilterId(activity.getSelectedId());
                // The query result is stored before the emptiness test, so setCheckedRecords below
                // receives it even when it is empty.
                if (!activity.isListEmpty(activity.allAssets = activity.loadAssetsFromIntent(null))) {
                    activity.sortAssets(activity.allAssets);
                    // Example: with 20 items per page and 7 records, the loop stops at 7 and
                    // loadedCount ends at 7, so the scroll check never starts a LoadMoreTask.
                    int i = 0;
                    activity.loadedCount = 0;
                    // Only the first page is shown; the rest is added while scrolling.
                    for (; i < activity.readItemsPerPagePref() && i < activity.allAssets.size(); i++) {
                        activity.shownAssets.add(activity.allAssets.get(i));
                        activity.loadedCount++;
                    }
                }
                // Runs for empty results too, after the first page has been copied.
                activity.setCheckedRecords(activity.allAssets);
                activity.updateHeaderText(activity.getSubtitle(), activity.getPageTitle());
            }
        } catch (Exception e) {
        }
    }

    /**
     * The adapter's selection is keyed by record id, because both click handlers pass
     * asrec.get_id() to onPageReady. Each key is therefore re-queried as a record id, and a
     * record that fails to load is left out.
     */
    @Override
    protected final List getDefaultList() {
        ArrayList list = new ArrayList<>();
        SparseBooleanArray selectedItems = this.assetAdapter.getSelectedPositions();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.valueAt(i)) {
                try {
                    list.add((Asrec) this.assetDao.findById(selectedItems.keyAt(i)).get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        list.size();
        return list;
    }

    /**
     * Deletes every selected record. Each selected key is re-queried, and the id of the loaded
     * record goes to deleteAsset; a failed lookup or delete skips only that record.
     */
    @Override
    protected final void onBeforeLoad() {
        SparseBooleanArray selectedItems = this.assetAdapter.getSelectedPositions();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.valueAt(i)) {
                try {
                    deleteAsset(((Asrec) this.assetDao.findById(selectedItems.keyAt(i)).get(0)).get_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the whole screen state: listeners, the layout for the current style, a new list and
     * adapter, then a full reload. Sorting, style changes and onItemsChanged all call it again, so
     * each call discards shownAssets, loadedCount progress and the selection.
     */
    @Override
    protected final void onDataLoaded() {
        try {
            setupRefreshLayout(null);
            // Must be found before LoadAssetsTask is created, because that task's constructor
            // makes this overlay visible.
            this.progressOverlay = findViewById(2131296896);
            this.gridView = findViewById(R.id.gridAssets);
            this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The grid's item at a position is the Asrec at that index of shownAssets.
                    Asrec asrec = (Asrec) gridView.getItemAtPosition(position);
                    // Stored on the activity so the option dialog and its listener can use the
                    // record after this callback returns.
                    currentRecordId = asrec.get_id();
                    setSelectedName(asrec.getAsrec_name());
                    asrec.get_id();
                    // Outside action mode a tap opens the option menu; during action mode a tap
                    // toggles selection, the same as a long press.
                    if (actionMode == null) {
                        // Per-asset options; tablets get a reduced set.
                        try {
                            // Options are removed by their text, so the dialog keeps the order in
                            // which they were added minus whatever is removed below.
                            ArrayList<String> options = new ArrayList<>();
                            options.add(getString(2131886333));
                            options.add(getString(2131886291));
                            options.add(getString(2131886284));
                            options.add(getString(2131886287));
                            options.add(getString(2131886321));
                            options.add(getString(2131886326));
                            options.add(getString(2131886312));
                            options.add(getString(2131886303));
                            options.add(getString(2131886310));
                            options.add(getString(2131886311));
                            options.add(getString(2131886305));
                            options.add(getString(2131886327));
                            options.add(getString(2131886356));
                            options.add(getString(2131886798));
                            if (!isTabletWidth()) {
                                // On phones only one option depends on the record, through
                                // isOptionEnabled; tablets drop a fixed set instead.
                                if (!isOptionEnabled(asrec)) {
                                    options.remove(getString(2131886311));
                                }
                            } else {
                                options.remove(getString(2131886326));
                                options.remove(getString(2131886321));
                                options.remove(getString(2131886312));
                                options.remove(getString(2131886303));
                                options.remove(getString(2131886310));
                                options.remove(getString(2131886311));
                                options.remove(getString(2131886356));
                                options.remove(getString(2131886798));
                            }
                            Object[] objects = options.toArray();
                            // The typed String[] is needed by setItems. The same array goes to
                            // ActionMenuClickListener, so a clicked index lines up with the text
                            // that was shown.
                            String[] optionItems = Arrays.copyOf(objects, objects.length, String[].class);
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAssetList.this);
                            builder.setTitle("Options for " + getSelectedName());
                            builder.setItems(optionItems, new ActionMenuClickListener(ActivityAssetList.this, asrec, optionItems));
                            builder.show();
                        } catch (Exception e) {
                        }
                    } else {
                        onPageReady(currentRecordId);
                    }
                }
            });
            this.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Always toggles selection. Returning true consumes the long press, so the
                    // item click handler does not also run.
                    Asrec asrec = (Asrec) gridView.getItemAtPosition(position);
                    currentRecordId = asrec.get_id();
                    onPageReady(currentRecordId);
                    return true;
                }
            });
            this.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public final void onScrollStateChanged(AbsListView view, int scrollState) {
                    try {
                        // Decrementing count gives the index of the last item. Example: 20 items
                        // give 19, so the next page loads once position 19 is visible and
                        // scrolling has stopped. On an empty grid both values are -1, and the
                        // emptiness check below stops it.
                        int count = gridView.getCount();
                        // Load the next page once the last item is reached.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && gridView.getLastVisiblePosition() >= --count) {
                            // No paging while items are being selected or once every record in
                            // allAssets has been copied.
                            if (actionMode == null && !isListEmpty(allAssets)
                                    && loadedCount < allAssets.size()) {
                                new LoadMoreTask().execute(new Void[0]);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            // The style preference picks the item layout and the column setup. Any value other
            // than the two grid keys, including the default, falls back to a one-column list.
            int layoutId;
            if (this.prefs.getString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", "LISTVIEW").equals("GRIDVIEW")) {
                layoutId = 2131492939;
                this.gridView.setColumnWidth((int) getResources().getDimension(2131165343));
                this.gridView.setNumColumns(GridView.AUTO_FIT);
            } else if (this.prefs.getString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", "LISTVIEW").equals("GRIDVIEW2")) {
                layoutId = 2131492940;
                this.gridView.setColumnWidth((int) getResources().getDimension(2131165344));
                this.gridView.setNumColumns(GridView.AUTO_FIT);
            } else {
                layoutId = 2131492938;
                this.gridView.setNumColumns(1);
            }
            // Cleared before LoadAssetsTask refills it, so the grid shows nothing until the reload
            // finishes.
            this.shownAssets = new ArrayList<>();
            this.assetAdapter = new AssetGridAdapter(this, layoutId, this.shownAssets);
            this.gridView.setAdapter(this.assetAdapter);
            new LoadAssetsTask().execute(new Void[0]);
        } catch (Exception e) {
        }
    }

    /**
     * The five picker callbacks only store the chosen id and ask for confirmation. onHide decides
     * which field the id goes into, based on getTargetKind().
     */
    @Override
    public final void onStatusSelected(Assta assta) {
        this.selectedId = assta.getId();
        confirmMove(getActionMode());
    }

    @Override
    public final void onAssetSelected(Asrec asrec) {
        this.selectedId = asrec.get_id();
        confirmMove(getActionMode());
    }

    @Override
    public final void onLocationSelected(Asloc asloc) {
        this.selectedId = asloc.getAslocId();
        confirmMove(getActionMode());
    }

    @Override
    public final void onCategorySelected(Ascat ascat) {
        this.selectedId = ascat.getAscatId();
        confirmMove(getActionMode());
    }

    @Override
    public final void onListSelected(Aslst aslst) {
        this.selectedId = aslst.getId();
        confirmMove(getActionMode());
    }

    /**
     * Applies the picked id to every selected record. getTargetKind() is mapped to a field, so
     * "Location" with selectedId 7 sets each record's lcod to 7 and saves it; "List" links the
     * record to the list row instead. An unknown kind leaves the index at -1, and no record
     * changes.
     */
    @Override
    protected final void onHide() {
        SparseBooleanArray selectedItems = this.assetAdapter.getSelectedPositions();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.valueAt(i)) {
                try {
                    Asrec rec = (Asrec) this.assetDao.findById(selectedItems.keyAt(i)).get(0);
                    String target = getTargetKind();
                    int iObjectIndex = -1;
                    switch (target) {
                        case "Status":
                            iObjectIndex = 3;
                            break;
                        case "List":
                            iObjectIndex = 4;
                            break;
                        case "Asset":
                            iObjectIndex = 0;
                            break;
                        case "Category":
                            iObjectIndex = 1;
                            break;
                        case "Location":
                            iObjectIndex = 2;
                            break;
                        default:
                            break;
                    }
                    if (iObjectIndex == 0) {
                        rec.setAsrec_ascd(this.selectedId);
                        this.assetDao.updateAsrec(rec);
                    } else if (iObjectIndex == 1) {
                        rec.setAsrec_ccod(this.selectedId);
                        this.assetDao.updateAsrec(rec);
                    } else if (iObjectIndex == 2) {
                        rec.setAsrec_lcod(this.selectedId);
                        this.assetDao.updateAsrec(rec);
                    } else if (iObjectIndex == 3) {
                        rec.setAsrec_stac(this.selectedId);
                        this.assetDao.updateAsrec(rec);
                    } else if (iObjectIndex == 4) {
                        // The list row is looked up again for each selected record. If it is
                        // missing, get(0) throws and only that record is skipped.
                        Aslst l = (Aslst) new LookupDao(this, 1).findById(this.selectedId).get(0);
                        linkAsset(l, rec);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A result of -1 is Activity.RESULT_OK. Code 15, or code 18 with a positive "cloningRecordID"
     * extra, means a new record: it is fetched by ASSET_ID and added to the shown list. Codes 9,
     * 22 and 18 without a clone id refresh one record in the background. Every other code goes to
     * scan handling, and only when scanScreenCode is 1.
     */
    @Override
    protected final void onActivityResult(int i, int i2, Intent intent) {
        try {
            if (i != 15 && (i != 18 || isBlank(intent) || intent.getIntExtra("cloningRecordID", -1) <= 0)) {
                if (i != 18 && i != 22 && i != 9) {
                    if (this.scanScreenCode == 1 && i2 == -1) {
                        handleScanResult(i, i2, intent);
                    }
                } else if (i2 == -1) {
                    new RefreshItemTask(intent.getIntExtra("com.assetmgr.ASSET_ID", -1)).execute(new Void[0]);
                }
            } else if (i2 == -1) {
                this.loadedCount++;
                int intExtra = intent.getIntExtra("com.assetmgr.ASSET_ID", -1);
                try {
                    this.shownAssets.add((Asrec) this.assetDao.findById(intExtra).get(0));
                    // The shown list is re-sorted so the new record takes its sorted place instead
                    // of sitting at the end; allAssets is not changed.
                    sortAssets(this.shownAssets);
                    this.assetAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached for every request code once the branches above have run.
            super.onActivityResult(i, i2, intent);
        } catch (Exception e2) {
        }
    }

    /**
     * Phones get the three style toggles and the add, search and settings buttons; at tablet width
     * only the banner is hidden. The final onDataLoaded call builds the grid and starts the first
     * load.
     */
    @Override
    @SuppressLint({"InflateParams"})
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_asset_gridview);
        applyPadding(findViewById(R.id.gridAssets));
        setNavigationMode(1);
        setupToolbar(getString(R.string.my_assets), false);
        launchFrom(this);
        bindBottomLayout();
        this.messageView = findViewById(R.id.textViewMessage);
        this.statusText = findViewById(R.id.statusText);
        try {
            this.bannerLayout = findViewById(R.id.bannerLayout);
            if (isTabletWidth()) {
                if (this.bannerLayout != null) {
                    this.bannerLayout.setVisibility(View.GONE);
                }
            } else {
                ImageView listToggle = findViewById(R.id.listToggle);
                ImageView gridToggle = findViewById(R.id.gridToggle);
                ImageView grid2Toggle = findViewById(R.id.grid2Toggle);
                grid2Toggle.setImageResource(R.drawable.ic_view_grid_white);
                listToggle.setImageResource(R.drawable.ic_view_list_white);
                gridToggle.setImageResource(R.drawable.ic_grid_white);
                // Each style listener gets all three toggles, so it can update every icon when the
                // style switches.
                listToggle.setOnClickListener(new ListStyleClickListener(this, grid2Toggle, listToggle, gridToggle));
                gridToggle.setOnClickListener(new GridStyleClickListener(this, gridToggle, grid2Toggle, listToggle));
                grid2Toggle.setOnClickListener(new GridStyle2ClickListener(this, grid2Toggle, listToggle, gridToggle));
                tintImageWhite(listToggle);
                tintImageWhite(gridToggle);
                tintImageWhite(grid2Toggle);
                // Every toggle is tinted first; the one matching the stored style then gets its
                // own colour filter, set after the tint.
                if (this.prefs.getString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", "LISTVIEW").equals("GRIDVIEW")) {
                    gridToggle.setColorFilter(ContextCompat.getColor(this, R.color.white));
                } else if (this.prefs.getString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", "LISTVIEW").equals("GRIDVIEW2")) {
                    grid2Toggle.setColorFilter(ContextCompat.getColor(this, R.color.white));
                } else {
                    listToggle.setColorFilter(ContextCompat.getColor(this, R.color.white));
                }
                ImageView addTouchBtn = findViewById(R.id.addTouchBtn);
                addTouchBtn.setOnClickListener(new AddClickListener(this));
                tintImageWhite(addTouchBtn);
                ImageView searchTouchBtn = findViewById(R.id.searchTouchBtn);
                searchTouchBtn.setOnClickListener(new SearchClickListener(this));
                tintImageWhite(searchTouchBtn);
                ImageView settingsTouchBtn = findViewById(R.id.settingsTouchBtn);
                settingsTouchBtn.setOnClickListener(new AssetListButtonListener(this));
                tintImageWhite(settingsTouchBtn);
            }
        } catch (Exception e) {
        }
        onDataLoaded();
    }

    /**
     * Both width branches hide the refresh item and the layout group. On phones the layout items
     * are still checked to match the stored style.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_view, menu);
        getMenuInflater().inflate(R.menu.refresh, menu);
        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            if (isTabletWidth()) {
                if (refreshItem != null) {
                    refreshItem.setVisible(false);
                }
            } else if (refreshItem != null) {
                refreshItem.setVisible(false);
            }
            if (isTabletWidth()) {
                menu.setGroupVisible(R.id.menuListLayoutGroup, false);
            } else {
                menu.setGroupVisible(R.id.menuListLayoutGroup, false);
                MenuItem listViewItem = menu.findItem(R.id.list_layout);
                MenuItem gridViewItem = menu.findItem(R.id.grid_layout);
                MenuItem gridView2Item = menu.findItem(R.id.grid_2_layout);
                if (!(listViewItem == null || gridViewItem == null || gridView2Item == null)) {
                    if (this.prefs.getString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", "LISTVIEW").equals("GRIDVIEW")) {
                        gridViewItem.setChecked(true);
                    } else if (this.prefs.getString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", "LISTVIEW").equals("GRIDVIEW2")) {
                        gridView2Item.setChecked(true);
                    } else {
                        listViewItem.setChecked(true);
                    }
                }
            }
            MenuItem deletionsItem = menu.findItem(R.id.show_deleted);
            if (isTabletWidth()) {
                if (deletionsItem != null) {
                    deletionsItem.setVisible(false);
                }
            } else if (deletionsItem != null) {
                deletionsItem.setVisible(true);
                // The show-deleted item's check mark mirrors the stored flag, which defaults to
                // false.
                deletionsItem.setChecked(this.prefs.getBoolean(getString(R.string.pref_show_deleted_record_flag), false));
            }
        } catch (Exception e) {
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** Mode 0 (an asset's options) deletes the tapped asset once confirmed; the selection goes as in the base. */
    @Override
    void confirmDelete(int type, ActionMode mode) {
        if (type != 0) {
            super.confirmDelete(type, mode);
            return;
        }
        new AlertDialog.Builder(this).setTitle(getString(R.string.delete)).setMessage(getSelectedName())
                .setPositiveButton(getString(R.string.delete), (dialog, which) -> {
                    try {
                        // The record comes from the inherited assetId. onItemsChanged reloads the
                        // list even when the delete threw.
                        deleteAsset(this.assetId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onItemsChanged();
                })
                .setNegativeButton(getString(R.string.action_cancel), null).show();
    }

    /** Share, among an asset's options: the asset's image files. */
    @Override
    void shareFiles() {
        ArrayList<android.net.Uri> uris = new ArrayList<>();
        for (Object file : listImageFiles(this.assetId)) {
            // listImageFiles can yield plain File objects, which need a content Uri from
            // getFileUri, or DocumentFile objects, which already carry one.
            uris.add(file instanceof java.io.File ? getFileUri((java.io.File) file)
                    : ((androidx.documentfile.provider.DocumentFile) file).getUri());
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .putExtra(Intent.EXTRA_TEXT, getSelectedName())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    /** The picked category, location, status, list or parent goes to the selected assets (onHide) once confirmed. */
    @Override
    void confirmMove(ActionMode mode) {
        // onHide runs first because it reads the adapter's selection, which onDestroyActionMode
        // clears when the mode ends. The list is reloaded last so it shows the saved values.
        new AlertDialog.Builder(this).setTitle(getTargetKind()).setMessage(this.assetAdapter.getSelectedCount() + " selected")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    onHide();
                    finishActionMode();
                    onItemsChanged();
                })
                .setNegativeButton(getString(R.string.action_cancel), null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.list_layout || itemId == R.id.grid_layout || itemId == R.id.grid_2_layout) {
            // The nested choice maps grid_layout to GRIDVIEW, grid_2_layout to GRIDVIEW2 and
            // list_layout to LISTVIEW. onDataLoaded then rebuilds the grid with the new item
            // layout.
            this.prefsEditor.putString("com.assetmgr.PREF_GRIDVIEW_STYLE_KEY", itemId == R.id.grid_layout ? "GRIDVIEW"
                    : itemId == R.id.grid_2_layout ? "GRIDVIEW2" : "LISTVIEW").apply();
            onDataLoaded();
        } else if (itemId == R.id.show_deleted) {
            // The inverted check state is stored, the item is flipped to match, and then the list
            // is reloaded.
            this.prefsEditor.putBoolean(getString(R.string.pref_show_deleted_record_flag), !item.isChecked()).apply();
            item.setChecked(!item.isChecked());
            onItemsChanged();
        } else if (itemId == R.id.menu_refresh) {
            onItemsChanged();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        checkDropboxResolvingError();
    }

    /**
     * Callers pass a record id, so the selection is keyed by id. The first selected item starts
     * action mode and hides the banner, and deselecting the last one ends it. Example: after two
     * selections the title reads "2 selected"; after both are deselected the mode is finished and
     * the banner returns.
     */
    @Override
    protected final void onPageReady(int i) {
        this.assetAdapter.toggleSelection(i);
        boolean z = this.assetAdapter.getSelectedCount() > 0;
        if (z && this.actionMode == null) {
            this.actionMode = startSupportActionMode(new ActionModeCallback());
            setBannerVisible(false);
        } else if (!z && this.actionMode != null) {
            finishActionMode();
            setBannerVisible(true);
        }
        ActionMode actionMode = this.actionMode;
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(this.assetAdapter.getSelectedCount()) + " selected");
        }
    }

    @Override
    protected final void onRefresh() {
        // Each label lines up by index with the drawable in numArr.
        String[] strArr = {"ID - Ascending", "ID - Descending", "Name - Ascending", "Name - Descending", "Value - Ascending", "Value - Descending"};
        Integer[] numArr = {Integer.valueOf(R.drawable.asset_sort_id_asc), Integer.valueOf(R.drawable.asset_sort_id_desc), Integer.valueOf(R.drawable.asset_sort_name_asc), Integer.valueOf(R.drawable.asset_sort_name_desc), Integer.valueOf(R.drawable.asset_sort_date_asc), Integer.valueOf(R.drawable.asset_sort_date_desc)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sorting by " + this.prefs.getString("com.assetmgr.PREF_SORT_BY_OPTION", "Name - Ascending"));
        GridView sortGrid = new GridView(this);
        sortGrid.setAdapter(new SortOptionAdapter(this, numArr, strArr, false));
        sortGrid.setNumColumns(2);
        sortGrid.setHorizontalSpacing(this.imagePadding);
        sortGrid.setVerticalSpacing(this.imagePadding);
        int i = this.imagePadding;
        sortGrid.setPadding(i, i, i, i);
        sortGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The adapter's item text is parsed as a drawable id, so the click is matched by
                // drawable rather than by position. A value matching none still reloads and
                // dismisses.
                int parseInt = Integer.parseInt(sortGrid.getItemAtPosition(i).toString());
                if (parseInt == R.drawable.asset_sort_id_asc) {
                    ActivityAssetList.this.setSortBy("ID - Ascending");
                } else if (parseInt == R.drawable.asset_sort_id_desc) {
                    ActivityAssetList.this.setSortBy("ID - Descending");
                } else if (parseInt == R.drawable.asset_sort_name_asc) {
                    ActivityAssetList.this.setSortBy("Name - Ascending");
                } else if (parseInt == R.drawable.asset_sort_name_desc) {
                    ActivityAssetList.this.setSortBy("Name - Descending");
                } else if (parseInt == R.drawable.asset_sort_date_asc) {
                    ActivityAssetList.this.setSortBy("Value - Ascending");
                } else if (parseInt == R.drawable.asset_sort_date_desc) {
                    ActivityAssetList.this.setSortBy("Value - Descending");
                }
                // The sort choice is applied by rebuilding and reloading the whole list.
                ActivityAssetList.this.onDataLoaded();
                ActivityAssetList.this.sortDialog.dismiss();
            }
        });
        // The Cancel button only dismisses the dialog.
        builder.setView(sortGrid).setPositiveButton("Cancel", new DismissListener());
        this.sortDialog = builder.create();
        this.sortDialog.show();
    }

    @Override
    protected final void onItemsChanged() {
        try {
            // Every change notification is a full reload through onDataLoaded.
            onDataLoaded();
        } catch (Exception e) {
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    /**
     * Runs after another screen returns. The constructor runs on the calling thread and shows the
     * overlay; the lookup runs in the background, and the change to the list is posted to the UI
     * thread.
     */
    private final class RefreshItemTask extends AsyncTask {
        int assetId;

        RefreshItemTask(int i) {
            this.assetId = i;
            progressOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            try {
                // With nothing shown, no lookup runs, but onPostExecute still notifies the adapter
                // and hides the overlay.
                if (shownAssets != null && !shownAssets.isEmpty()) {
                    ArrayList queryById = assetDao.findById(assetId);
                    // The shown list is the grid's own, so it changes on the UI thread; the
                    // notify in onPostExecute is posted after this.
                    runOnUiThread(() -> {
                        if (!queryById.isEmpty()) {
                            // Replace the shown record with its updated version in place.
                            Asrec updatedAsrec = (Asrec) queryById.get(0);
                            Iterator it = shownAssets.iterator();
                            while (it.hasNext()) {
                                Asrec asrec = (Asrec) it.next();
                                if (asrec.get_id() == updatedAsrec.get_id()) {
                                    // The match found by the iterator is always in the list; the
                                    // fallback to 0 only keeps the index valid for add.
                                    int indexOf = shownAssets.indexOf(asrec);
                                    if (indexOf == -1) {
                                        indexOf = 0;
                                    }
                                    // Only the first record with a matching id is replaced, at its
                                    // old position, so the item stays in place.
                                    if (shownAssets.remove(asrec)) {
                                        shownAssets.add(indexOf, updatedAsrec);
                                        return;
                                    }
                                }
                            }
                            return;
                        }
                        // The record no longer exists, so drop it from the list.
                        Iterator it = shownAssets.iterator();
                        while (it.hasNext()) {
                            Asrec asrec = (Asrec) it.next();
                            // Inside the lambda, this.assetId is the task's field, the id that was
                            // refreshed. Only the first match is removed and counted off
                            // loadedCount.
                            if (asrec.get_id() == this.assetId && shownAssets.remove(asrec)) {
                                loadedCount--;
                                break;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object obj) {
            try {
                assetAdapter.notifyDataSetChanged();
                stopRefreshing();
                progressOverlay.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The next page is collected into pending in the background and appended to shownAssets only
     * in onPostExecute, on the UI thread.
     */
    private final class LoadMoreTask extends AsyncTask {
        private ArrayList pending = new ArrayList();

        LoadMoreTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showBottomLayout();
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            // Takes up to one page from loadedCount onward. Example: 20 per page, loadedCount 40
            // and 45 records add five records and leave loadedCount at 45.
            for (int i = 0; i < readItemsPerPagePref(); i++) {
                if (loadedCount < allAssets.size()) {
                    pending.add(allAssets.get(loadedCount));
                    loadedCount++;
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object obj) {
            try {
                // The last visible position is saved before the append and restored after it, so
                // the view stays where the user stopped scrolling.
                int iLastVisiblePosition = gridView.getLastVisiblePosition();
                for (int i = 0; i < this.pending.size(); i++) {
                    shownAssets.add((Asrec) this.pending.get(i));
                }
                assetAdapter.setAssets(shownAssets);
                gridView.setSelection(iLastVisiblePosition);
            } catch (Exception e) {
            }
            // Outside the try, so the bottom indicator shown in onPreExecute is hidden even when
            // appending fails.
            hideBottomLayout();
        }
    }

    /**
     * Full reload: the constructor shows the overlay on the UI thread, and loadAssets fills the
     * lists in the background.
     */
    private final class LoadAssetsTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] objArr) {
            ActivityAssetList.loadAssets(ActivityAssetList.this);
            return null;
        }

        LoadAssetsTask() {
            progressOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected final void onPostExecute(Object obj) {
            try {
                // loadAssets writes into shownAssets directly, so the adapter is told to redraw
                // here.
                assetAdapter.notifyDataSetChanged();
                stopRefreshing();
                progressOverlay.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    private final class ActionModeCallback implements ActionMode.Callback {
        @Override
        public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Its menu offers move and delete for the current selection.
            actionMode.getMenuInflater().inflate(R.menu.asset_select, menu);
            return true;
        }

        @Override
        public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // The translucent status flag is set each time the action mode is prepared.
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return true;
        }

        @Override
        public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.menu_move) {
                // The picker's selection callbacks store selectedId and then confirm through
                // confirmMove.
                showMoveDialog(actionMode);
                return true;
            } else if (itemId != R.id.menu_delete) {
                return false;
            } else {
                // Type 1 skips the single-asset branch of the override and goes to the base
                // class's deletion of the selection.
                confirmDelete(1, actionMode);
                return true;
            }
        }

        /**
         * Clearing actionMode lets onPageReady start a new mode on the next selection.
         */
        @Override
        public final void onDestroyActionMode(ActionMode actionMode) {
            assetAdapter.clearSelection();
            ActivityAssetList.this.actionMode = null;
            setBannerVisible(true);
        }

        ActionModeCallback() {
        }
    }
}
