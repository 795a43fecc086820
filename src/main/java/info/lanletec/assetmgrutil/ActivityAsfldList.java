/*
 * Hosts two tabs, the asset fields and the maintenance fields. Each time a tab is selected, a new
 * FragmentContentForAsflds is swapped in, and the tab's title tells it which set to show.
 */
package info.lanletec.assetmgrutil;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;

import info.lanletec.assetmgr.free.R;

/** The asset fields and the maintenance fields, a tab each (the paid build's Asset fields tile). */
public class ActivityAsfldList extends ActivityParent implements TabLayout.OnTabSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asfld_list);
        setupToolbar(getString(R.string.title_activity_asfld_list), false);
        TabLayout tabs = findViewById(R.id.asfld_tabs);
        // The listener is added before the tabs. TabLayout selects the first tab added, and that
        // selection is what loads the first fragment.
        tabs.addOnTabSelectedListener(this);
        // FragmentContentForAsflds shows the maintenance fields under any title but the first.
        tabs.addTab(tabs.newTab().setText(R.string.title_activity_asfld_list));
        tabs.addTab(tabs.newTab().setText(R.string.app_main_menu_maintenance));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Bundle args = new Bundle();
        // Both tabs are given text, so getText is not null here.
        args.putString("ARG_TAB_STRING_TEXT", tab.getText().toString());
        FragmentContentForAsflds fragment = new FragmentContentForAsflds();
        fragment.setArguments(args);
        // replace keeps a single fragment in the container; switching back to a tab builds a new
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.asfld_list_container, fragment).commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
