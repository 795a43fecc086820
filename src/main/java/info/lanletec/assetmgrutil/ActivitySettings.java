package info.lanletec.assetmgrutil;

import android.os.Bundle;

import info.lanletec.assetmgr.free.R;

/**
 * Hosts the settings screen (SettingsFragment) under the app's toolbar. Opened from the "Settings"
 * tile of the main screen's more menu.
 */
public class ActivitySettings extends ActivityParent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar(getString(R.string.settings_title), true);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
