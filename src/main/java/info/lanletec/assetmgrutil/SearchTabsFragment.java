/*
 * Shows a two-tab search screen, with an asset tab and a location tab, whose pages come from a
 * SearchPagerAdapter built with the query from the fragment arguments. onCreateView inflates the
 * layout and reads the host activity, the query and the starting tab index. onViewCreated then
 * stores the ViewPager in the activity's viewPager field, sets the adapter, selects the stored tab
 * and binds the sliding tab strip to that pager. Exceptions in either step are printed, and the
 * inflated view is still used.
 */
package info.lanletec.assetmgrutil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.android.common.view.SlidingTabLayout;

import java.util.ArrayList;

public class SearchTabsFragment extends Fragment {

    private ActivityParent activity;
    private String searchQuery;
    private int position;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this fragment receive options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.sliding_tabs2, container, false);
        try {
            activity = (ActivityParent) getActivity();
            // With no arguments, getArguments() returns null and the exception is caught, which
            // leaves searchQuery null and position 0.
            searchQuery = getArguments().getString("ARG_SEARCH_QUERY");
            position = getArguments().getInt("ARG_POSITION");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            ArrayList<String> types = new ArrayList<>();
            types.add(activity.getString(R.string.action_search_assets));
            types.add(activity.getString(R.string.action_search_locations));

            activity.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            SearchPagerAdapter sampleAdapter
                    = new SearchPagerAdapter(activity.getSupportFragmentManager(), activity
                    , types, searchQuery);
            activity.viewPager.setAdapter(sampleAdapter);
            // The tab is selected after the adapter is set, so the page exists. Position 0 is the
            // first entry in types.
            activity.viewPager.setCurrentItem(position);

            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
            slidingTabLayout.e();
            // The strip is bound only after the pager has its adapter and its current page.
            slidingTabLayout.setViewPager(activity.viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
