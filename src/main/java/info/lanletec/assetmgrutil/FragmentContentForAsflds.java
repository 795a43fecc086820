/*
 * Lists custom field records (Asfld) in a grid and pages them in as the user scrolls. onCreateView
 * inflates the layout and picks a field source from the tab argument. It also builds an adapter
 * over displayedAsflds, stores it on the parent activity, and wires the click and scroll
 * listeners. onViewCreated then starts LoadContentTask, which fills allAsflds and shows a first
 * page of 100. Once scrolling stops at the bottom, LoadMoreDataTask appends further pages. Both
 * tasks share loadedCount, the number of allAsflds entries already taken for display.
 */
package info.lanletec.assetmgrutil;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asfld.vo.Asfld;

import java.util.ArrayList;
import java.util.List;

public class FragmentContentForAsflds extends Fragment {
    private ActivityParent parentActivity;
    private ViewGroup rootView;
    private GridView recordListView;
    private FrameLayout progressContainer;
    private boolean isForAssetMaintenance;
    private String searchQuery;
    private String fieldSource;
    private List<Asfld> allAsflds; // complete list
    private List<Asfld> displayedAsflds; // paged list
    /**
     * Index in allAsflds of the next record to show; both tasks advance it by one per record
     * taken.
     */
    private int loadedCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            parentActivity = (ActivityParent) getActivity();
            String mTabString = getArguments().getString("ARG_TAB_STRING_TEXT");
            searchQuery = getArguments().getString("ARG_SEARCH_QUERY");

            rootView = (ViewGroup) inflater.inflate(R.layout.include_record_list_progress_overlay, container, false);

            parentActivity.setupRefreshLayout(rootView);

            recordListView = rootView.findViewById(R.id.record_list_view);

            allAsflds = new ArrayList<>();
            displayedAsflds = new ArrayList<>();
            loadedCount = 0;

            // Only the title_activity_asfld_list tab gives FIELD_ASREC; any other tab title
            // selects FIELD_ASMTL.
            isForAssetMaintenance = !mTabString.equals(getString(R.string.title_activity_asfld_list));
            fieldSource = isForAssetMaintenance ? "FIELD_ASMTL" : "FIELD_ASREC";

            progressContainer = rootView.findViewById(R.id.generic_progress_container);
            // The adapter is kept on parentActivity, so this fragment's tasks and the activity
            // work with the same instance.
            parentActivity.fieldAdapter = new AdapterAsfldList(parentActivity, R.layout.adapter_asfld_list_view, displayedAsflds, fieldSource);
            recordListView.setAdapter(parentActivity.fieldAdapter);

