/*
 * Builds the settings screen from an XML resource and wires each preference to stored values,
 * dialogs and activities. onCreate reads the host activity and the free/paid flag, loads the XML,
 * then tintIcons walks the tree through initPreferences; list preferences get a change listener
 * there, and every other leaf goes to initPreference, which matches on its key and sets the
 * summary, an intent or a click listener, or disables entries the free version lacks. Click
 * handlers open confirmation dialogs or start activities with request codes 1000, 1001, 1010 and
 * 1095, and onActivityResult refreshes the matching summary. The Preference fields captured during
 * setup are shared with those callbacks and with onResume. Most steps catch and drop any
 * exception, so a failed step leaves that preference as it was.
 */
package info.lanletec.assetmgrutil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.common.AccountPicker;

import app.assetdb.StorageHelper;
import app.cloudsync.AppSettings;
import app.cloudsync.ErrorDialogCallback;
import network.ConnectivityChecker;

// Settings screen: backup/restore, access PIN, notification and about preferences.
public final class SettingsFragment extends PreferenceFragment {
    /**
     * Host activity, cast in onCreate; every listener reads prefs, storage, tokenGiver and the
     * dialog helpers from it, so it must be set before any preference is initialized.
     */
    ActivityParent activity;
    /**
     * Preferences captured by initPreference so later callbacks can rewrite their summaries; each
     * one stays null when its key is absent or when its branch is skipped, as happens in the free
     * version for most of them.
     */
    private Preference googleDrivePref, dropboxPref, folderPref,
            chooserPref, infoPref, ringtonePref, timeoutPref, adsConsentPref;
    /**
     * Package-visible because the OneDrive success callback, an anonymous inner class, updates its
     * summary.
     */
    Preference oneDrivePref;
    /**
     * Read from appInfo in onCreate before the XML is loaded; initPreference checks it for most
     * keys to decide between disabling an entry and wiring it up.
     */
    private boolean isFreeVersion;
    /**
     * Set by newItemChangeListener to the checkbox being toggled; public, so code outside this
     * class can reach it.
     */
    public CheckBoxPreference newItemCheckBox;

