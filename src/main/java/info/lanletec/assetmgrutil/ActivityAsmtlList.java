/*
 * Shows maintenance records in a paged grid, chosen by a parent asset id, a report item, a search
 * string, or else all records. loadRecords fills records and copies the first page into items2,
 * which the adapter displays. loadedCount marks how far into records the display has reached.
 * LoadMoreTask appends further pages when the grid is scrolled to its end. Long clicks toggle
 * checked records and open an action mode, and onBeforeLoad deletes whatever is checked. items2 is
 * created in onDataLoaded, so it must exist before loadRecords appends to it.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import app.assetdb.AssetContract;
import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ActivityAsmtlList extends ActivityParent {

	/**
	 * records holds the full result of the last loadRecords, and items2 holds the prefix of it
	 * that is currently shown.
	 */
	private ArrayList records;
	private AsmtlAdapter adapter4;
	protected ArrayList items2;
	private GridView gridView;
	private _VOReportsItem reportItem2;
	/**
	 * Index in records of the next record to show; paging stops once it reaches records.size().
	 */
	private int loadedCount = 0;

	private final class LoadMoreTask extends AsyncTask<Void, Void, Void> {

		private ArrayList tempAppend = new ArrayList();

		@Override
		protected Void doInBackground(Void... params) {
			// Stops at the page size or at the end of records. With a page size of 20, 45 records
			// and loadedCount 40, it copies 5 and leaves loadedCount at 45.
			for (int i = 0; i < readItemsPerPagePref()
					&& loadedCount < records.size(); i++) {
				tempAppend.add(records.get(loadedCount));
				loadedCount++;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showBottomLayout();
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The last visible position is captured before the adapter is replaced, so
				// setSelection can return the grid near where the user was.
				int idx = gridView.getLastVisiblePosition();
				for (int i = 0; i < tempAppend.size(); i++) {
					items2.add((Asmtl) tempAppend.get(i));
				}
				adapter4 = new AsmtlAdapter(ActivityAsmtlList.this,
						items2);
				gridView.setAdapter(adapter4);
				gridView.setSelection(idx);
			} catch (Exception e) {

			}
			// Sits outside the try, so the bottom layout is hidden even when appending fails.
			hideBottomLayout();
		}

	}

	@Override
	protected final void onItemsChanged() {
		try {
			onDataLoaded();
			stopRefreshing();
		} catch (Exception e) {
			
		}
	}

	@Override
	protected final void loadRecords(String s) {
		try {
			// Starts empty, so a failed search leaves zero records and the header reads 0 results.
			records = new ArrayList();
			// # construct a temp arrayList matching the search Text
			String infoText = "";
			// With no search text, a parent id takes precedence, then a report item, and otherwise
			// all records are used.
			if (isEmptyOrNull(s)) {
				// reset the list
				if (passedParentId > -1) {
					records = maintenanceDao.findMaintenancesByAscd(passedParentId);
					sortAssetsByDateDesc(records);
					infoText = "Maintenance records for: "
							+ getAssetName(passedParentId);
				} else if (reportItem2 != null) {
					records = new ArrayList(loadMaintenanceItems(reportItem2));
					// Report results are sorted by expiry; the other branches sort by date, newest
					// first.
					Collections.sort(records, new AsmtlExpiryComparator());
					infoText = "Maintenance records expiring"
							+ formatRelativeDay(reportItem2.getLabel());
				} else {
					records = maintenanceDao.loadAll();
					sortAssetsByDateDesc(records);
					infoText = "All maintenance records";
				}
			} else {
				// find the matching searchText
				final ArrayList matches_FromMaintenance = new ArrayList();
				// The search text is wrapped in % on both sides, so it matches anywhere in the
				// description.
				final ArrayList matches = maintenanceDao
						.findMaintenancesByDesc("%" + s + "%");
				final Iterator iter = matches.iterator();

				// compare the loaded record with the searchText
				while (iter.hasNext()) {
					matches_FromMaintenance.add((Asmtl) iter.next());
				}

				// find matching name in asset
				final ArrayList matches_FromAsset = assetDao
						.findAsrecByName("%" + s + "%");
				final Iterator iterA = matches_FromAsset.iterator();
				// For each asset whose name matches, its maintenance records are added unless
				// already present; the contains check depends on how Asmtl defines equality.
				while (iterA.hasNext()) {

					Asrec t = (Asrec) iterA.next();
					// load maintenance records
					ArrayList tempRec = maintenanceDao.findMaintenancesByAscd(t
							.get_id());
					Iterator iterT = tempRec.iterator();
					while (iterT.hasNext()) {
						Asmtl tNext = (Asmtl) iterT.next();
						if (!matches_FromMaintenance.contains(tNext))
							matches_FromMaintenance.add(tNext);
					}
				}

				if (matches_FromMaintenance.size() > 0) {

					records = matches_FromMaintenance;
					infoText = "Showing records with \"" + s
							+ "\" in desc or asset name";

				} else {
					// records keeps the empty list from the start of the method, so nothing is
					// shown.
					showToast(0, "No records found... Try again");
				}
			}
			// Search results are sorted by date here, because the empty-text branches already
			// sorted their own results.
			if (!isEmptyOrNull(s))
				sortAssetsByDateDesc(records);
			// # update the views with results
			updateHeaderText(infoText + " (" + records.size() + " results"
					+ ")", null);

			loadedCount = 0;
			// Copies the first page and restarts the count. With a page size of 20 and 7 records,
			// all 7 are added and loadedCount becomes 7, so scrolling never triggers another load.
			// items2 is appended to here, not cleared.
			for (int i = 0; i < readItemsPerPagePref() && i < records.size(); i++) {
				items2.add((Asmtl) records.get(i));
				loadedCount++;
			}

		} catch (Exception e) {
		}

	}

	private final class ActionModeCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode p1, Menu p2) {

			p1.getMenuInflater().inflate(R.menu.do_delete_undo, p2);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode p1, Menu p2) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode selectedMode,
				MenuItem selectedMenuItem) {
			// Only the undo item starts confirmDelete; any other item is left unhandled.
			if (selectedMenuItem.getItemId() == R.id.Ordmni_undo)
				confirmDelete(1, selectedMode);
			else
				return false;
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode p1) {
			// Clears every check, forgets the mode so the next long click can start a new one, and
			// shows ads again.
			adapter4.clearChecked();
			actionMode = null;
			setAdVisibility(true);
		}

	}

	@Override
	protected final void onBeforeLoad() {

		SparseBooleanArray checkedItems;
		// Keys are record ids, because onPageReady is given asmtl.get_id(). An id with no match
		// makes get(0) throw, and that record is skipped.
		checkedItems = adapter4.getCheckedItems();
		for (int i = 0; i < checkedItems.size(); i++) {
			if (checkedItems.valueAt(i)) {
				Asmtl maint;
				try {
					maint = (Asmtl) maintenanceDao
							.findById(checkedItems.keyAt(i)).get(0);
					if (maint == null)
						continue;
				} catch (RuntimeException e) {
					continue;
				}
				// A failed delete is ignored, and the loop moves on to the next checked record.
				try {
					maintenanceDao
							.deleteMaintenance(maint);
				} catch (Exception e) {
				}
			}
		}

	}

	@Override
	protected final void onDataLoaded() {
		try {
			// Rebinds views and listeners, then starts over with an empty items2 and a new adapter
			// before GridRefreshTask runs.
			setupRefreshLayout(null);
			messageView = findViewById(R.id.customView_notfound_msg);
			adContainer = findViewById(R.id.container_for_ads);
			gridView = findViewById(R.id.assetGrid);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Asmtl asmtl = (Asmtl) gridView
							.getItemAtPosition(position);
					assetId = asmtl.get_id();
					saveSelectedPosition(position);
					// Outside action mode a click opens the record; during selection it toggles
					// the record's check instead.
					if (actionMode == null) {
						showMaintenanceDetails(asmtl);
					} else {
						onPageReady(assetId);
					}
				}
			});
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					Asmtl asmtl = (Asmtl) gridView
							.getItemAtPosition(position);
					assetId = asmtl.get_id();
					onPageReady(assetId);
					return true;
				}
			});
			gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// A threshold of 1 loads more only when the final item is visible. With a
					// count of 20, a last visible position of 19 meets 19 >= 19.
					int threshold = 1;
					int count = gridView.getCount();

					if (scrollState == SCROLL_STATE_IDLE) {
						if (gridView.getLastVisiblePosition() >= count
								- threshold) {
							// No paging happens while records are being selected, or once every
							// record has been shown.
							if (actionMode == null
									&& loadedCount < records.size()) {
								new LoadMoreTask().execute();
							}
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// do nothing

				}
			});

			items2 = new ArrayList();
			adapter4 = new AsmtlAdapter(ActivityAsmtlList.this,
					items2);
			gridView.setAdapter(adapter4);
			new ActivityParent.GridRefreshTask(gridView, adapter4).execute();

		} catch (Exception e) {

		}
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 15 matches the add-new launch in onOptionsItemSelected.
		if (requestCode == 15) {
			if (resultCode == RESULT_OK) {

				loadedCount++;

				// The new record's id comes back in the result extras, defaulting to -1. A missing
				// record throws at get(0) and is only printed.
				int assetId = data.getIntExtra("com.assetmgr.ASSET_ID", -1);
				Asmtl asmtl;
				try {
					asmtl = (Asmtl) maintenanceDao
							.findById(assetId).get(0);
					items2.add(asmtl);
					sortAssetsByDateDesc(items2);
				} catch (RuntimeException e) {
					
					e.printStackTrace();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
		// Runs whatever the result, so the grid is always rebuilt after a returned activity.
		onItemsChanged();
	}

	@Override
	@SuppressLint("InflateParams")
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.asset_grid_view);
		applyPadding(findViewById(R.id.assetGrid));
		setupToolbar(getString(R.string.maint_title), false);
		setImageFilterType(17);
		Intent intent = getIntent();
		// Intent extras are read before onDataLoaded, because loading depends on reportItem2 and
		// passedParentId.
		reportItem2 = intent
				.getParcelableExtra(AssetContract.Extras.KEYS[1]);
		// The id arrives as a string and must be numeric. Without it, passedParentId -1 makes the list
		// fall back to the report item, or else to all records.
		String id = intent.getStringExtra("PARENT_RECORD_ID");
		if (id != null)
			passedParentId = Integer.parseInt(id);
		else
			passedParentId = -1;
		launchFrom(this);
		bindBottomLayout();
		saveSelectedPosition(0);
		handleSearchIntent(getIntent());
		onDataLoaded();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.custom_view_2, menu);
		getMenuInflater().inflate(R.menu.asset_pager_menu_item, menu);
		setupSearchView();
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.asmtl_search_menu_item) {
			showSearchDialog();
		} else if (item.getItemId() == R.id.asmtl_add_menu_item) {
			// Opens the details screen in new-record mode. The parent id is passed as a string, or
			// null when the list has no parent.
			startActivityForResult(new Intent(this, ActivityAsmtlDetails.class).putExtra("com.assetmgr.SCREEN_MODE", "com.assetmgr.NEW")
					.putExtra("PARENT_RECORD_ID", passedParentId > -1 ? String.valueOf(passedParentId) : null), 15);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see the new search rather than the
		// launching intent.
		setIntent(intent);
		setPendingCode("");
		handleSearchIntent(intent);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		setKeyboardAdjustResize();
		checkDropboxResolvingError();
	}

	@Override
	protected final void onPageReady(int position) {
		// Toggles the given record id. The first check starts the action mode and hides ads, and
		// clearing the last check finishes it.
		adapter4.toggleChecked(position);
		boolean hasCheckedItems = adapter4.getCheckedCount() > 0;
		if (hasCheckedItems && actionMode == null) {
			// there are some selected items, start the actionMode
			actionMode = startSupportActionMode(new ActionModeCallback());

			setAdVisibility(false);

		} else if (!hasCheckedItems && actionMode != null) {
			// there no selected items, finish the actionMode
			finishActionMode();

		}
		// The title shows the live count, for example "3 selected".
		if (actionMode != null) {
			actionMode.setTitle(String.valueOf(adapter4.getCheckedCount())
					+ " selected");
		}

	}


}
