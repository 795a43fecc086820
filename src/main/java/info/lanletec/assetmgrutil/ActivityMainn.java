package info.lanletec.assetmgrutil;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.assetdb.AssetManagerDbHelper;
import info.lanletec.assetmgr.free.R;

/**
 * The main screen: a drawer with the dashboard (nav_home) and the reminders (nav_reminders), each
 * shown by FragmentPlaceholder once LoadTask has opened the database.
 */
public class ActivityMainn extends ActivityParent implements NavigationView.OnNavigationItemSelectedListener {

    LoadTask loadTask;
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
                        }
                        // TODO(asset fields issue): the free app's paid-feature tile.
                        break;
                    case 5:
                        if (!free) {
                            startScreen("ActivityAsmtlList");
                        }
                        // TODO(help issue): the free app's help.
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
                    case 1:
                        startScreen("ActivityReports");
                        break;
                    default:
                        // TODO(later issues): asset fields, backup, restore, share backup, help,
                        // settings.
                        break;
                }
            }
        });
    }

    /** Starts one of the app's screens, named as its class is. */
    private void startScreen(String screen) {
        startActivity(new Intent().setClassName(this, "info.lanletec.assetmgrutil." + screen));
    }
}