    /**
     * Picks the Google account used for Drive backups, or asks for the accounts permission first
     * when it is not yet held.
     */
    Preference.OnPreferenceClickListener googleDriveClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                if (activity.hasPermission(Manifest.permission.GET_ACCOUNTS)) {
                    // Restricts the picker to accounts of type "com.google"; the true argument
                    // makes the picker show even when only one account exists.
                    Intent pickerIntent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null);
                    // Request code 1000 must match the branch in onActivityResult, which passes
                    // the result to handleAccountResult and shows the chosen account name as the
                    // summary.
                    startActivityForResult(pickerIntent, 1000);
                } else {
                    activity.getString(R.string.perm_account);
                    // Request code 2 and the continuation tag go to the activity, which handles
                    // the permission answer itself.
                    activity.requestPermission(Manifest.permission.GET_ACCOUNTS,
                            2,
                            "PERMISSIONS_ACCOUNTS_CONTINUE_GET_ACCOUNT");
                }
            } catch (Exception ignored) {

            }
            return true;
        }
    };
    /**
     * Attached to the EULA preference, not the version preference; shows the EULA dialog on each
     * tap.
     */
    Preference.OnPreferenceClickListener versionClickListener = new Preference.OnPreferenceClickListener() {//EULA

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                EulaDialog dialog = new EulaDialog(activity);
                dialog.show();
            } catch (Exception ignored) {
            }
            return true;
        }
    };
    /**
     * Shown only in the free version inside the EEA or an unknown region; it reopens the ads
     * consent form.
     */
    Preference.OnPreferenceClickListener adsConsentClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            //ask again
            try {
                activity.showConsentForm();
                // A Handler created here runs on the calling thread's looper, so loadConsentForm
                // runs on the UI thread one second after showConsentForm.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.loadConsentForm();
                    }
                }, 1000L);
            } catch (Exception ignored) {

            }
            return true;
        }
    };
    /**
     * Toggles access to the local backup folder: with access granted it offers to remove it,
     * otherwise it asks the activity for storage access. It is attached only when
     * AppSettings.useSaf is set.
     */
    Preference.OnPreferenceClickListener folderClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                {
                    if (activity.storage.isStorageReady()) {//clear storage root
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Confirm Access Removal");
                        builder.setMessage("Remove access to local backup folder?");
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the stored folder URI is what getFolderSummary then
                                // reports as access not granted, so the summary is recomputed
                                // right after.
                                activity.storage.setSafUri(null);
                                folderPref.setSummary(getFolderSummary());
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new CancelRemoveFolderAccessListener());
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // Request code 1095 matches the onActivityResult branch, which refreshes
                        // the folder summary on RESULT_OK and shows a message on RESULT_CANCELED.
                        activity.requestStoragePermission("PERMISSIONS_CONTINUE_SHARE_BACKUP_FILE", 1095);
                    }
                }
            } catch (Exception ignored) {
            }
            return true;
        }
    };
    /**
     * Links or unlinks Dropbox, depending on whether an access token is stored under
     * "access-token".
     */
    Preference.OnPreferenceClickListener dropboxClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                {
                    String accessToken = activity.prefs.getString("access-token", null);
                    // The client is created on every tap, before the token check; with no token
                    // stored this is the only action here, and onResume stores the token and
                    // refreshes the summary once the DROPBOX_RESOLVING_ERROR_KEY flag is set.
                    activity.dropboxClient = activity.tokenGiver.createDropboxClient();
                    if (!activity.isEmptyOrNull(accessToken)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Confirm App Unlink");
                        builder.setMessage("Unlink " + activity.getAppDisplayName() + " from your Dropbox?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After the credentials are cleared, getDropboxSummary reads the
                                // pref again and so shows the not-linked text.
                                activity.tokenGiver.clearDropboxCredentials();
                                dropboxPref.setSummary(getDropboxSummary());
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new CancelUnlinkListener());
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            } catch (Exception ignored) {

            }
            return true;
        }
    };
    /**
     * Signs in to OneDrive or offers to sign out; without a network connection it only shows a
     * message through cancelWithMessage.
     */
    Preference.OnPreferenceClickListener oneDriveClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                if (ConnectivityChecker.isConnected(activity)) {
                    String accessToken = activity.prefs.getString("ONEDRIVE_ACCESS_TOKEN_KEY", null);
                    // Used only by the interactive login; on success the summary is refreshed only
                    // if the shared client reference now holds a client.
                    ErrorDialogCallback<Void> callback = new ErrorDialogCallback<Void>(activity) {
                        // Flow continution callback.
                        @Override
                        public void success(Void result) {
                            if (SettingsFragment.this.activity.oneDriveClient.get() != null) {
                                oneDrivePref.setSummary(getOneDriveSummary());
                            }
                        }
                    };
                    try {
                        if (!activity.isEmptyOrNull(accessToken)) {
                            // A stored OneDrive token means the user is signed in, so the sign-out
                            // confirmation is shown first.
                            confirmOneDriveSignOut();
                        }
                        activity.tokenGiver.getOneDriveClient(activity.oneDriveClient);
                    } catch (UnsupportedOperationException ex) {
                        // An UnsupportedOperationException from getOneDriveClient is the signal to
                        // fall back to interactive login with the callback above.
                        activity.tokenGiver.login(activity.oneDriveClient, callback);
                    }
                } else {
                    activity.cancelWithMessage("No network connection available.", 0);
                }
            } catch (Exception ignored) {
            }
            return true;
        }
    };
    /**
     * Explains Google Drive folder-id caching and asks for confirmation; it is attached only in
     * the paid version.
     */
    Preference.OnPreferenceClickListener cacheIdsClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Cache Google File Ids");
                builder.setMessage("During a Google Drive backup/restore, Asset Manager scans your Google Drive for the app's folders by name, which can take a bit of time, depending on how many files you have on your account. However, this makes sure that the app's backup files and folders are always in the first AssetManager folder of your Google Drive's root folder, even if there is another folder somewhere else by the same name.\n\nFrom version 6.2.0, you can choose to cache folder Ids locally in order to speed up the discovery phase of the backup/restore process. \n\nAfter the copy, please run the Restore from Local Drive process to apply the contents of the files to this version of the app.\n\nTap Confirm to continue.");
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmCopyFromFree();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new CancelCacheIdsListener());
                final AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception ignored) {

            }
            return true;
        }
    };
    /**
     * Lets the user choose between two asset sort orders and stores the choice under the clicked
     * preference's key.
     */
    Preference.OnPreferenceClickListener folderChoiceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                {
                    // Reassigned on each click so the item callback below writes to the preference
                    // that was actually tapped.
                    chooserPref = preference;
                    final String[] choices = {getString(R.string.sort_updated_nl), getString(R.string.sort_created)};
                    String title = getString(R.string.sort_assets_by);
                    String message = getString(R.string.sort_line_one) + getString(R.string.sort_line_two);
                    LinearLayout layout = activity.createTitledView(title, message);
                    int selectedIndex = 0;
                    // Any stored format other than the exact sort_updated_nl string preselects the
                    // second item; e.g. a stored sort_created value, or any unrecognized value,
                    // gives index 1.
                    if (!activity.getBackupFileFormat().equals(activity.getString(R.string.sort_updated_nl))) {
                        selectedIndex = 1;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.sort_assets_by));
                    // The custom title view from createTitledView, holding the title and two
                    // explanatory lines, is what the dialog shows in place of the plain title.
                    builder.setCustomTitle(layout);
                    builder.setSingleChoiceItems(choices, selectedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String key = chooserPref.getKey();
                            String value = choices[which];
                            // The raw choice string is stored, and getFileFormatDescription turns
                            // it into the summary text; the dialog is dismissed by hand because
                            // single-choice items do not close it.
                            activity.prefs.edit().putString(key, value).apply();
                            chooserPref.setSummary(activity.getFileFormatDescription(value));
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new CancelFolderChoiceListener());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception ignored) {
            }
            return true;
        }
    };
    /**
     * First step of copying backup files from the free edition's folder; it is attached only in
     * the paid version on Android versions before Q.
     */
    Preference.OnPreferenceClickListener copyFreeClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                // When no free-edition backup is found, only instructions for a manual copy are
                // shown and no confirmation dialog follows.
                if (!StorageHelper.backupExists(true)) {
                    activity.showMessageDialog("Free Vesion Not Found", "It appears you do not have backup files for the free version of the app to copy from. \n\nIf you have the files stored somewhere else, please use a File Manager of your choice instead to copy folder \"backup\" from \"AssetManagerFree\" to this folder \"MyAssetManager\".");
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Confirm Copy - 1 of 2");
                    builder.setMessage("This will copy backup files from the root folder of the free version (AssetManagerFree), if installed, to the root folder of this version (MyAssetManager).\n\nAfter the copy, please run the \"Restore (Import) from...\" Local Drive process on the Home screen to apply the contents of the files to this version of the app.\n\nTap Confirm to continue.");
                    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmCopyFromFree();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new CancelCopyFreeListener());
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception ignored) {

            }
            return true;
        }
    };

    /**
     * Second confirmation. The actual copy runs in ConfirmCopyFreeListener, and only after this
     * "Yes, copy".
     */
    void confirmCopyFromFree() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Confirm Copy - 2 of 2");
            builder.setMessage("Copy all backup files and folders from the free version? Existing backup files in this version will be overwritten.");
            // ConfirmCopyFreeListener gets the activity, not this fragment.
            builder.setPositiveButton("Yes, copy", new ConfirmCopyFreeListener(activity));
            builder.setNegativeButton(getString(R.string.cancel), new CancelCopyFreeListener());
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * First of two confirmations before every record is deleted. The deletion itself happens only
     * in ConfirmDialogListener.
     */
    Preference.OnPreferenceClickListener deleteClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Confirm Delete - 1 of 2");
                    builder.setMessage("This will delete all records from the app, including:\n\n- assets\n- categories\n- locations\n- statuses\n- maintenance logs\n- lists\n\nUseful when restoring from a shared backup file. Images are NOT deleted. \n\nTap Confirm to continue.");
                    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDeleteAll();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new CancelDeleteListener());
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception ignored) {

            }
            return true;
        }
    };

    /**
     * Second delete confirmation; "Yes, delete" passes this fragment to ConfirmDialogListener, and
     * cancel uses DismissClickListener rather than CancelDeleteListener.
     */
    void confirmDeleteAll() {
        // show another confirmation dialog
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Confirm Delete - 2 of 2");
            builder.setMessage("Delete all app data? ");
            builder.setPositiveButton("Yes, delete", new ConfirmDialogListener(this));
            builder.setNegativeButton(getString(R.string.cancel), new DismissClickListener());
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Opens ActivitySettingsCompanyDetails with request code 1001; when it returns,
     * onActivityResult reloads the details summary whatever the result code is.
     */
    Preference.OnPreferenceClickListener folderFileClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                Intent intent = new Intent(activity, ActivitySettingsCompanyDetails.class);
                startActivityForResult(intent, 1001);
            } catch (Exception ignored) {

            }
            return true;
        }
    };
    /**
     * Lets the user pick a timeout of 15, 25 or 45 and stores the pick as a string under the
     * preference's own key.
     */
    Preference.OnPreferenceClickListener timeoutClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                timeoutPref = preference;
                final String[] choices = {"15", "25", "45"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(getString(R.string.timeout_selector_label));
                // A plain item list closes the dialog as soon as an item is tapped, so no dismiss
                // call is needed; the chosen string is also shown as the summary.
                builder.setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String key = timeoutPref.getKey();
                        String value = choices[which];
                        activity.prefs.edit().putString(key, value).apply();
                        timeoutPref.setSummary(value);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new CancelTimeoutListener());
                AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception ignored) {

            }
            return true;
        }
    };

    /**
     * Matches a leaf preference by key and wires it up; a key that matches no branch leaves the
     * preference unchanged, and a null key throws inside the try, which also leaves it unchanged.
     */
    private void initPreference(Preference pref) {
        try {
            pref.getIcon();
            String key = pref.getKey();
            if (key.equals(getString(R.string.perm_folder_key))) {
                // With SAF in use the folder preference toggles access; otherwise access can only
                // be removed in device settings, so the entry is disabled with a note saying so.
                if (AppSettings.useSaf) {
                    folderPref = pref;
                    folderPref.setSummary(getFolderSummary());
                    folderPref.setOnPreferenceClickListener(folderClickListener);
                } else {
                    pref.setSummary("You can remove storage access in the device settings");
                    pref.setEnabled(false);
                }
            } else if (key.equals(getString(R.string.google_drive_key))) {
                if (isFreeVersion) {
                    showPaidOnly(pref, "Google Drive");
                } else {
                    // Shows the account name stored under the Google Drive key, falling back to
                    // the summary from the XML when none is stored.
                    String tail = activity.prefs.getString(getString(R.string.google_drive_key), null);
                    googleDrivePref = pref;
                    CharSequence summary = tail == null ? googleDrivePref.getSummary() : tail;
                    googleDrivePref.setSummary(summary);
                    googleDrivePref.setOnPreferenceClickListener(googleDriveClickListener);
                }
            } else if (key.equals(getString(R.string.dropbox_key))) {
                if (isFreeVersion) {
                    showPaidOnly(pref, "Dropbox");
                } else {
                    dropboxPref = pref;
                    dropboxPref.setSummary(getDropboxSummary());
                    dropboxPref.setOnPreferenceClickListener(dropboxClickListener);
                }
            } else if (key.equals(getString(R.string.onedrive_key))) {
                if (isFreeVersion) {
                    showPaidOnly(pref, "OneDrive");
                } else {
                    oneDrivePref = pref;
                    // OneDrive's summary comes straight from tokenGiver, the same source
                    // getOneDriveSummary uses later.
                    oneDrivePref.setSummary(activity.tokenGiver.getConnectionSummary());
                    oneDrivePref.setOnPreferenceClickListener(oneDriveClickListener);
                }
            } else if (key.equals(getString(R.string.cache_google_file_ids_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                    pref.setOnPreferenceClickListener(cacheIdsClickListener);
                }
            } else if (key.equals(getString(R.string.sort_assets_by_key))) {
                chooserPref = pref;
                String selected = activity.getBackupFileFormat();
                chooserPref.setSummary(activity.getFileFormatDescription(selected));
                pref.setOnPreferenceClickListener(folderChoiceClickListener);
            } else if (key.equals(getString(R.string.copy_files_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    // From Android Q on, the copy is disabled with manual-copy instructions; only
                    // earlier versions get the copy listener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        pref.setSummary("Not supported for your version of Android. Please use a File Manager of your choice instead to copy folder \"backup\" from \"AssetManagerFree\" to this folder \"MyAssetManager\".");
                        pref.setEnabled(false);
                    } else {
                        pref.setEnabled(true);
                        pref.setOnPreferenceClickListener(copyFreeClickListener);
                    }
                }
            } else if (key.equals(getString(R.string.delete_all_key))) {
                // Delete-all is available in both free and paid versions.
                pref.setOnPreferenceClickListener(deleteClickListener);
            } else if (key.equals(getString(R.string.owner_pref))) {
                // This and the paid-only branches that follow share one pattern: the free version
                // shows the paid_only summary and disables the entry, and the paid version
                // re-enables it, with some branches adding a listener.
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                }
            } else if (key.equals(getString(R.string.zebra_pref))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                }
            } else if (key.equals(getString(R.string.tax_pref))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                }
            } else if (key.equals(getString(R.string.department_pref))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                }
            } else if (key.equals(getString(R.string.value_pref))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                }
            } else if (key.equals(getString(R.string.timeout_pref))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    // With no timeout chosen yet, the summary from XML is kept.
                    CharSequence timeout = activity.prefs.getString(getString(R.string.timeout_pref), null);
                    timeoutPref = pref;
                    timeoutPref.setSummary(timeout == null ? timeoutPref.getSummary() : timeout);
                    timeoutPref.setOnPreferenceClickListener(timeoutClickListener);
                }
            } else if (key.equals(getString(R.string.show_file_filter_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    infoPref = pref;
                    // Tabs in the stored details text become line breaks in the summary, e.g.
                    // "Name\tStreet" shows on two lines; without stored text the XML summary is
                    // kept.
                    String notes = activity.getPreferenceSummary(infoPref);
                    CharSequence summary = notes == null ? infoPref.getSummary() : notes.replace("\t", "\n");
                    infoPref.setSummary(summary.toString());
                    infoPref.setOnPreferenceClickListener(folderFileClickListener);
                }
            } else if (key.equals(getString(R.string.manual_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                }
            } else if (key.equals(getString(R.string.username_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                }
            } else if (key.equals(getString(R.string.title_alert_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                }
            } else if (key.equals(getString(R.string.alert_message_sunset_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                }
            } else if (key.equals(getString(R.string.notification_sound_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    // Falls back to the system default notification sound, so a tone title is
                    // looked up even when the user never picked one.
                    String currentTone = activity.prefs.getString(activity.getString(R.string.notification_sound_key), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
                    ringtonePref = pref;
                    CharSequence label = null;
                    if (currentTone == null) {
                        label = ringtonePref.getSummary();
                    } else {
                        // look up the title of the stored (or default) notification tone
                        try {
                            String tone = activity.prefs.getString(activity.getString(R.string.notification_sound_key), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
                            Uri toneUri = Uri.parse(tone);
                            if (toneUri != null) {
                                // Any failure while looking up the title leaves label null, and
                                // the summary is then cleared.
                                label = RingtoneManager.getRingtone(activity, toneUri).getTitle(activity);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    ringtonePref.setSummary(label);
                    // The picker's result comes back through onActivityResult under request code
                    // 1010.
                    ringtonePref.setOnPreferenceClickListener(ringtoneClickListener);
                }
            } else if (key.equals(getString(R.string.new_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                    // A change listener rather than a click listener, so the access PIN flow can
                    // accept or reject the new checkbox value.
                    pref.setOnPreferenceChangeListener(newItemChangeListener);
                }
            } else if (key.equals(getString(R.string.edit_pin_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.paid_only));
                    pref.setEnabled(false);
                } else {
                    pref.setEnabled(true);
                    pref.setOnPreferenceClickListener(editPinClickListener);
                }
            } else if (key.equals(getString(R.string.version_pref))) {
                // The summary shows the installed versionName from the package info.
                CharSequence versionWith = activity.appInfo.getPackageInfo().versionName;
                pref.setSummary(versionWith);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String header = getString(R.string.whats_new), ver = "v" + activity.appInfo.getPackageInfo().versionName;
                        header = header + " " + ver + "?";
                        // The release notes are passed as HTML to showScrollableDialog, with only
                        // an OK button.
                        activity.showScrollableDialog(header,
                                "<p>v7.6:<br>&#10003; Android 13+ support<br>&#10003; General app maintenance.</p><p>==================<br><b>***IMPORTANT NOTE***</b><br>If backup, restore, or image upload feature does not function as expected, you may need to grant the app access to the root-level <b>Documents</b> folder. You can always reset this access in <b>Settings</b> -> <b>Backup & Restore</b> -> <b>Local Drive</b><br><br><b>***Be sure to take regular backups of your data***</b><br>==================</p><p><b>Why not try Asset Manager (Cloud) today - it gives you more features and benefits such as: <br> <p>&#10003; mobile-friendly Web app<br>&#10003; native Android app<br>&#10003; multi-user environment<br>&#10003; unlimited custom reports<br>&#10003; full stock control (counts, adjustments, purchases, sales, leases)<br>&#10003; access your data anywhere, on any device<br>&#10003; auto-sync/backup - no more manual backups<br>&#10003; and lots more...<br></p><p><b><a href='https://app.vendor.example/account/register'>Sign up for FREE</a>.</b></p><p>==================</p>",
                                getString(R.string.okBtn),
                                null, false, null, null);
                        // Returning false reports the click as not handled, so the framework's
                        // default click handling continues after the dialog opens.
                        return false;
                    }
                });
            } else if (key.equals(getString(R.string.feedback_pref))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The feedback preference opens a mail draft with the app name in the subject;
                // with an intent set, the framework launches it on tap without any listener.
                intent.setData(Uri.parse("mailto:info@vendor.example?subject=" + getString(R.string.app_name) + " Feedback"));
                pref.setIntent(intent);
            } else if (key.equals(getString(R.string.store_pref))) {
                // The intent from createStoreIntent opens the app's store page on tap.
                pref.setIntent(activity.createStoreIntent());
            } else if (key.equals(getString(R.string.eula_key))) {
                pref.setOnPreferenceClickListener(versionClickListener);
            } else if (key.equals(getString(R.string.tos_key))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.vendor.example/about/terms"));
                pref.setIntent(intent);
            } else if (key.equals(getString(R.string.policy_pref))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.vendor.example/about/privacy"));
                pref.setIntent(intent);
            } else if (key.equals(getString(R.string.ads_consent_key))) {
                // Stored in both branches so onResume can refresh it in the free version; in the
                // paid version, or outside the EEA, it is disabled.
                adsConsentPref = pref;
                if (isFreeVersion && ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                    adsConsentPref.setSummary(getAdsConsentSummary());
                    adsConsentPref.setOnPreferenceClickListener(adsConsentClickListener);
                } else {
                    adsConsentPref.setEnabled(false);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Marks a cloud backup entry as paid-only: e.g. tag "Dropbox" gives "Dropbox Backup/Restore is
     * only available in the paid version…". The preference stays enabled, so tapping it opens the
     * paid app's Play Store page through the intent.
     */
    private static void showPaidOnly(Preference pref, String tag) {
        pref.setSummary(tag + " Backup/Restore is only available in the paid version. Tap to buy it now. Thanks!");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.assetmgr"));
        pref.setIntent(intent);
    }

    /**
     * Summary text for the ads consent entry: "NON_PERSONALIZED" becomes "You selected
     * non-personalized ads. Tap to change.", while an empty, null or UNKNOWN status gives an empty
     * string.
     */
    private String getAdsConsentSummary() {
        String status = activity.getConsentStatus();
        if (!activity.isEmptyOrNull(status) && !status.equals(ConsentStatus.UNKNOWN.toString())) {
            return new StringBuilder().append("You selected ").append(status.replace("_", "-").toLowerCase()).append(" ads. Tap to change.").toString();
        } else {
            return "";
        }
    }

    /**
     * Routes an access-PIN setting to the activity; editing the PIN first needs security to be on,
     * otherwise a message is shown, and any other key goes straight to showAccessPinDialog.
     */
    void applyAccessSetting(String key, boolean value) {
        try {
            if (key.equals("com.assetmgr.EDIT") && !activity.isSecurityEnabled()) {
                String body = "Please enable use of PIN first";
                activity.showMessageDialog("Access PIN", body);
            } else {
                activity.showAccessPinDialog(key, value, false);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Opens the system ringtone picker for notification sounds under request code 1010,
     * preselecting the stored tone.
     */
    Preference.OnPreferenceClickListener ringtoneClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                // Show only notification sounds
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                        RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                        "Select Notification Sound");

                // Preselect the stored tone, if any
                String tone = activity.prefs.getString(getString(R.string.notification_sound_key), null);
                if (tone != null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            Uri.parse(tone));
                } else {
                    // The cast picks the Parcelable overload of putExtra; a bare null would match
                    // several overloads and not compile.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            (Uri) null);
                }

                startActivityForResult(intent, 1010);
            } catch (Exception ignored) {
            }
            return true;
        }
    };
    /**
     * Returns false so the checkbox does not take the new value itself; the requested value, e.g.
     * "true" parsed to true, goes to the PIN flow through applyAccessSetting.
     */
    Preference.OnPreferenceChangeListener newItemChangeListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            newItemCheckBox = (CheckBoxPreference) preference;
            applyAccessSetting("com.assetmgr.NEW", Boolean.parseBoolean(value.toString()));
            return false;
        }
    };
    /**
     * Passes the current security flag, so applyAccessSetting either shows the "enable PIN first"
     * message or opens the PIN dialog.
     */
    Preference.OnPreferenceClickListener editPinClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                applyAccessSetting("com.assetmgr.EDIT", activity.isSecurityEnabled());
            } catch (Exception ignored) {

            }
            return true;
        }
    };

    /**
     * Walks the preference tree depth-first: groups are only recursed into, list preferences are
     * set up here, and every other leaf goes to initPreference.
     */
    private void initPreferences(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                initPreferences((PreferenceGroup) preference);
            } else {
                // The try sits inside the loop so one failing preference does not stop setup of
                // its siblings.
                try {
                    if (preference instanceof ListPreference) {
                        ListPreference listPreference = ((ListPreference) preference);
                        // A list with no stored value is set to its first entry so getEntry gives
                        // a summary rather than null.
                        if (listPreference.getValue() == null) {
                            listPreference.setValueIndex(0);
                        }
                        listPreference.setSummary(listPreference.getEntry());
                        // Only the tag length list is flagged as numeric for
                        // PreferenceChangeListener.
                        boolean num = preference.getKey().equals(getString(R.string.tag_length_key));
                        activity.tintDrawableForTheme(listPreference.getIcon());
                        // List preferences never reach initPreference, so a list key added there
                        // would have no effect.
                        listPreference.setOnPreferenceChangeListener(new PreferenceChangeListener(this, num));
                    } else if (preference != null) {
                        initPreference(preference);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The parameters are the request code and result code; each request code matches one of the
     * listeners that started an activity.
     */
    @Override
    public void onActivityResult(int area, int buttons, Intent data) {
        try {
            if (area == 1095) {
                if (buttons == Activity.RESULT_OK) {
                    folderPref.setSummary(getFolderSummary());
                } else if (buttons == Activity.RESULT_CANCELED) {
                    activity.showMessage("You did not pick a backup folder");
                }
            } else if (area == 1010) {
                if (buttons == Activity.RESULT_OK) {
                    // The picked tone URI is saved first, and its title is then read back from the
                    // saved pref for the summary.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        activity.prefs.edit().putString(getString(R.string.notification_sound_key), uri.toString()).apply();
                        CharSequence label = null;
                        // look up the title of the stored (or default) notification tone
                        try {
                            String tone = activity.prefs.getString(activity.getString(R.string.notification_sound_key), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
                            Uri toneUri = Uri.parse(tone);
                            if (toneUri != null) {
                                label = RingtoneManager.getRingtone(activity, toneUri).getTitle(activity);
                            }
                        } catch (Exception ignored) {
                        }
                        ringtonePref.setSummary(label);
                    } else {
                        activity.showMessage("Could not set the selected tone. Please try again.");
                    }
                } else if (buttons == Activity.RESULT_CANCELED) {
                    activity.showMessage("You did not pick a notification tone.");
                }
            } else if (area == 1001) {
                // Runs for any result code, since the details activity may have changed the stored
                // text either way.
                String notes = activity.getPreferenceSummary(infoPref);
                CharSequence summary = notes == null ? infoPref.getSummary() : notes.replace("\t", "\n");
                infoPref.setSummary(summary.toString());
            } else if (area == 1000) {
                // handleAccountResult processes the picker's result first, so getAccountName
                // already reflects the new choice when the summary is set.
                activity.handleAccountResult(buttons, data, false);
                CharSequence currentAccount = activity.getAccountName();
                googleDrivePref.setSummary(currentAccount);
            }
        } catch (Exception ignored) {

        }
        // Outside the try, so the framework always sees the result even when a branch above
        // throws.
        super.onActivityResult(area, buttons, data);
    }

    /**
     * Confirms OneDrive sign-out; "Yes" hands this fragment to SaveConfirmListener, and cancel
     * reuses CancelUnlinkListener.
     */
    void confirmOneDriveSignOut() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Confirm App Signout");
            builder.setMessage("Sign " + activity.getAppDisplayName() + " out of your OneDrive? You will need to enter your username and password again in order to backup to or restore from OneDrive.");
            builder.setPositiveButton("Yes", new SaveConfirmListener(this));
            builder.setNegativeButton(getString(R.string.cancel), new CancelUnlinkListener());
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    String getOneDriveSummary() {
        return activity.tokenGiver.getConnectionSummary();
    }

    /**
     * Reports linked whenever any non-null access-token is stored.
     */
    private String getDropboxSummary() {
        String accessToken = activity.prefs.getString("access-token", null);
        boolean success = accessToken != null;
        return "App " + (success ? "is linked. Tap to unlink." : "is NOT linked. Tap to link.");
    }

    /**
     * Granted or not follows storage.isStorageReady, the same check the folder click listener
     * uses.
     */
    private String getFolderSummary() {
        boolean isGranted = activity.storage.isStorageReady();
        return "Access to backup folder" + (isGranted ? " is granted. Tap to remove access." : " is NOT granted. Tap to grant access.");
    }

    /**
     * The activity and the free/paid flag must be set before the XML is loaded, because tintIcons
     * and initPreference read both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            activity = (ActivityParent) getActivity();
            isFreeVersion = activity.appInfo.isFreeApp();
            addPreferencesFromResource(R.xml.settings);
            tintIcons();
        } catch (Exception ignored) {

        }
    }

    /**
     * Nested preference screens open in their own dialog without a toolbar; this inserts one at
     * the top with the screen's title and a navigation button that dismisses the dialog.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        super.onPreferenceTreeClick(preferenceScreen, preference);
        if (preference instanceof PreferenceScreen) {
            try {
                PreferenceScreen prefScreen = (PreferenceScreen) preference;
                final Dialog dialog = prefScreen.getDialog();
                Toolbar toolbar = null;
                LinearLayout root = null;
                // Above Android M the list's grandparent is tried first, with the list's direct
                // parent as fallback when that view is not a LinearLayout; on M and earlier the
                // direct parent is used.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    try {
                        root = (LinearLayout) dialog.findViewById(android.R.id.list).getParent().getParent();
                        toolbar = (Toolbar) LayoutInflater.from(activity).
                                inflate(R.layout.toolbar, root, false);
                        root.addView(toolbar, 0);
                    } catch (ClassCastException ex) {
                        try {
                            root = (LinearLayout) dialog.findViewById(android.R.id.list).getParent();
                            toolbar = (Toolbar) LayoutInflater.from(activity).
                                    inflate(R.layout.toolbar, root, false);
                            root.addView(toolbar, 0);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    root = (LinearLayout) dialog.findViewById(android.R.id.list).getParent();
                    toolbar = (Toolbar) LayoutInflater.from(activity).inflate(R.layout.toolbar, root, false);
                    root.addView(toolbar, 0);
                }
                // If neither attempt added a toolbar, it is still null here, and the outer catch
                // ends the setup.
                toolbar.setTitle(prefScreen.getTitle());
                toolbar.setNavigationOnClickListener(new DialogDismissClickListener(dialog));

                if (activity.isDarkTheme()) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.background_dark));
                }
            } catch (Exception e) {
            }
        }
        // Returns false whatever the superclass returned.
        return false;
    }

    /**
     * Runs on every return to the screen, including after the Dropbox sign-in flow or the consent
     * form.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            boolean dropboxError = activity.prefs.getBoolean("DROPBOX_RESOLVING_ERROR_KEY", false);
            if (dropboxError) {
                activity.tokenGiver.storeDropboxToken();
                dropboxPref.setSummary(getDropboxSummary());
                // Clearing the flag right after storing the token makes this run only once per
                // flag set.
                activity.prefs.edit().putBoolean("DROPBOX_RESOLVING_ERROR_KEY", false).apply();
            }
            if (isFreeVersion) {
                adsConsentPref.setSummary(getAdsConsentSummary());
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Tints the icons of six top-level sections, then starts the preference setup; initPreferences
     * runs inside the same try, so it runs only after all six lookups succeed.
     */
    protected void tintIcons() {
        try {
            PreferenceScreen screen = getPreferenceScreen();
            Preference temp = screen.findPreference(getString(R.string.ux_pref));
            activity.tintDrawableForTheme(temp.getIcon());
            temp = screen.findPreference(getString(R.string.assets_pref));
            activity.tintDrawableForTheme(temp.getIcon());
            temp = screen.findPreference(getString(R.string.data_pref));
            activity.tintDrawableForTheme(temp.getIcon());
            temp = screen.findPreference(getString(R.string.cloud_local_key));
            activity.tintDrawableForTheme(temp.getIcon());
            temp = screen.findPreference(getString(R.string.about_key));
            activity.tintDrawableForTheme(temp.getIcon());
            temp = screen.findPreference(getString(R.string.access_pin_key));
            activity.tintDrawableForTheme(temp.getIcon());
            initPreferences(screen);
        } catch (Exception ignored) {
        }
    }

    /**
     * Delegates unchanged to the framework's view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Delegates unchanged; this fragment saves no state of its own.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