            // A tap and a long press act alike: the selected record's id is stored on the activity
            // and passed to onPageReady.
            recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    Asfld selectedAsfld = (Asfld) recordListView.getItemAtPosition(position);
                    parentActivity.setSelectedColorId(selectedAsfld.get_id());
                    parentActivity.onPageReady(selectedAsfld.get_id());
                }
            });

            recordListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                    Asfld selectedAsfld = (Asfld) recordListView.getItemAtPosition(position);
                    parentActivity.setSelectedColorId(selectedAsfld.get_id());
                    parentActivity.onPageReady(selectedAsfld.get_id());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

            recordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    int lastItem = recordListView.getCount() - 1;

                    // A page is appended only when scrolling comes to rest with the last row
                    // visible.
                    if (scrollState == SCROLL_STATE_IDLE && recordListView.getLastVisiblePosition() >= lastItem) {
                        // No page is appended while the activity has an action mode open.
                        if (parentActivity.actionMode == null) {
                            // Stops starting new tasks once every record in allAsflds has been
                            // taken.
                            if (loadedCount < allAsflds.size()) {
                                new LoadMoreDataTask().execute();
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
            });
        } catch (Exception ex) {
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The current field values and adapter are handed to the task through its constructor.
        String thisSearchQuery = searchQuery;
        boolean thisIsForAssetMaintenance = isForAssetMaintenance;
        AdapterAsfldList thisRecordListViewAdapter = parentActivity.fieldAdapter;

        new LoadContentTask(thisSearchQuery, thisIsForAssetMaintenance, thisRecordListViewAdapter).execute();
    }

    private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {
        private List<Asfld> mAsfldDataSubListLoadMore = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            parentActivity.showContentLayout();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Copies up to readItemsPerPagePref records starting at loadedCount, stopping early at
            // the end of the list. For example, with 250 records, 100 loaded and a page size of
            // 50, records 100 to 149 are taken and loadedCount becomes 150.
            for (int i = 0; i < parentActivity.readItemsPerPagePref() && loadedCount < allAsflds.size(); i++) {
                mAsfldDataSubListLoadMore.add(allAsflds.get(loadedCount));
                loadedCount++;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The last visible position is read before the list grows, so setSelection can
                // scroll back there after refreshList.
                int lastPosition = recordListView.getLastVisiblePosition();
                for (int i = 0; i < mAsfldDataSubListLoadMore.size(); i++) {
                    displayedAsflds.add(mAsfldDataSubListLoadMore.get(i));
                }
                parentActivity.fieldAdapter.refreshList(displayedAsflds);
                recordListView.setSelection(lastPosition);
            } catch (Exception ex) {
            }
        }
    }

    private class LoadContentTask extends AsyncTask<Void, Void, Void> {
        private String mSearchQuery;
        boolean mIsForAssetMaintenance;
        private AdapterAsfldList mAsfldListViewAdapter;
        private TextView mNoRecordsFound;

        LoadContentTask(String searchQuery, boolean isForAssetMaintenance, AdapterAsfldList recordListViewAdapter) {
            this.mSearchQuery = searchQuery;
            this.mIsForAssetMaintenance = isForAssetMaintenance;
            this.mAsfldListViewAdapter = recordListViewAdapter;
            // The no-records view is looked up here because the constructor runs on the main
            // thread from onViewCreated.
            mNoRecordsFound = rootView.findViewById(R.id.record_list_no_record);
        }

        @Override
        protected void onPreExecute() {
            progressContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                parentActivity.subtitleText = "Showing all custom fields";
                // With a non-empty query, a record is kept only if its asfld_nnam contains the
                // query, ignoring case. With an empty or null query, every record is kept.
                List<Asfld> items = (ArrayList<Asfld>) parentActivity.loadAsfldsFromPrefs(fieldSource, true);
                if (!parentActivity.isEmptyOrNull(mSearchQuery)) {
                    for (Asfld item : items) {
                        if (item.getAsfld_nnam().toLowerCase().contains(mSearchQuery.toLowerCase())) {
                            allAsflds.add(item);
                        }
                    }
                    // The subtitle set above is replaced only when a search filter applies.
                    parentActivity.subtitleText = "Showing fields with "+"\""+mSearchQuery+"\""+" in name";
                }
                else {
                    for (Asfld item : items) {
                        allAsflds.add(item);
                    }
                }

                parentActivity.updateHeaderText(parentActivity.subtitleText, null);
                parentActivity.setRecordList(allAsflds);
                // pageSize is increased by the number of records loaded, not set to it.
                parentActivity.pageSize += allAsflds.size();

            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Show initial page
                for (int i = 0; i < 100 && i < allAsflds.size(); i++) {
                    displayedAsflds.add(allAsflds.get(i));
                    loadedCount++;
                }

                // Update the UI elements
                if (!parentActivity.isListEmpty(displayedAsflds)) {
                    mNoRecordsFound.setVisibility(View.GONE);
                    mAsfldListViewAdapter.notifyDataSetChanged();
                } else {
                    mNoRecordsFound.setText("No records found");
                    mNoRecordsFound.setVisibility(View.VISIBLE);
                }
                // The progress overlay is hidden and refreshing stopped whether or not records
                // were found.
                progressContainer.setVisibility(View.GONE);
                parentActivity.stopRefreshing();
            } catch (Exception ex) {
            }
        }
    }
}
