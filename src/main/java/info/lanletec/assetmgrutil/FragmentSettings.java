/*
 * Builds the settings screen from the settings XML and wires each preference to its behaviour.
 * onCreate casts the host to ActivityParent, reads whether this is the free build, inflates the
 * XML and calls initPreferences. That walks the tree through bindPreferences and bindPreference,
 * which match each key and, in the free build, disable most paid features with an explanatory
 * summary. Click listeners held in fields open confirmation dialogs, pickers or other activities
 * through the shared host object. Results of started activities come back to onActivityResult,
 * which refreshes the summary of a preference saved in a field during binding;
 * onPreferenceTreeClick adds a toolbar to nested screens, and onResume finishes a pending Dropbox
 * step.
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

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.common.AccountPicker;

import info.lanletec.assetmgr.free.R;
import info.lanletec.integrationutils.DefaultCallback;
import info.lanletec.integrationutils._AppInfo;

/**
 * Every listener and helper reaches the host through activity, so none of them may run before
 * onCreate has assigned it. Most bodies catch Exception and still return true, so a failure leaves
 * the screen unchanged and shows no message.
 */
public class FragmentSettings extends PreferenceFragment {
	/**
	 * Host activity, cast once in onCreate. It supplies prefs, storage, tokenGiver, the OneDrive
	 * and Dropbox client references and the dialog helpers that the listeners and helpers call.
	 */
	ActivityParent activity;
	/**
	 * Reassigned in pinChangeListener to the security checkbox that fired the change; binding
	 * itself never assigns it.
	 */
	public CheckBoxPreference pinEnabledPref;
	/**
	 * Preference references captured by bindPreference when their key is met, so later callbacks
	 * can rewrite their summaries. They stay null when the key is absent or when the free build
	 * skips them; the callbacks that use them run inside try blocks.
	 */
	private Preference accountPref;
	private Preference dropboxPref;
	private Preference localBackupPref;
	Preference onedrivePref;
	private Preference adsConsentPref;
	/**
	 * Read from appInfo in onCreate before the XML is bound. bindPreference uses it to decide
	 * whether paid-only rows are disabled, and onResume uses it to decide whether the ads consent
	 * summary is refreshed.
	 */
	private boolean isFreeVersion;
	/**
	 * companyDetailsPref is refreshed in onActivityResult for request 1001. printImageSizePref is
	 * also reassigned by its click listener to the clicked row before the size list opens.
	 */
	private Preference companyDetailsPref, printImageSizePref;
	/**
	 * fileFormatPref is likewise reassigned on click. notificationTonePref receives the picked
	 * tone's title in onActivityResult for request 1010.
	 */
	private Preference fileFormatPref, notificationTonePref;
	
