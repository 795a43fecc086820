/*
 * Handles a change to a list preference. It shows the chosen entry's label as the summary and,
 * when persist is true and the value actually differs, saves the value under the theme key and
 * applies the dark mode setting.
 */
package info.lanletec.assetmgrutil;

import android.preference.ListPreference;
import android.preference.Preference;

final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference lst = (ListPreference)preference;
        CharSequence[] stringArray = lst.getEntryValues();
        int index = 0;

        // The last entry value equal to newValue wins. With no match, index stays 0, so the first
        // entry's label is shown.
        for (int i = 0; i < stringArray.length; i++) {
            if (stringArray[i].equals(newValue.toString())) {
                index = i;
            }
        }

        preference.setSummary(lst.getEntries()[index]);
        if (persist && !((ListPreference)preference).getValue().equals(newValue.toString())) {
            owner.activity.prefs.edit().putString(owner.activity.getString(R.string.settings_theme),
                    newValue.toString()).apply();
            ActivityParent.applyDarkModeSetting(newValue.toString());
        }
        // Returning true lets the preference store the new value itself.
        return true;
    }

    final SettingsFragment owner;
    final boolean persist;

    PreferenceChangeListener(SettingsFragment owner, boolean persist) {
        this.owner = owner;
        this.persist = persist;
    }
}
