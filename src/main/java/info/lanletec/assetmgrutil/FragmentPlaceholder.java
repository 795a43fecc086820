/*
 * Builds either the home dashboard or the reminders screen inside the hosting ActivityParent,
 * choosing the layout from a menu item that newInstance stores in a static field. For the home
 * item, onCreateView inflates the layout and calls populateMainViews, which fills the menu grids,
 * asset stats and maintenance lists. populateMainViews also starts two background tasks: one
 * computes the total asset value, the other fetches up to ten maintenance entries expiring within
 * five years. Both tasks read through DAOs on the activity and write their results into views
 * found under rootView. Nearly every step sits in a catch that discards the exception, so a
 * failure leaves that section unfilled while the rest still loads.
 */
package info.lanletec.assetmgrutil;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asmtl.vo.Asmtl;

import app.assetdb.AppConstants;
import app.assetdb.AssetContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentPlaceholder extends Fragment {

    /**
     * Non-scrolling vertical manager built in onCreateView for the home item and used by the left
     * maintenance list in populateMainViews, so it must exist before that method runs.
     */
    private LinearLayoutManager maintLayoutManager;
    private ViewGroup rootView;
    ActivityParent mainActivity;
    /**
     * Static, so every instance shares it and each newInstance call overwrites it; if it is null
     * when a view is created, getItemId throws and the fragment gets no view.
     */
    private static MenuItem menuItem;
    /**
     * Set in onCreateView; populateMainViews fills views only when it is true.
     */
    private boolean isHomeMenuMain;

    /**
     * Fragments need a public no-argument constructor to be recreated; all inputs arrive through
     * newInstance instead.
     */
    public FragmentPlaceholder() {}

    /**
     * Hides the card when maintenance is hidden app-wide or when the home-reminder preference is
     * off, which it is by default. Otherwise it wires the stats button and starts the fetch. It
     * needs rootView and mainActivity set, and any exception, including a missing view, is
     * swallowed.
     */
    private void showExpiringMaintenance() {
        try {
            CardView card = rootView.findViewById(R.id.dash_stats_maintenance_expiring_card);
            if (mainActivity.appInfo.isMaintenanceHidden()) {
                card.setVisibility(View.GONE);
            } else {
                if (!mainActivity.prefs.getBoolean(mainActivity.getString(R.string.pref_asset_maint_reminders_show_on_home_key), false)) {
                    card.setVisibility(View.GONE);
                } else {
                    card.setVisibility(View.VISIBLE);

                    TextView statsButton = rootView.findViewById(R.id.asset_maintenance_stats_btn);
                    statsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Null arguments open the full maintenance list with no filter passed.
                            mainActivity.openMaintenanceList(null, null);
                        }
                    });

                    //show upcoming asset maintenance
                    ShowExpiringAssetMaintenanceTask task = new ShowExpiringAssetMaintenanceTask();
                    // The thread pool lets this run alongside the total-value task rather than
                    // queueing behind it on the default serial executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }catch(Exception e){}
    }

    /**
     * Non-static inner class, so it reaches the enclosing fragment's mainActivity and rootView
     * from both threads.
     */
    private class ShowExpiringAssetMaintenanceTask extends AsyncTask<Void, Void, List<Asmtl>> {

        @Override
        protected List<Asmtl> doInBackground(Void... params) {
            List<Asmtl> expiryMaintList = new ArrayList<>();
            try {
                // The window runs from now to the same moment five calendar years ahead, both
                // sides formatted with the shared compact date format.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = AppConstants.formatCompactDate;
                String startDate = sdf.format(calendar.getTime());
                calendar.add(Calendar.YEAR, 5);
                String endDate = sdf.format(calendar.getTime());

                // Filters on the first expiry column that AssetContract lists.
                List<Asmtl> eventResultsList = mainActivity.maintenanceDao.findMaintenancesBetween(AssetContract.maintenanceExpiryDateColumn[0], startDate, endDate);
                // Both names refer to the same list object, so whatever sortMaintenanceByExpiry
                // does to it is what the loop below walks.
                List<Asmtl> eventResultsListSorted = eventResultsList;

                if (!eventResultsList.isEmpty()) {
                    mainActivity.sortMaintenanceByExpiry(eventResultsListSorted);

                    // keep at most ten upcoming entries
                    int count = 0;
                    for (Asmtl maintEvent : eventResultsList) {
                        expiryMaintList.add(maintEvent);
                        count++;

                        // The count is checked after adding, so 25 results stop at exactly 10
                        // while 4 results are all kept; cancellation ends the loop early with a
                        // partial list.
                        if ((count >= 10) || (isCancelled()))
                            break;
                    }

                    if (!expiryMaintList.isEmpty())
                        mainActivity.sortMaintenanceByExpiry(expiryMaintList);
                }
            } catch(Exception e){}
            // After an exception this returns whatever was gathered so far, possibly empty, which
            // onPostExecute shows as the no-records text.
            return expiryMaintList;
        }

        @Override
        protected void onPostExecute(List<Asmtl> expiryList) {
            try {
                TextView noRecordDesc = rootView.findViewById(R.id.stats_no_records_desc);
                if (!mainActivity.isListEmpty(expiryList)) {

                    // One span, auto-measured and never scrolling, so the list takes its full
                    // content height inside the scrolling home page.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, 1) {
                        @Override
                        public boolean isAutoMeasureEnabled() {
                            return true;
                        }

                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };

                    RecyclerView maintExpiryRecyclerView = rootView.findViewById(R.id.stats_maintenance_expiry_recyclerview);
                    // Disabled so drag gestures scroll the outer page instead of this list.
                    maintExpiryRecyclerView.setNestedScrollingEnabled(false);
                    maintExpiryRecyclerView.setLayoutManager(gridLayoutManager);
                    AdapterMainStatsMaintFutureExpire maintStatsAdapter = new AdapterMainStatsMaintFutureExpire(mainActivity, expiryList);
                    maintExpiryRecyclerView.setAdapter(maintStatsAdapter);

                    noRecordDesc.setVisibility(View.GONE);
                } else {
                    noRecordDesc.setVisibility(View.VISIBLE);
                }
            } catch(Exception e){}
        }
    }

    /**
     * The item goes into the static field, not the bundle. The flag is stored under
     * SCROLL_DOWN_KEY and later only decides whether spacing decorations are added to the menu
     * grids.
     */
    public static FragmentPlaceholder newInstance(MenuItem item, boolean isHomeMenuMainItem) {
        menuItem = item;

        FragmentPlaceholder fragment = new FragmentPlaceholder();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SCROLL_DOWN_KEY", isHomeMenuMainItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Any menu id other than home or reminders, a missing menu item, or a failed inflate,
        // leaves this null, so the fragment gets no view.
        rootView = null;

        // This cast sits outside the try, so a host that is not an ActivityParent throws here
        // instead of being swallowed.
        mainActivity = (ActivityParent) getActivity();
        try {
            int selectedId = menuItem.getItemId();
            if (selectedId == R.id.nav_home) {
                rootView = (ViewGroup) inflater.inflate(R.layout.activity_main_new, container, false);
                LinearLayout mainContent = rootView.findViewById(R.id.asset_manager_home_content);
                mainActivity.applyPadding(mainContent);
                isHomeMenuMain = true;

                // Built before populateMainViews because that method assigns it to the left
                // maintenance list.
                maintLayoutManager = new LinearLayoutManager(mainActivity) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                Bundle args = getArguments();
                // A missing bundle or missing key both count as true.
                populateMainViews(args == null || args.getBoolean("SCROLL_DOWN_KEY", true));
            } else if (selectedId == R.id.nav_reminders) {
                rootView = (ViewGroup) inflater.inflate(R.layout.activity_reminders, container, false);
                isHomeMenuMain = false;
                // The reminders screen is not populated here; the activity only gets a reference
                // to its result bar.
                mainActivity.titleView = rootView.findViewById(R.id.record_result_bar);
            }
        }catch(Exception e){}

        try {
            // Runs with rootView possibly null. For the home item, populateMainViews has already
            // made the same call, so it runs twice.
            mainActivity.checkConsent(null, rootView, true);
        }catch(Exception e){}
        return rootView;
    }

    protected void populateMainViews(final boolean scrollDown) {
        if (isHomeMenuMain) {
            // Three columns for the main menu; the variable is reused below for the stats grid.
            int recyclerNumCols = 3;
            RecyclerView mainMenuRecyclerView;
            RecyclerView moreMenuRecyclerView;
            NonScrollingGridLayoutManager menuGridLayoutManager = new NonScrollingGridLayoutManager(mainActivity, recyclerNumCols);
            mainMenuRecyclerView = rootView.findViewById(R.id.main_menu_recyclerview);
            mainMenuRecyclerView.setLayoutManager(menuGridLayoutManager);
            if (scrollDown) {
                mainMenuRecyclerView.addItemDecoration(new GridSpacingDecoration(mainActivity.paddingMedium, true));
            }
            AdapterMainMenu mainMenuAdapter = new AdapterMainMenu(mainActivity);
            mainMenuRecyclerView.setAdapter(mainMenuAdapter);

            mainActivity.getClass();
            moreMenuRecyclerView = rootView.findViewById(R.id.more_main_menu_recyclerview);
            moreMenuRecyclerView.setVisibility(View.VISIBLE);

            NonScrollingGridLayoutManager moreMenuGridLayoutManager = new NonScrollingGridLayoutManager(mainActivity, 2);
            moreMenuRecyclerView.setLayoutManager(moreMenuGridLayoutManager);
            if (scrollDown) {
                moreMenuRecyclerView.addItemDecoration(new GridSpacingDecoration(mainActivity.paddingMedium, true));
            }
            AdapterMainMenuMore moreMenuAdapter = new AdapterMainMenuMore(mainActivity);
            moreMenuRecyclerView.setAdapter(moreMenuAdapter);

            //display total cost or value of assets
            try {
                TextView mainStatsValueTotal = rootView.findViewById(R.id.asset_value_value);
                // totalValue starts as formatted zero, set on the UI thread when the task is
                // built, so if getAll or the computation throws, zero is what gets displayed.
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    String totalValue = String.valueOf(mainActivity.formatCurrency(0.0));
                    @Override
                    protected String doInBackground(Void... arg0) {
                        try {
                            totalValue = String.valueOf(mainActivity.formatCurrency(mainActivity.computeTotalValue(mainActivity.assetDao.getAll())));
                        } catch(Exception e){}
                        return totalValue;
                    }
                    @Override
                    protected void onPostExecute(String result){
                        // Writes into the view captured before the task started.
                        mainStatsValueTotal.setText(result);
                    }
                };
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Example: a phone that is neither tablet width nor a large screen gets 2 columns;
                // any other case gets 3.
                recyclerNumCols = (mainActivity.isTabletWidth() || mainActivity.isLargeScreen()) ? 3 : 2;
                NonScrollingGridLayoutManager statsGridLayoutManager = new NonScrollingGridLayoutManager(mainActivity, recyclerNumCols);
                RecyclerView groupByRecyclerView = rootView.findViewById(R.id.stats_assets_recyclerview);
                groupByRecyclerView.setLayoutManager(statsGridLayoutManager);
                AdapterMainStatsAsset mainStatsAdapter = new AdapterMainStatsAsset(mainActivity);
                groupByRecyclerView.setAdapter(mainStatsAdapter);
            }catch(Exception e){}

            //maintenance reminders
            try {
                // Catches its own exceptions, so a failure there does not skip the reminders block
                // below.
                showExpiringMaintenance();

                LinearLayout maintBtnLayout;
                maintBtnLayout = rootView.findViewById(R.id.dash_stats_maintenance_reminders);
                // The same hidden flag that controls the expiring card also hides this whole
                // reminders block.
                if (mainActivity.appInfo.isMaintenanceHidden()) {
                    maintBtnLayout.setVisibility(View.GONE);
                } else {
                    maintBtnLayout.setVisibility(View.VISIBLE);

                    TextView btnViewAllStats = rootView.findViewById(R.id.stats_maintenance_viewall);
                    btnViewAllStats.setOnClickListener(new ViewAllClickListener(this));

                    RecyclerView groupByRecyclerView = rootView.findViewById(R.id.stats_maintenance_recyclerview);
                    groupByRecyclerView.setNestedScrollingEnabled(false);
                    groupByRecyclerView.setLayoutManager(maintLayoutManager);
                    // The left and right lists use the same adapter class, told apart only by this
                    // boolean.
                    AdapterMainStatsMaint mainStatsAdapter = new AdapterMainStatsMaint(mainActivity, true);
                    groupByRecyclerView.setAdapter(mainStatsAdapter);

                    RecyclerView groupByRecyclerViewRight = rootView.findViewById(R.id.stats_maintenance_recyclerview_right);
                    groupByRecyclerViewRight.setNestedScrollingEnabled(false);
                    SingleColumnGridLayoutManager linearLayoutManagerRight = new SingleColumnGridLayoutManager(mainActivity);
                    groupByRecyclerViewRight.setLayoutManager(linearLayoutManagerRight);
                    AdapterMainStatsMaint mainStatsAdapterRight = new AdapterMainStatsMaint(mainActivity, false);
                    groupByRecyclerViewRight.setAdapter(mainStatsAdapterRight);
                }
            }catch(Exception e){}
        }

        try {
            // Runs even when isHomeMenuMain is false and nothing above was filled.
            mainActivity.checkConsent(null, rootView, true);
        }catch(Exception e){}
    }

    /**
     * Nothing is reloaded here, so the dashboard shows data from when its view was created.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