	/**
	 * Attached only in the paid build. Without the GET_ACCOUNTS permission it asks the host to
	 * request it, passing request code 2 and a tag, and stops there, so the picker does not open
	 * on that tap.
	 */
	Preference.OnPreferenceClickListener accountClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			try {
				if (!activity.hasPermission(Manifest.permission.GET_ACCOUNTS)) {
					activity.requestPermission(Manifest.permission.GET_ACCOUNTS, 2, "PERMISSIONS_ACCOUNTS_CONTINUE_GET_ACCOUNT");
					return true;
				}
				// Offers only accounts of type com.google and always shows the chooser (fourth
				// argument true). Request code 1000 brings the choice back to onActivityResult,
				// which passes it to handleAccountResult and puts the account name into the
				// summary.
				Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] {"com.google"}, true, null, null, null, null);
                startActivityForResult(intent, 1000);
			}
			catch(Exception e) {}
			return true;
		}
	};

	/**
	 * Shows the licence text in an EulaDialog built on the host activity. It returns true, so the
	 * click counts as handled.
	 */
	Preference.OnPreferenceClickListener eulaClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			try {
				EulaDialog eulaDialog = new EulaDialog(activity);
				eulaDialog.show();
			}
			catch(Exception e) {}
			return true;
		}
	};

	/**
	 * Attached only in the free build when the host reports an EEA location. It shows the consent
	 * form at once and then, after a fixed 1000 ms, calls loadConsentForm through a Handler posted
	 * on the calling thread's looper.
	 */
	Preference.OnPreferenceClickListener adsConsentClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			try {
				activity.showConsentForm();
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.loadConsentForm();
					}
				}, 1000);
			}
			catch (Exception e) {}
			return true;
		}
	};

	/**
	 * Toggles access to the chosen local backup folder. When access is held, a confirmation
	 * removes it. Otherwise the host requests storage access under code 1095, the same code
	 * onActivityResult uses to refresh this summary or to report a cancelled pick.
	 */
	Preference.OnPreferenceClickListener localBackupClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			try {	
                if (activity.storage.hasBackupFolderAccess()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Confirm Access Removal");
                    builder.setMessage("Remove access to local backup folder?");
                    builder.setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Passing null as the folder URI removes access. The summary is then
                            // recomputed, so it reads hasBackupFolderAccess again instead of
                            // assuming the new state.
                            activity.storage.setBackupFolderUri(null);
                            localBackupPref.setSummary(localBackupSummary());
                        }
                    });
                    builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else
                    activity.requestStoragePermission("PERMISSIONS_CONTINUE_SHARE_BACKUP_FILE", 1095);
			}
			catch (Exception e) {}
			return true;
		}
	};

	/**
	 * Attached only in the paid build. The Dropbox client reference is refreshed from tokenGiver
	 * on every tap. An unlink confirmation appears only when a token exists; with none, nothing
	 * more happens here, and onResume finishes an auth step when DROPBOX_RESOLVING_ERROR_KEY is
	 * set.
	 */
	Preference.OnPreferenceClickListener dropboxClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			try {
                String api_token = activity.getDropboxAccessToken();
                activity.dropboxClient = activity.tokenGiver.getDropboxClient();
                if (!activity.isEmptyOrNull(api_token)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Confirm App Unlink");
                    builder.setMessage("Unlink " + activity.getAppDisplayName() + " from your Dropbox?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            activity.tokenGiver.unlinkDropbox();
                            // The summary is rebuilt from getDropboxAccessToken after unlinking,
                            // so it reads "NOT linked" once the token is null.
                            dropboxPref.setSummary(dropboxSummary());
                        }
                    });
                    builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
			}
			catch (Exception e) {}
			return true;
		}
	};
	
	/**
	 * Requires a network. Offline, it reports through cancelWithMessage and does nothing else.
	 * Online, a stored token first brings up the sign-out confirmation. requireOneDriveClient runs
	 * straight after, because the dialog does not block. If that throws
	 * UnsupportedOperationException, a client is created, and the callback refreshes the summary
	 * on success.
	 */
	Preference.OnPreferenceClickListener onedriveClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			try {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    String oneDriveAccessToken = activity.prefs.getString("ONEDRIVE_ACCESS_TOKEN_KEY", null);
                    DefaultCallback callback = new DefaultCallback<Void>(activity) {
                        @Override
                        public void success(Void result) {
                            // The summary is refreshed only when the shared client reference was
                            // actually filled in.
                            if (activity.oneDriveClient.get() != null)
                                onedrivePref.setSummary(getOneDriveStatus());
                        }
                    };
                    try {
                        if (!activity.isEmptyOrNull(oneDriveAccessToken))
                            confirmOneDriveSignOut();
                        activity.tokenGiver.requireOneDriveClient(activity.oneDriveClient);
                    }
                    catch (UnsupportedOperationException e) {
                        // no client yet, so create one
                        activity.tokenGiver.createOneDriveClient(activity.oneDriveClient, callback);
                    }
                }
                else
                    activity.cancelWithMessage("No network connection available.", 0);
			}
			catch (Exception e) {}
			return true;
		}
	};

    /**
     * Attached only in the paid build. It shows a long explanatory dialog with Confirm and Cancel
     * buttons, and Cancel just closes it.
     */
    Preference.OnPreferenceClickListener cacheFileIdsClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Cache Google File Ids");
                builder.setMessage("During a Google Drive backup/restore, Asset Manager scans your Google Drive for the app's folders by name, which can take a bit of time, depending on how many files you have on your account. However, this makes sure that the app's backup files and folders are always in the first AssetManager folder of your Google Drive's root folder, even if there is another folder somewhere else by the same name.\n\nFrom version 6.2.0, you can choose to cache folder Ids locally in order to speed up the discovery phase of the backup/restore process. \n\nAfter the copy, please run the Restore from Local Drive process to apply the contents of the files to this version of the app.\n\nTap Confirm to continue.");
                builder.setPositiveButton(getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        confirmCopyFromFree();
                    }
                });
                builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            catch (Exception e) {}
            return true;
        }
    };

    /**
     * Lets the user pick between the xls and xlsx labels from string resources. The stored value
     * is the label itself, written under this preference's own key, so the summary text comes from
     * getFileFormatDescription on that label.
     */
    Preference.OnPreferenceClickListener fileFormatClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            try {
                fileFormatPref = preference;
                final String[] formats = {getString(R.string.pref_backup_restore_file_format_xls), getString(R.string.pref_backup_restore_file_format_xlsx)};
                String title = getString(R.string.pref_backup_restore_file_format_title);
                String description = getString(R.string.pref_backup_restore_file_format_desc) + getString(R.string.pref_backup_restore_file_format_desc_more);
                View view = activity.createTitledView(title, description);
                // Index 0 is pre-selected only when the current format equals the xls label. For
                // example, if getBackupFileFormat returns the xlsx label, or any unexpected
                // string, equals fails and checkedItem is 1.
                int checkedItem = (activity.getBackupFileFormat().equals(activity.getString(R.string.pref_backup_restore_file_format_xls)) ? 0 : 1);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(getString(R.string.pref_backup_restore_file_format_title));
                builder.setCustomTitle(view);
                // Picking a row saves immediately and dismisses the dialog, so there is no OK
                // button and Cancel only closes.
                builder.setSingleChoiceItems(formats, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String key = fileFormatPref.getKey();
                        String defaultPref = formats[which];
                        // apply() writes in the background, so the summary is set from the same
                        // string instead of being read back from prefs.
                        activity.prefs.edit().putString(key, defaultPref).apply();
                        fileFormatPref.setSummary(activity.getFileFormatDescription(defaultPref));
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            catch (Exception e) {}
            return true;
        }
    };

    /**
     * Bound only in paid builds below API 29. It first checks hasFreeVersionBackup(true). If
     * backups exist, this first confirmation leads to confirmCopyFromFree for the second;
     * otherwise a message explains how to copy the files by hand.
     */
    Preference.OnPreferenceClickListener copyFromFreeClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                if (activity.storage.hasFreeVersionBackup(true)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Confirm Copy - 1 of 2");
                    builder.setMessage("This will copy backup files from the root folder of the free version (AssetManagerFree), if installed, to the root folder of this version (MyAssetManager).\n\nAfter the copy, please run the \"Restore (Import) from...\" Local Drive process on the Home screen to apply the contents of the files to this version of the app.\n\nTap Confirm to continue.");
                    builder.setPositiveButton(getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            confirmCopyFromFree();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else
                    activity.showMessageDialog("Free Vesion Not Found", "It appears you do not have backup files for the free version of the app to copy from. \n\nIf you have the files stored somewhere else, please use a File Manager of your choice instead to copy folder \"backup\" from \"AssetManagerFree\" to this folder \"MyAssetManager\".");
            }
            catch (Exception e) {}
            return true;
        }
    };

    /**
     * First of two confirmations. Nothing is deleted here; Confirm only opens confirmDeleteAll.
     */
    Preference.OnPreferenceClickListener deleteAllClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Confirm Delete - 1 of 2");
                builder.setMessage("This will delete all records from the app, including:\n\n- assets\n- categories\n- locations\n- statuses\n- maintenance logs\n- lists\n\nUseful when restoring from a shared backup file. Images are NOT deleted. \n\nTap Confirm to continue.");
                builder.setPositiveButton(getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        confirmDeleteAll();
                    }
                });
                builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            catch (Exception e) {}
            return true;
        }
    };

    /**
     * Opens ActivitySettingsCompanyDetails under request code 1001. On return, onActivityResult
     * rebuilds this summary from getPreferenceSummary whatever the result code is.
     */
    Preference.OnPreferenceClickListener companyDetailsClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                Intent intent = new Intent(activity, ActivitySettingsCompanyDetails.class);
                startActivityForResult(intent, 1001);
            }
            catch (Exception e) {}
            return true;
        }
    };

    /**
     * Offers three fixed sizes, stored as strings under the preference key. For example, tapping
     * the second row stores "25" and shows "25" as the summary. A plain setItems list closes
     * itself on selection, so no dismiss call is needed there.
     */
    Preference.OnPreferenceClickListener printImageSizeClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            try {
                printImageSizePref = preference;
                final String[] sizes = {"15", "25", "45"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(getString(R.string.pref_print_image_size_title));
                builder.setItems(sizes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String key = printImageSizePref.getKey();
                        String defaultPref = sizes[which];
                        activity.prefs.edit().putString(key, defaultPref).apply();
                        printImageSizePref.setSummary(defaultPref);
                    }
                });
                builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            catch (Exception e) {}
            return true;
        }
    };

    /**
     * Returning false rejects the change, so the framework neither toggles nor persists the
     * checkbox. The requested state goes to applyPinSetting in NEW mode, and any change is left to
     * the host's PIN dialog. Unlike the other listeners, this body has no try block.
     */
    Preference.OnPreferenceChangeListener pinChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            pinEnabledPref = (CheckBoxPreference) preference;
            // For a CheckBoxPreference newValue is a Boolean. Going through toString and
            // parseBoolean maps anything other than "true" (case ignored) to false.
            boolean newChecked = Boolean.parseBoolean(newValue.toString());
            applyPinSetting("com.assetmgr.NEW", newChecked);
            return false;
        }
    };

    /**
     * Passes the current security state. applyPinSetting refuses EDIT mode with a message when
     * security is off.
     */
    Preference.OnPreferenceClickListener changePinClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                applyPinSetting("com.assetmgr.EDIT", activity.isSecurityEnabled());
            }
            catch (Exception e) {}
            return true;
        }
    };

    /**
     * Opens the system ringtone picker limited to notification sounds. The saved tone is
     * pre-selected when one exists: it is stored as a URI string and parsed back here. Request
     * code 1010 returns the pick to onActivityResult.
     */
    Preference.OnPreferenceClickListener notificationToneClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Notification Sound");
                String selectedTone = activity.prefs.getString(getString(R.string.pref_notifications_tone_selected_key), null);
                if (selectedTone != null) {
                    Uri uri = Uri.parse(selectedTone);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
                }
                else
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                startActivityForResult(intent, 1010);
            }
            catch (Exception e) {}
            return true;
        }
    };

	/**
	 * Used for the three cloud backup rows in the free build. The row stays enabled with no click
	 * listener. Because onPreferenceTreeClick returns false, the framework starts the attached
	 * ACTION_VIEW intent on tap, opening the store page of the paid app.
	 */
	private void setPaidOnlySummary(Preference pref, String name) {
		pref.setSummary(name + " Backup/Restore is only available in the paid version. Tap to buy it now. Thanks!");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.assetmgr"));
		pref.setIntent(intent);
	}

	/**
	 * Returns an empty string when the status is empty, null or UNKNOWN. Otherwise the status name
	 * is rewritten for display: for example, NON_PERSONALIZED becomes "non-personalized", giving
	 * "You selected non-personalized ads. Tap to change."
	 */
	private String adsConsentSummary() {
	    String selectedValue = activity.getConsentStatus();
        String summary = activity.isEmptyOrNull(selectedValue) || selectedValue.equals(ConsentStatus.UNKNOWN.toString()) ? "" : "You selected " + selectedValue.replace("_", "-").toLowerCase() + " ads. Tap to change.";
	    return summary;
    }

    /**
     * Treats any non-null token as linked.
     */
    private String dropboxSummary() {
        String api_token = activity.getDropboxAccessToken();
        boolean isLinked = (api_token != null);
        return "App " + (isLinked ? "is linked. Tap to unlink." : "is NOT linked. Tap to link.");
    }

    /**
     * Second confirmation for deleting all records. The work behind "Yes, delete" and Cancel is
     * done by listener objects built with this fragment.
     */
    void confirmDeleteAll() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Confirm Delete - 2 of 2");
            builder.setMessage("Delete all app data? ");
            builder.setPositiveButton("Yes, delete", new DeleteAllClickListener(this));
            builder.setNegativeButton(getString(R.string.action_cancel), new DeleteAllCancelListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        catch (Exception e) {}
    }

    /**
     * Second confirmation of the copy, warning that existing backups are overwritten. Both buttons
     * use listener objects constructed with this fragment.
     */
    void confirmCopyFromFree() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Confirm Copy - 2 of 2");
            builder.setMessage("Copy all backup files and folders from the free version? Existing backup files in this version will be overwritten.");
            builder.setPositiveButton("Yes, copy", new CopyFromFreeClickListener(this));
            builder.setNegativeButton(getString(R.string.action_cancel), new CopyFromFreeCancelListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        catch (Exception e) {}
    }

    /**
     * Shown from the OneDrive click listener when a token is stored. The sign-out itself and the
     * cancel path belong to listener objects built with this fragment.
     */
    void confirmOneDriveSignOut() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Confirm App Signout");
            builder.setMessage("Sign " + activity.getAppDisplayName() + " out of your OneDrive? You will need to enter your username and password again in order to backup to or restore from OneDrive.");
            builder.setPositiveButton("Yes", new OneDriveSignOutClickListener(this));
            builder.setNegativeButton(getString(R.string.action_cancel), new OneDriveSignOutCancelListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        catch (Exception e) { activity.getClass(); }
    }

    /**
     * Thin delegate to tokenGiver, used by the OneDrive creation callback to refresh the summary.
     */
    String getOneDriveStatus() {
        return activity.tokenGiver.getOneDriveStatus();
    }

    /**
     * mode is one of the two strings used by the listeners: com.assetmgr.NEW from the enable
     * checkbox and com.assetmgr.EDIT from change-PIN. EDIT with security off shows a message and
     * returns before any dialog. Every other call opens the access PIN dialog with the requested
     * state and false as the third argument.
     */
    void applyPinSetting(String mode, boolean enabled) {
        try {
            if (mode.equals("com.assetmgr.EDIT") && !activity.isSecurityEnabled()) {
                activity.showMessageDialog("Access PIN", "Please enable use of PIN first");
                return;
            }
            activity.showAccessPinDialog(mode, enabled, false);
        }
        catch (Exception e) {}
    }

	/**
	 * Reads the current access on every call, so the summary stays in step after grants and
	 * removals.
	 */
	private String localBackupSummary() {
	    boolean isEnabled = activity.storage.hasBackupFolderAccess();
	    activity.getClass();

        String summary_prefix = "Access to backup folder";
        String summary_suffix = (isEnabled ? " is granted. Tap to remove access." : " is NOT granted. Tap to grant access.");

	    return summary_prefix + summary_suffix;
    }

    /**
     * Depth-first walk of the preference tree: groups are recursed into and leaves are bound.
     * ListPreferences are handled here rather than in bindPreference. A missing value is set to
     * the first entry, the summary shows the chosen entry, the icon is tinted, and a
     * NightModeChangeListener is attached that is told whether this is the night-mode list.
     */
    private void bindPreferences(PreferenceGroup preferenceGroup) {
        for (int p=0; p < preferenceGroup.getPreferenceCount(); p++) {
            Preference pref = preferenceGroup.getPreference(p);
            // PreferenceScreen and PreferenceCategory are both groups, so nested screens are bound
            // up front even though they open later.
            if (pref instanceof PreferenceGroup)
                bindPreferences((PreferenceGroup) pref);
            else {
                try {
                    if (pref instanceof ListPreference) {
                        ListPreference listPreference = (ListPreference) pref;
                        // setValueIndex(0) also persists the first entry's value, so later reads
                        // of that key find it.
                        if (listPreference.getValue() == null)
                            listPreference.setValueIndex(0);
                        listPreference.setSummary(listPreference.getEntry());
                        // Only the night-mode list gets true. A ListPreference without a key
                        // throws here, and the catch skips the rest of its setup.
                        boolean nightModePref = pref.getKey().equals(getString(R.string.pref_night_mode_key));
						activity.tintDrawableForTheme(listPreference.getIcon());
						listPreference.setOnPreferenceChangeListener(new NightModeChangeListener(this, nightModePref));
                    }
                    else if (pref != null)
                        bindPreference(pref);
                }
                catch (Exception e) {}
            }
        }
    }
	
	/**
	 * Matches the leaf's key against string resources in one if-else chain, so at most one branch
	 * runs; keys with no branch stay as the XML defines them. In the free build most feature rows
	 * get the paid-only summary and are disabled. The three cloud rows instead stay tappable
	 * through setPaidOnlySummary. A preference without a key throws on getKey and is skipped by
	 * the catch.
	 */
	private void bindPreference(Preference pref) {
        try {
            pref.getIcon();
			if (pref.getKey().equals(getString(R.string.pref_backup_local_drive_key))) {
				// With scoped storage, the row toggles access to the chosen folder. Without it,
				// the row is shown disabled and points to the device settings.
				if (_AppInfo.useScopedStorage) {
					localBackupPref = pref;
					pref.setSummary(localBackupSummary());
					localBackupPref.setOnPreferenceClickListener(localBackupClickListener);
				}
				else {
					pref.setSummary("You can remove storage access in the device settings");
					pref.setEnabled(false);
				}
			}
			else if (pref.getKey().equals(getString(R.string.pref_user_account_key))) {
				if (isFreeVersion)
					setPaidOnlySummary(pref, "Google Drive");
				else {
					CharSequence username = activity.prefs.getString(getString(R.string.pref_user_account_key), null);
					accountPref = pref;
					// With no saved account name, the summary from the XML is kept.
					accountPref.setSummary(username == null ? pref.getSummary() : username);
					accountPref.setOnPreferenceClickListener(accountClickListener);
				}
			}
            else if (pref.getKey().equals(getString(R.string.pref_user_account_dropbox_key))) {
                if (isFreeVersion)
                    setPaidOnlySummary(pref, "Dropbox");
                else {
                    dropboxPref = pref;
                    dropboxPref.setSummary(dropboxSummary());
                    dropboxPref.setOnPreferenceClickListener(dropboxClickListener);
                }
            }
            else if (pref.getKey().equals(getString(R.string.pref_user_account_onedrive_key))) {
                if (isFreeVersion)
                    setPaidOnlySummary(pref, "OneDrive");
                else {
                    onedrivePref = pref;
                    // Reads the same tokenGiver status that getOneDriveStatus returns.
                    onedrivePref.setSummary(activity.tokenGiver.getOneDriveStatus());
                    onedrivePref.setOnPreferenceClickListener(onedriveClickListener);
                }
            }
			else  if (pref.getKey().equals(getString(R.string.pref_user_account_google_drive_cache_file_ids_key))) {
				if (isFreeVersion) {
					pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
					pref.setEnabled(false);
				} else {
					pref.setEnabled(true);
					pref.setOnPreferenceClickListener(cacheFileIdsClickListener);
				}
			}
            else if (pref.getKey().equals(getString(R.string.pref_backup_restore_file_format_key))) {
                fileFormatPref = pref;
                String defaultPref = activity.getBackupFileFormat();
                fileFormatPref.setSummary(activity.getFileFormatDescription(defaultPref));
                pref.setOnPreferenceClickListener(fileFormatClickListener);
            }
            else if (pref.getKey().equals(getString(R.string.pref_backup_restore_copy_from_free_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else {
                    // From API 29 on, the row is disabled with a hint to copy by hand. Below that,
                    // the copy listener is attached.
                    if (Build.VERSION.SDK_INT >= 29) {
                        pref.setSummary("Not supported for your version of Android. Please use a File Manager of your choice instead to copy folder \"backup\" from \"AssetManagerFree\" to this folder \"MyAssetManager\".");
                        pref.setEnabled(false);
                    }
                    else {
                        pref.setEnabled(true);
                        pref.setOnPreferenceClickListener(copyFromFreeClickListener);
                    }
                }
            }
            else if (pref.getKey().equals(getString(R.string.pref_backup_restore_delete_all_key)))
                pref.setOnPreferenceClickListener(deleteAllClickListener);
            else if (pref.getKey().equals(getString(R.string.pref_show_category_image_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else
                    pref.setEnabled(true);
            }
            else if (pref.getKey().equals(getString(R.string.pref_show_location_image_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else
                    pref.setEnabled(true);
            }
            else if (pref.getKey().equals(getString(R.string.pref_show_barcode_value_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else
                    pref.setEnabled(true);
            }
            else if (pref.getKey().equals(getString(R.string.pref_allow_duplicate_barcode_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else
                    pref.setEnabled(true);
            }
            else if (pref.getKey().equals(getString(R.string.pref_print_use_company_details_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else
                    pref.setEnabled(true);
            }
            else if (pref.getKey().equals(getString(R.string.pref_print_image_size_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else {
                    // With no size chosen yet, the summary from XML is kept.
                    String size = activity.prefs.getString(getString(R.string.pref_print_image_size_key), null);
                    printImageSizePref = pref;
                    printImageSizePref.setSummary(size == null ? printImageSizePref.getSummary() : size);
                    printImageSizePref.setOnPreferenceClickListener(printImageSizeClickListener);
                }
            }
            else if (pref.getKey().equals(getString(R.string.pref_print_company_details_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else {
                    companyDetailsPref = pref;
                    companyDetailsPref.setSummary(activity.getPreferenceSummary(pref));
                    companyDetailsPref.setOnPreferenceClickListener(companyDetailsClickListener);
                }
            }
            else if (pref.getKey().equals(getString(R.string.pref_asset_maint_reminders_allow_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else
                    pref.setEnabled(true);
            }
            else if (pref.getKey().equals(getString(R.string.pref_asset_maint_reminders_show_on_home_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else
                    pref.setEnabled(true);
            }
            else if (pref.getKey().equals(getString(R.string.pref_notifications_vibrate_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else
                    pref.setEnabled(true);
            }
            else if (pref.getKey().equals(getString(R.string.pref_notifications_sound_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else
                    pref.setEnabled(true);
            }
            else if (pref.getKey().equals(getString(R.string.pref_notifications_tone_selected_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else {
                    String selectedTone = activity.getNotificationTonePref();
                    notificationTonePref = pref;
                    // A saved tone shows the title the host resolves for it. With none saved, the
                    // XML summary stays.
                    notificationTonePref.setSummary(selectedTone == null ? pref.getSummary() : activity.getNotificationToneTitle());
                    notificationTonePref.setOnPreferenceClickListener(notificationToneClickListener);
                }
            }
            else if (pref.getKey().equals(getString(R.string.pref_security_settings_enable_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else {
                    pref.setEnabled(true);
                    // This is a change listener, not a click listener, so flipping the checkbox
                    // itself goes through pinChangeListener and can be vetoed.
                    pref.setOnPreferenceChangeListener(pinChangeListener);
                }
            }
            else if (pref.getKey().equals(getString(R.string.pref_security_settings_change_pin_key))) {
                if (isFreeVersion) {
                    pref.setSummary(getString(R.string.pref_enabled_for_paid_only));
                    pref.setEnabled(false);
                }
                else {
                    pref.setEnabled(true);
                    pref.setOnPreferenceClickListener(changePinClickListener);
                }
            }
			else if (pref.getKey().equals(getString(R.string.pref_about_version_key))) {
				// The summary is the installed versionName from the package info.
				pref.setSummary(activity.appInfo.getPackageInfo().versionName);
				// The listener returns false, so the tree click goes on to the fragment. With no
				// intent set on this row, nothing else is started.
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						String title = getString(R.string.title_dialog_whats_new) + " " + activity.getAppLabel() + "?";
						// The body is HTML markup handed to the host's scrollable dialog; each
						// &#10003; entity renders as a check mark.
						String body = "<p>v7.5.2.3:<br>&#10003; Added a few more backup/restore improvements</p>" +
                                "<p>v7.5.2.2:<br>&#10003; Fixed a bug <br>&#10003; Added a setting to remove storage access (Android 10+)</p>" +
                                "<p>v7.5.2.1:<br>&#10003; Fixed backup/restore location access issue for Android 10 and higher, thanks all for your feedback - see note below for more details</p>" +
                                "<p>v7.5.1:<br>&#10003; Added built-in barcode scanner<br>&#10003; See note below about the new backup location<br></p>" +
                                "<p>v7.5:<br>&#10003; Android 11+ support<br>&#10003; Google Sheets v4 support - backup is faster!<br>&#10003; Night mode choices<br>&#10003; More currency symbols<br>&#10003; See custom field types at a glance <br>&#10003; Easier access to print assets to PDF<br>&#10003; New local backup location, see note below<br></p>" +
                                "<p>Also applied bug fixes and general app maintenance.</p>" +
                                "<p>" +
                                "==================<br>" +
                                "<b>***IMPORTANT NOTE***</b><br>" +
                                "If you use the in-app Local Backup feature, please run a full local backup as soon as possible to export your records and images to the new root folder, which is now the top-level, system-managed <b>Documents</b> folder. If prompted, please grant all permissions as instructed. This is to support the user privacy features introduced in Android 10 and higher. <br><br><i>Don't worry, your backup files will remain well-organised like before.</i>" +
                                "<br><br><b>***Be sure to take regular backups of your data***</b><br>" +
                                "==================" +
                                "</p>" +
                                "<p><b>Why not try Asset Manager (Cloud) today - it gives you more features and benefits such as: <br> <p>&#10003; mobile-friendly Web app<br>&#10003; native Android app<br>&#10003; multi-user environment<br>&#10003; unlimited custom reports<br>&#10003; full stock control (counts, adjustments, purchases, sales, leases)<br>&#10003; access your data anywhere, on any device<br>&#10003; auto-sync/backup - no more manual backups<br>&#10003; and lots more...<br></p>" +
                                "<p><b><a href='https://cloud.app-vendor.example/account/register'>Sign up for FREE</a>.</b></p>" +
                                "<p>==================</p>";
						activity.showScrollableDialog(title, body, getString(R.string.action_close), null, false, null, null);
						return false;
					}
				});
			}
			else if (pref.getKey().equals(getString(R.string.pref_about_feedback_key))) {
				// The intent only fires on tap, because neither a click listener nor
				// onPreferenceTreeClick consumes the click; the subject is the app_name string
				// followed by " Feedback".
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("mailto:support@app-vendor.example?subject=" + getString(com.microsoft.onedrivesdk.R.string.app_name) + " Feedback"));
				pref.setIntent(intent);
			}
			else if (pref.getKey().equals(getString(R.string.pref_about_rate_key)))
				pref.setIntent(activity.createStoreIntent());
			else if (pref.getKey().equals(getString(R.string.pref_about_eula_key))) {
				pref.setOnPreferenceClickListener(eulaClickListener);
			}
			else if (pref.getKey().equals(getString(R.string.pref_about_tos_key))) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.app-vendor.example/about/terms"));
				pref.setIntent(intent);
			}
			else if (pref.getKey().equals(getString(R.string.pref_about_privacy_key))) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.app-vendor.example/about/privacy"));
				pref.setIntent(intent);
			}
            else if (pref.getKey().equals(getString(R.string.pref_about_ads_consent_key))) {
                // The reference is kept in every build, because onResume refreshes it in the free
                // build. Outside the free build, or outside the EEA, the row is disabled.
                adsConsentPref = pref;
				if (isFreeVersion && activity.isRequestLocationInEea()) {
                    adsConsentPref.setSummary(adsConsentSummary());
                    adsConsentPref.setOnPreferenceClickListener(adsConsentClickListener);
                }
                else
                    adsConsentPref.setEnabled(false);
            }
        }
        catch (Exception e) { activity.getClass(); }
    }

	/**
	 * Tints the icons of the top-level preference groups and binds all
	 * preferences of the screen.
	 */
	protected void initPreferences() {
        // The six group lookups share one try with bindPreferences. If any group key is missing,
        // getIcon throws on null and no preference is bound at all.
        try {
            PreferenceScreen screen = getPreferenceScreen();
            Preference pref = screen.findPreference(getString(R.string.pref_cloud_backup_restore_key));
            activity.tintDrawableForTheme(pref.getIcon());
			pref = screen.findPreference(getString(R.string.pref_user_locale_key));
            activity.tintDrawableForTheme(pref.getIcon());
			pref = screen.findPreference(getString(R.string.pref_list_settings_key));
            activity.tintDrawableForTheme(pref.getIcon());
            pref = screen.findPreference(getString(R.string.pref_barcode_print_settings_key));
            activity.tintDrawableForTheme(pref.getIcon());
            pref = screen.findPreference(getString(R.string.pref_asset_maint_reminders_settings_key));
            activity.tintDrawableForTheme(pref.getIcon());
            pref = screen.findPreference(getString(R.string.pref_security_settings_key));
            activity.tintDrawableForTheme(pref.getIcon());
            // Binding runs last, after the group icons are tinted, and covers the whole screen,
            // including the groups just tinted.
            bindPreferences(screen);
        }
        catch (Exception e) { activity.getClass(); }
	}

	/**
	 * A nested PreferenceScreen opens as its own Dialog with no action bar. So a toolbar is
	 * inflated from settings_toolbar and inserted as the first child of the layout above the list.
	 * The method returns false whether or not a screen was handled, so the framework goes on to
	 * start any intent attached to the clicked preference.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
		super.onPreferenceTreeClick(preferenceScreen, preference);
		if (preference instanceof PreferenceScreen) {
		    PreferenceScreen subScreen = (PreferenceScreen) preference;
			try {
                final Dialog dialog = subScreen.getDialog();
                Toolbar toolbar = null;
                // Above API 23 the list's grandparent is tried first. A ClassCastException there
                // means that ancestor is not a LinearLayout, so the direct parent is used instead.
                if (Build.VERSION.SDK_INT > 23) {
                    try {
                        LinearLayout root = (LinearLayout) dialog.findViewById(android.R.id.list).getParent().getParent();
                        toolbar = (Toolbar) LayoutInflater.from(activity).inflate(R.layout.settings_toolbar, root, false);
                        root.addView(toolbar, 0); // insert at top
                    } catch (ClassCastException e) {
                        try {
                            LinearLayout root = (LinearLayout) dialog.findViewById(android.R.id.list).getParent();
                            toolbar = (Toolbar) LayoutInflater.from(activity).inflate(R.layout.settings_toolbar, root, false);
                            root.addView(toolbar, 0); // insert at top
                        }
                        catch (Exception e1) {}
                    }
                }
                else {
                    LinearLayout root = (LinearLayout) dialog.findViewById(android.R.id.list).getParent();
                    toolbar = (Toolbar) LayoutInflater.from(activity).inflate(R.layout.settings_toolbar, root, false);
                    root.addView(toolbar, 0); // insert at top
                }
				// If neither ancestor worked, toolbar is still null. This call then throws, and
				// the catch leaves the screen without a toolbar.
				toolbar.setTitle(subScreen.getTitle());
				// The navigation listener gets the dialog so the toolbar's back arrow can act on
				// this nested screen.
				toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this, dialog));
                // In a dark theme the toolbar background is set to the platform's dark background
                // colour.
                if (activity.isDarkTheme())
                    toolbar.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.background_dark));
			}
            catch (Exception e) {}
		}
		return false;
	}

	/**
	 * Dispatches on the request codes the listeners used: 1000 account, 1095 backup folder, 1001
	 * company details and 1010 notification tone. super runs afterwards for every code, including
	 * after a caught exception.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 1000) {
                activity.handleAccountResult(resultCode, data, false);
                accountPref.setSummary(activity.getAccountName());
            }
            else if (requestCode == 1095) {
                // For 1095 only RESULT_OK and RESULT_CANCELED are acted on; any other result code
                // does nothing here.
                if (resultCode == Activity.RESULT_OK)
                    localBackupPref.setSummary(localBackupSummary());
                else if (resultCode == Activity.RESULT_CANCELED)
                    activity.showMessage("You did not pick a backup folder");
            }
            else if (requestCode == 1001)
                companyDetailsPref.setSummary(activity.getPreferenceSummary(companyDetailsPref));
            else if (requestCode == 1010) {
                if (resultCode == Activity.RESULT_OK) {
                    // The picked tone is stored as a URI string under the same key the tone
                    // listener reads to pre-select it. A null URI leaves the old value and asks
                    // the user to try again.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        activity.prefs.edit().putString(getString(R.string.pref_notifications_tone_selected_key), uri.toString()).apply();
                        notificationTonePref.setSummary(activity.getNotificationToneTitle());
                    }
                    else
                        activity.showMessage("Could not set the selected tone. Please try again.");
                }
                else if (resultCode == Activity.RESULT_CANCELED)
                    activity.showMessage("You did not pick a notification tone.");
            }
        }
        catch (Exception e) {}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Order matters here. activity and isFreeVersion must be set before initPreferences, because
	 * bindPreference reads both, and the XML must be inflated before any preference can be found.
	 * If the host is not an ActivityParent, the cast throws and the screen stays empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        try {
            activity = (ActivityParent) getActivity();
            isFreeVersion = activity.appInfo.isFreeVersion();
            addPreferencesFromResource(R.xml.settings);
            initPreferences();
        }
        catch (Exception e) {}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The Dropbox flag is cleared only after completeDropboxAuth and the summary refresh succeed.
	 * So the step runs once per set flag, and if either throws, the flag stays set and the step
	 * runs again on the next resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
        try {
            if (activity.prefs.getBoolean("DROPBOX_RESOLVING_ERROR_KEY", false)) {
                activity.tokenGiver.completeDropboxAuth();
                dropboxPref.setSummary(dropboxSummary());
                activity.prefs.edit().putBoolean("DROPBOX_RESOLVING_ERROR_KEY", false).apply();
            }
            // Refreshing here picks up a consent status changed through the consent form while
            // this screen was in the background.
            if (isFreeVersion)
                adsConsentPref.setSummary(adsConsentSummary());
        }
        catch (Exception e) {}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
