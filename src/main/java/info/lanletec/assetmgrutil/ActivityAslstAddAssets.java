/*
 * Collects assets into a chosen asset list and then hands them to confirmMove. Assets arrive
 * through the starting intent, barcode scans, typed searches or addAsset, and tapping a row opens
 * that asset. Every change goes through AddAssetsTask, which works on a copy of assets2 off the UI
 * thread, then refills assets2 on the UI thread. It can either merge new records by id or remove
 * one. The chosen list is kept in selectedList2 and through setSelectedList and assetId, and
 * onViewReady needs both a list and a non-empty record list before it calls confirmMove.
 * onDataLoaded must run before any task is created, because the task constructor uses emptyView
 * and progressView.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import java.util.ArrayList;
import java.util.List;

import app.cloudsync.TextUtil;


/**
 * Screen used to add assets to a list and complete actions
 */
public class ActivityAslstAddAssets extends ActivityParent implements
        FragmentDialogTreeView.TreeViewSelectionListener {

    /**
     * Rows shown by adapter3. Its contents are changed only in AddAssetsTask.onPostExecute, which
     * clears and refills this same list object.
     */
    private ArrayList assets2;
    /**
     * Assets handed in with the starting intent. They seed the list once, in onDataLoaded.
     */
    private ArrayList selectedAssets;
    private AutoCompleteTextView searchField;
    private AslstAssetAdapter adapter3;
    private FrameLayout progressView;
    private TextView emptyView;
    /**
     * List passed in the intent. It stays null when the user picks a list from the tree dialog,
     * because onListSelected stores that choice through setSelectedList instead.
     */
    private Aslst selectedList2;
    private TextView listNameView;

    @Override
    public void onAssetSelected(Asrec currentItem) {
        // not implemented
    }

    @Override
    public void onCategorySelected(Ascat category) {
        // NOT IMPLEMENTED
    }

    @Override
    public void onLocationSelected(Asloc asloc) {
        // NOT IMPLEMENTED
    }

    @Override
    public void onStatusSelected(Assta assta) {
        // NOT IMPLEMENTED
    }

    /**
     * A non-null choice becomes the target list, its id goes into assetId and its name is shown. A
     * null choice asks whether to pick again: the positive button reopens the tree dialog and
     * Cancel finishes the screen.
     */
    @Override
    public void onListSelected(Aslst selectedItem) {
        if (selectedItem != null) {
            setSelectedList(selectedItem);
            this.assetId = selectedItem.getId();
            listNameView.setText(getAslstName(selectedItem.getId()));
        } else {
            showConfirmDialog("Invalid List", "Looks like no list has been selected. Do you want to select a List?", getString(2131886134), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showListTreeDialog();
                }
            }, true, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }
            );
        }
    }

    @Override
    protected void openAsset(int assetId) {
        // Open mode 1 and code 22 are passed as they stand; 22 is the same value this screen
        // passes to setScreenCode.
        this.setOpenMode(1);
        this.openAssetForm(22, assetId, "com.assetmgr.VIEW");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The parent sees every result first; only a pending scan is handled below.
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the barcode icon sets scanScreenCode to 22. The reset below keeps a later, unrelated
        // result from being parsed as a scan.
        if (scanScreenCode == 22) {

            try {

                // parseActivityResult gives null when the request code is not the scanner's, and
                // getContents is null when the scan was cancelled. Either case leaves the list
                // unchanged.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

                if (result != null) {

                    String searchTerm = result.getContents();

                    if (!isEmptyOrNull(searchTerm)) {
                        // Scanned text is searched the same way as typed text, and any hits are
                        // merged into the list by id.
                        ArrayList searchItems = searchAssets(searchTerm, null);
                        addResults(searchItems);
                    }
                }

            } catch (Exception ex) {
            }
            scanScreenCode = 0;
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenCode(22);
        setContentView(2131492899);

        String title = getString(2131886125);
        setupToolbar(title, false);
        applyPadding(
                findViewById(R.id.add_assets_parent_view)
        );

        try {
            Intent intent = getIntent();

            // Both extras are optional; each may be absent from the intent.
            selectedList2 = intent.getParcelableExtra("PERFORM_ACTION_SELECTED_LIST");
            selectedAssets = intent.getParcelableArrayListExtra("PERFORM_ACTION_SELECTED_ASSETS");

            // Ask for a list if none was passed in
            if (selectedList2 == null) {
                // Without a list the tree dialog is shown, but loading carries on below, and the
                // answer arrives later through onListSelected.
                showListTreeDialog();
            } else {
                this.setSelectedList(selectedList2);
                this.assetId = selectedList2.getId();
            }

            // Views and listeners are wired here before any AddAssetsTask is created.
            this.onDataLoaded();

            setTargetKind("List - Add");

        } catch (Exception ex) {
            // handle error
        }
    }

    @Override
    protected void onDataLoaded() {

        try {
            listNameView = findViewById(R.id.name);
            if (selectedList2 != null) {
                listNameView.setText(selectedList2.getName());
            }

            ImageView barCodeIcon = findViewById(R.id.id_view);
            barCodeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the next activity result as a scan so onActivityResult parses it and
                    // then resets the marker.
                    scanScreenCode = 22;
                    new IntentIntegrator(ActivityAslstAddAssets.this).initiateScan();
                }
            });

            searchField = findViewById(R.id.nameF);
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // A hardware Enter key arrives as IME_NULL with a KeyEvent for both press and
                    // release. Checking ACTION_UP runs the search once per press. Returning true
                    // consumes every editor action, not only this one.
                    if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {

                        if (searchField != null) {

                            ArrayList searchResults = searchAssets(searchField.getText().toString(), null);
                            addResults(searchResults);

                        }
                    }
                    return true;
                }
            });

            this.emptyView = findViewById(R.id.empty_view);
            this.progressView = findViewById(R.id.progress_view);

            this.assets2 = new ArrayList();
            this.adapter3 = new AslstAssetAdapter(this, this.assets2);

            ListView listView = findViewById(R.id.list_view);
            listView.setAdapter(this.adapter3);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Asrec asrec = adapter3.getItem(position);
                    if (asrec != null) {
                        // Tapping a row opens that asset in view mode through openAsset.
                        openAsset(asrec.get_id());
                    }
                }
            });

            try {
                // Suggestions are drawn from every asset returned by assetDao.getAll.
                ArrayList<Asrec> filteredItems = assetDao.getAll();
                searchField = findViewById(R.id.nameF);
                AssetFilterAdapter filterAdapter = new AssetFilterAdapter(this, filteredItems);
                searchField.setAdapter(filterAdapter);
                searchField.setOnItemClickListener(new AssetSuggestionClickListener(this));
            } catch (Exception ignored) {
            }

            // Seeds the list from the intent's assets. Because selected is null, mergeAssets
            // returns at once, and the task simply copies selectedAssets into assets2.
            new AddAssetsTask(selectedAssets, null, "PERFORM_ACTION_ADD_TO_SELECTED_ASSETS").execute();

        } catch (Exception ex) {
            // handle error
        }
    }

    protected void addAsset(Asrec selectedAsset) {

        ArrayList searchResults = new ArrayList();
        searchResults.add(selectedAsset);

        // The single asset takes the same merge path as search results, so an asset whose id is
        // already listed is not added twice.
        new AddAssetsTask(assets2, searchResults, "PERFORM_ACTION_ADD_TO_SELECTED_ASSETS").execute();
    }

    /**
     * adds the result of the search to the finished list
     *
     * @param result the list of results
     */
    private void addResults(ArrayList result) {

        if (!isListEmpty(result)) {

            new AddAssetsTask(assets2, result, "PERFORM_ACTION_ADD_TO_SELECTED_ASSETS").execute();

        } else {
            showMessage("No assets found...");
            // Selecting the old text lets the next typed term replace it.
            searchField.selectAll();
        }
    }

    @Override
    protected void onRecordSelected(Asrec asrec) {
        ArrayList selectedAssets = new ArrayList();
        selectedAssets.add(asrec);

        // Matching is by id, so a different object carrying the same id as asrec is removed too.
        new AddAssetsTask(assets2, selectedAssets, "PERFORM_ACTION_REMOVE_FROM_SELECTED_ASSET").execute();
    }


    // The types specified here are the input data type, the progress type, and the result type
    private final class AddAssetsTask extends AsyncTask<Void, Void, List<Asrec>> {
        private List<Asrec> assets;
        private List<Asrec> selected;
        private String action;

        /**
         * The task is created on the UI thread, so the progress view appears before the background
         * work starts.
         */
        AddAssetsTask(List<Asrec> assets, ArrayList<Asrec> selected, String action) {
            // A copy is taken so the background work never changes the adapter's list.
            this.assets = assets == null ? null : new ArrayList<>(assets);
            this.selected = selected;
            this.action = action;

            int emptyViewDisplay = View.GONE;
            emptyView.setVisibility(emptyViewDisplay);

            int progressViewDisplay = View.VISIBLE;
            progressView.setVisibility(progressViewDisplay);
        }

        @Override
        protected List<Asrec> doInBackground(Void... params) {

            // The result is a fresh list, separate from both the copy and assets2.
            ArrayList<Asrec> finished = new ArrayList<>();
            try {
                switch (action) {
                    case "PERFORM_ACTION_ADD_TO_SELECTED_ASSETS":
                        mergeAssets(ActivityAslstAddAssets.this, assets, selected);   // add the new assets to the list
                        break;
                    case "PERFORM_ACTION_REMOVE_FROM_SELECTED_ASSET":
                        // Each selected asset removes at most the first asset with the same id.
                        // The break leaves the inner loop right after the removal, so the iterator
                        // never goes on over the changed list. Example: assets 3,5,7 with selected
                        // 5 become 3,7.
                        if (!isListEmpty(selected) && !isListEmpty(assets)) {
                            for (Asrec selectedAsset : selected) {
                                for (Asrec asset : assets) {
                                    if (asset.get_id() == selectedAsset.get_id()) {
                                        this.assets.remove(asset);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                }

            } catch (Exception e) {

            }

            // The copy is returned whatever the action, so after an exception the result is the
            // copy as it stood at that point.
            if (!isListEmpty(assets)) {
                finished.addAll(assets);
            }

            return finished;
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected void onPostExecute(List<Asrec> result) {

            try {
                // assets2 is refilled from the result, so removing the last asset empties it
                // and ends in the empty view.
                assets2.clear();
                if (!isListEmpty(result)) {

                    for (Asrec eo : result) {
                        assets2.add(eo);
                        // A cancel stops the refill part way, keeping only the records added so
                        // far.
                        if (isCancelled()) break;
                    }
                }

                // The adapter is told about the new contents only after assets2 is fully refilled.
                adapter3.notifyDataSetChanged();

                if (!isListEmpty(assets2)) {
                    // A non-empty list is passed on through setRecordList; an empty one only shows
                    // the empty view.
                    setRecordList(assets2);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                if (searchField != null) {
                    // Keeps the search text selected so the next entry replaces it.
                    searchField.selectAll();
                }

            } catch (Exception ignored) {
            }

            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to assets, in place, each extra asset whose id is not there yet. The inner scan also
     * covers assets appended earlier in the same call, so repeats within extraAssets are dropped.
     * Example: ids 3,5 with extras 5,7,7 give 3,5,7. When assets is empty, the extras are appended
     * as they are, with no id check.
     */
    static void mergeAssets(ActivityAslstAddAssets activity, List<Asrec> assets, List<Asrec> extraAssets) {

        if (TextUtil.isListEmpty(extraAssets)) return;

        if (!TextUtil.isListEmpty(assets)){

            boolean found;

            for (Asrec extractAsset : extraAssets) {
                found = false;
                for (Asrec asset : assets) {
                    if (asset.get_id() == extractAsset.get_id()) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    assets.add(extractAsset);
                }
            }
        } else {
            assets.addAll(extraAssets);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623951, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The text is selected again on return so that a new search term replaces the old one.
        if (searchField != null) {
            searchField.selectAll();
        }
    }

    @Override
    protected void onViewReady() {

        Aslst selectedList2 = getSelectedList();
        List<Asrec> assetList = getRecords();

        // Both a chosen list and at least one record from getRecords are needed; otherwise only a
        // message is shown.
        if (selectedList2 == null || isListEmpty(assetList)) {
            showMessage("No list or assets selected.");
            return;
        }

        // The target list's id goes into selectedId before confirmMove runs.
        selectedId = selectedList2.getId();

        confirmMove(null);
    }
}
