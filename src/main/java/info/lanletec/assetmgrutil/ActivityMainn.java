package info.lanletec.assetmgrutil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.assetdb.AssetContract;
import app.assetdb.AssetManagerDbHelper;
import app.assetdb.StorageHelper;
import app.cloudsync.AppSettings;
import app.cloudsync.ErrorDialogCallback;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asfld.vo.Asfld;
import records.RecordDao;

/**
 * The main screen: a drawer with the dashboard (nav_home) and the reminders (nav_reminders), each
 * shown by FragmentPlaceholder once LoadTask has opened the database.
 */
public class ActivityMainn extends ActivityParent implements NavigationView.OnNavigationItemSelectedListener {

    LoadTask loadTask;
    /** The drive of the backup or restore: its index in backup_drives (0 the local drive). */
    int drive;
    /** The restore chooser, and the backup version picked in it. */
    ListView restoreListView;
    Dialog restoreDialog;
    Object selectedItem;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        setupToolbar(getString(R.string.app_name), false);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, findViewById(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        loadTask = new LoadTask();
        loadTask.execute();
        scheduleBackgroundTasks();
    }

    /**
     * Opens the database (the first start creates it with its default rows), then shows the
     * dashboard; a failure offers to try again.
     */
    class LoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                AssetManagerDbHelper.getInstance(ActivityMainn.this).getWritableDatabase();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean opened) {
            if (isFinishing()) {
                return;
            }
            if (opened) {
                showSection(R.id.nav_home);
            } else {
                new AlertDialog.Builder(ActivityMainn.this)
                        .setMessage(R.string.database_open_failed)
                        .setPositiveButton(R.string.retry_button, new StartTaskClickListener(ActivityMainn.this))
                        .setNegativeButton(R.string.quit_button, null)
                        .show();
            }
        }
    }

    /** Shows the drawer item's view in the content frame. */
    void showSection(int itemId) {
        MenuItem item = navigationView.getMenu().findItem(itemId);
        item.setChecked(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, FragmentPlaceholder.newInstance(item, itemId == R.id.nav_home))
                .commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        showSection(item.getItemId());
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Main menu tiles by id: 0 assets, 1 locations, 2 categories, 3 statuses; then free: 4 asset
     * fields, 5 help; paid: 4 lists, 5 maintenance.
     */
    @Override
    void bindMainMenuItem(View itemView, final _VOReportsItem item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean free = appInfo.isFreeApp();
                switch (item.getId()) {
                    case 0:
                        startScreen("ActivityAssetList");
                        break;
                    case 1:
                        startScreen("ActivityAslocList");
                        break;
                    case 2:
                        startScreen("ActivityAscatList");
                        break;
                    case 3:
                        startActivity(new Intent(ActivityMainn.this, ActivityAscatList.class)
                                .putExtra("com.assetmgr.SCREEN_MODE", "Status"));
                        break;
                    case 4:
                        if (!free) {
                            startScreen("ActivityAslstList");
                        } else {
                            // The free app's asset fields tile: a paid feature.
                            showPremiumDialog(getString(R.string.app_main_menu_asset_fields), null);
                        }
                        break;
                    case 5:
                        // The free app's tile 5 is Help, which has no screen.
                        if (!free) {
                            startScreen("ActivityAsmtlList");
                        }
                        break;
                }
            }
        });
    }

    /**
     * "More" tiles by id: (paid) 0 asset fields, 1 reports; 2 backup, 3 restore, 4 share backup;
     * 5 help (paid) or settings (free).
     */
    @Override
    void bindSecondaryMenuItem(View itemView, final _VOReportsItem item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.getId()) {
                    case 0:
                        startScreen("ActivityAsfldList");
                        break;
                    case 1:
                        startScreen("ActivityReports");
                        break;
                    case 2:
                        chooseDrive(500);
                        break;
                    case 3:
                        chooseDrive(600);
                        break;
                    case 4:
                        if (canUseStorage()) {
                            shareBackup();
                        } else {
                            // The grant continues in onRequestPermissionsResult.
                            requestStoragePermission("PERMISSIONS_CONTINUE_SHARE_BACKUP_FILE", 1095);
                        }
                        break;
                    case 5:
                        // Settings in the free app; the paid app's Help has no screen.
                        if (appInfo.isFreeApp()) {
                            startScreen("ActivitySettings");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** Back on the main screen: the shown section is filled again with what changed meanwhile. */
    @Override
    protected void onStart() {
        super.onStart();
        MenuItem shown = navigationView.getCheckedItem();
        if (shown != null) {
            showSection(shown.getItemId());
        }
    }

    /** The paid app's backup (500) and restore (600) ask for the drive; the free app's use the local drive. */
    void chooseDrive(final int mode) {
        if (appInfo.isFreeApp()) {
            startTransfer(mode, 0);
        } else {
            new AlertDialog.Builder(this).setTitle(mode == 500 ? R.string.app_main_menu_backup : R.string.app_main_menu_restore)
                    .setItems(R.array.backup_drives, (dialog, which) -> startTransfer(mode, which)).show();
        }
    }

    /**
     * Backs up or restores on a drive of backup_drives, whose name the end notice gives: the local
     * drive (a restore first picks the version) or a cloud drive, with the client its sign-in made.
     */
    void startTransfer(final int mode, int drive) {
        this.drive = drive;
        driveName = getResources().getStringArray(R.array.backup_drives)[drive];
        setFolderName(getString(R.string.backup_all_records));
        if (drive == 0 && mode == 600) {
            showRestoreChooser();
        } else if (drive == 3 && oneDriveClient.get() == null) {
            // OneDrive signs this screen in first; the transfer follows.
            tokenGiver.login(oneDriveClient, new ErrorDialogCallback<Void>(this) {
                @Override
                public void success(Void result) {
                    new BackupRestoreTask(mode, null).execute();
                }
            });
        } else {
            if (drive == 2) {
                // Keeps the token of a sign-in that an earlier tap started; with none, this one starts it.
                checkDropboxResolvingError();
                dropboxClient = tokenGiver.createDropboxClient();
            }
            new BackupRestoreTask(mode, drive == 0 ? backupVersion() : null).execute();
        }
    }

    /** The Google account chooser that an auth error started (DriveSheetSync): the picked account is kept. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            handleAccountResult(resultCode, data, false);
        }
    }

    /** A restore reloads the dashboard's counts. */
    @Override
    protected void onDataLoaded() {
        if (!isFinishing()) {
            showSection(R.id.nav_home);
        }
    }

    /** Backups of this database version go into a folder named after it ("7"). */
    String backupVersion() {
        return String.valueOf(AssetManagerDbHelper.getInstance(this).getReadableDatabase().getVersion());
    }

    /** The version folders found under the backup's db folder, by name. */
    ArrayList<Object> listBackupVersions() {
        ArrayList<Object> versions = new ArrayList<>();
        try {
            Object[] found = AppSettings.useSaf ? storage.getBackupDocument("db").listFiles() : storage.getBackupDir("db").listFiles();
            for (Object item : found) {
                if (AppSettings.useSaf ? ((DocumentFile) item).isDirectory() : ((File) item).isDirectory()) {
                    versions.add(item);
                }
            }
        } catch (Exception e) {
            // no backup folder: nothing to restore
        }
        Collections.sort(versions, new NameComparator());
        return versions;
    }

    /** The restore chooser: one row per backup version; a tap asks to confirm (ItemSelectListener). */
    void showRestoreChooser() {
        ArrayList<Object> versions = listBackupVersions();
        if (versions.isEmpty()) {
            showMessage(getString(R.string.backup_none_found));
            return;
        }
        restoreListView = new ListView(this);
        restoreListView.setAdapter(new VersionListAdapter(this, versions));
        restoreListView.setOnItemClickListener(new ItemSelectListener(this));
        restoreDialog = new AlertDialog.Builder(this).setTitle(R.string.backup_restore_choose)
                .setView(restoreListView).setNegativeButton(R.string.action_cancel, null).show();
    }

    void confirmRestore() {
        final String version = StorageHelper.getFileName(selectedItem);
        new AlertDialog.Builder(this).setTitle(R.string.app_main_menu_restore)
                .setMessage(getString(R.string.backup_restore_confirm, version))
                .setPositiveButton(R.string.action_ok, (dialog, which) -> new BackupRestoreTask(600, version).execute())
                .setNegativeButton(R.string.action_cancel, null).show();
    }

    /** Offers this version's backup workbook to other apps. */
    void shareBackup() {
        String name = getAppCode() + getBackupFileFormat();
        try {
            Uri uri;
            if (AppSettings.useSaf) {
                uri = storage.getBackupDocument("db").findFile(backupVersion()).findFile(name).getUri();
            } else {
                File file = storage.getDbFile(backupVersion(), name);
                if (!file.exists()) {
                    throw new java.io.FileNotFoundException(file.getPath());
                }
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            }
            Intent share = new Intent(Intent.ACTION_SEND).setType("application/vnd.ms-excel")
                    .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getString(R.string.app_main_menu_share_backup)));
        } catch (Exception e) {
            showMessage(getString(R.string.backup_none_to_share));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1095 && "PERMISSIONS_CONTINUE_SHARE_BACKUP_FILE".equals(getRequestTag())) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareBackup();
            } else {
                showMessage(getString(R.string.backup_permission_denied));
            }
        }
    }

    /**
     * Backs up every table into one workbook in the backup folder of a version (mode 500), pictures
     * copied beside it, or restores a version's workbook and pictures (other modes). The end is
     * reported by the top-level BackupRestoreTask. On a cloud drive the chosen drive's sync moves
     * the workbook, then its transfer of the asset pictures reports the end.
     */
    class BackupRestoreTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        private final int mode;
        private final String version;
        private boolean success;
        private Runnable pictureTransfer;

        BackupRestoreTask(int mode, String version) {
            this.mode = mode;
            this.version = version;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityMainn.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(mode == 500 ? R.string.backup_running : R.string.backup_restoring));
            showDialog(progressDialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (drive != 0) {
                try {
                    success = syncCloud();
                } catch (Exception e) {
                    success = false;
                }
                return null;
            }
            AssetSpreadsheetHandler handler = new AssetSpreadsheetHandler(ActivityMainn.this);
            handler.setExportTask(this);
            String[] pictureFolders = {AssetContract.assetTable[1], AssetContract.categoryTable[1], AssetContract.locationTable[1]};
            try {
                if (handler.createOutputFile(version, 100001, null, false) == null) {
                    return null;
                }
                if (mode == 500) {
                    ArrayList<Asfld> fields = loadFieldList("FIELD_ASREC");
                    fields.addAll(loadFieldList("FIELD_ASMTL"));
                    success = handler.exportAsrecSheet(assetDao.getAll(), false)
                            & handler.exportAscatSheet(categoryDao.findAll())
                            & handler.exportAslocSheet(locationDao.loadAll())
                            & handler.exportAsstaSheet(assetStatusDao.findAll())
                            & handler.exportAsmtlSheet(maintenanceDao.loadAll())
                            & handler.exportAsfldSheet(fields)
                            & handler.exportAslstSheet(aslstDao.findAll())
                            & handler.exportAslsiSheet(new RecordDao(ActivityMainn.this, 0).getAll());
                    for (String folder : pictureFolders) {
                        success &= handler.restoreBackup(folder);
                    }
                } else {
                    success = handler.importFieldPrefs()
                            & handler.importAsrecSheet()
                            & handler.importAscatSheet()
                            & handler.importAslocSheet()
                            & handler.importAsmtlSheet()
                            & handler.importAsstaSheet()
                            & handler.importAslstSheet()
                            & handler.importAslsiSheet();
                    for (String folder : pictureFolders) {
                        success &= handler.backupFile(folder);
                    }
                }
            } catch (Exception e) {
                success = false;
            }
            return null;
        }

        /** The chosen cloud drive's sync backs up (500) or restores the records; its picture transfer waits for onPostExecute. */
        private boolean syncCloud() throws Exception {
            ArrayList<Asfld> fields = loadFieldList("FIELD_ASREC");
            fields.addAll(loadFieldList("FIELD_ASMTL"));
            if (drive == 1) {
                final DriveSheetSync sync = new DriveSheetSync(ActivityMainn.this, getAccountName(), googleToken());
                sync.setListener(this);
                pictureTransfer = () -> sync.startTask(mode, null, null);
                return mode == 500
                        ? sync.exportAssets(assetDao.getAll()) & sync.exportCategories(categoryDao.findAll())
                        & sync.exportLocations(locationDao.loadAll()) & sync.exportStatuses(assetStatusDao.findAll())
                        & sync.exportMaintenanceLog(maintenanceDao.loadAll()) & sync.exportFields(fields)
                        & sync.exportListHeaders(aslstDao.findAll()) & sync.exportListItems(new RecordDao(ActivityMainn.this, 0).getAll())
                        : sync.importFields() & sync.importAssets() & sync.importCategories() & sync.importLocations()
                        & sync.importMaintenanceLog() & sync.importStatuses() & sync.importListHeaders() & sync.importListItems();
            }
            if (drive == 2) {
                final DropboxSync sync = new DropboxSync(this, ActivityMainn.this, dropboxClient);
                pictureTransfer = () -> sync.startDownload(mode, null, null);
                return mode == 500 ? sync.backupAll(assetDao.getAll(), categoryDao.findAll(), locationDao.loadAll(),
                        assetStatusDao.findAll(), maintenanceDao.loadAll(), fields, aslstDao.findAll(), new RecordDao(ActivityMainn.this, 0).getAll())
                        : sync.restoreAll();
            }
            final OneDriveSync sync = new OneDriveSync(this, ActivityMainn.this, oneDriveClient.get());
            pictureTransfer = () -> sync.startDownload(mode, null, null);
            return mode == 500 ? sync.uploadAllLists(assetDao.getAll(), categoryDao.findAll(), locationDao.loadAll(),
                    assetStatusDao.findAll(), maintenanceDao.loadAll(), fields, aslstDao.findAll(), new RecordDao(ActivityMainn.this, 0).getAll())
                    : sync.loadAll();
        }

        /** The token of the Google account picked in the settings; without one the account chooser opens (1010). */
        private String googleToken() {
            try {
                return GoogleAccountCredential.usingOAuth2(ActivityMainn.this, Collections.singleton(DriveScopes.DRIVE))
                        .setSelectedAccountName(getAccountName()).getToken();
            } catch (UserRecoverableAuthIOException e) {
                tokenGiver.showAuthError(e);
            } catch (IOException e) {
                // no token: the sync exports and imports nothing
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (success && pictureTransfer != null) {
                progressDialog.dismiss();
                pictureTransfer.run();
                return;
            }
            runOnUiThread(new info.lanletec.assetmgrutil.BackupRestoreTask(ActivityMainn.this, progressDialog, mode, success,
                    ActivityMainn.this));
        }
    }

    /** Starts one of the app's screens, named as its class is. */
    private void startScreen(String screen) {
        startActivity(new Intent().setClassName(this, "info.lanletec.assetmgrutil." + screen));
    }
}
