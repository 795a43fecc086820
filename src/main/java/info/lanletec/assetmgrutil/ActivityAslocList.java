/*
 * Shows locations in a paged grid and routes taps, selections, pickers and scan results into
 * location and asset changes. loadRecords fills the sorted locations list from a search, from the
 * children of a passed parent, or from the top level, and copies the first page into locationList;
 * LoadMoreTask appends the next page when the grid is scrolled to its end. A tap opens an options
 * dialog; a long tap toggles a selection and starts an action mode whose delete leads, through
 * onBeforeLoad, to onSelect, which removes each selected location. Picker callbacks set
 * selectedId, and onActivityResult handles added locations and barcode scans.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import app.location.LocationDaoException;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ActivityAslocList extends ActivityParent implements FragmentDialogTreeView.TreeViewSelectionListener {

	private GridView gridView;
	/**
	 * locations holds the full sorted result of loadRecords, and locationList holds the part shown
	 * in the grid; loadedCount is the index in locations of the next item to show.
	 */
	private ArrayList locations;	
	protected ArrayList locationList;
	private AssetListAdapter adapter2;	
	private int loadedCount = 0;

	@Override
	protected void onItemsChanged() {
		try {
			// onDataLoaded rebuilds the listeners, an empty locationList and a new adapter, then
			// starts GridRefreshTask.
			onDataLoaded();
			stopRefreshing();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onSelect(int id) {
		try {
			// If the lookup has no element, the exception is caught and nothing is changed.
			Asloc moved = (Asloc) locationDao.findById(id).get(0);
			// Children and assets are reparented only when deleteLocation reports at least one row
			// removed.
			if (moved != null && locationDao.deleteLocation(moved) > 0) {
				// Move child locations and assets up to the top level
				for(Asloc location : (ArrayList<Asloc>) locationDao.findLocationsByLcod(id)){
					// An lcod of 0 is what the top-level query matches (asloc_lcod null or 0), so
					// these rows show up there.
					location.setAslocLcod(0);
					locationDao.updateLocation(location);
				}
				for(Asrec record : (ArrayList<Asrec>) assetDao.findAsrecByLcod(id)){
					record.setAsrec_lcod(0);
					assetDao.updateAsrec(record);
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void loadRecords(String searchQuery) {
		try {
			Intent intent = getIntent();
			// A caller code of 67 makes this screen list the children of the location passed in
			// ASSET_ID.
			int caller = intent.getIntExtra("com.assetmgr.PASSED_IN_REQUEST_CODE", 0);
			String text;
			if(!isEmptyOrNull(searchQuery)){
				// Escape quotes for the SQL where clause
				String escaped = searchQuery.replace("'", "''");
				String where = " _id != 0 and (asloc_name like '%"+escaped+"%' or asloc_brcd like '%"+escaped+"%')"; 
				locations = locationDao.findLocationsWhere(where);
				text = "Showing locations with \""+searchQuery+"\" in name or barcode";
			}else if(caller == 67){
				// Both fields get the parent id, or -1 when the extra is missing.
				passedParentId = assetId = getIntent().getIntExtra("com.assetmgr.ASSET_ID", -1);
				locations = locationDao.findLocationsByLcod(assetId);
				text = "Sub-locations of "+((Asloc) locationDao.findById(passedParentId).get(0)).getAslocName();
			}else{
				String where = " _id != 0 and (asloc_lcod is null or asloc_lcod = 0)"; 
				locations = locationDao.findLocationsWhere(where);
				text = "Showing top level locations";
			}
			// Sorting happens before paging, so the first page holds the first items in comparator
			// order.
			Collections.sort(locations, new AslocComparator());
			updateHeaderText(text+" ("+locations.size()+" results)", null);
			loadedCount = 0;
			// If the preference is 20 and there are 45 locations, this copies 20 and sets
			// loadedCount to 20; LoadMoreTask later takes 20–39 and then 40–44.
			for (int i = 0; i < readItemsPerPagePref(); i++) {
				if(i < locations.size()){
					locationList.add((Asloc)locations.get(i));
					loadedCount++;
				}else break;
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onBeforeLoad(){
		// Selections are keyed by location id, because onPageReady is given asloc ids, so each
		// true key is looked up and deleted through onSelect.
		SparseBooleanArray selected = adapter2.getSelectedItems();
		 for (int i = 0; i < selected.size(); i++) {
	        if (selected.valueAt(i)) {
	        	try {
					onSelect(((Asloc) locationDao.findById(selected.keyAt(i)).get(0)).getAslocId());
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	    }
	}
	
	@Override
	protected void onDataLoaded() {
		try {
			setupRefreshLayout(null);
			messageView = findViewById(R.id.errorView);
			adContainer = findViewById(R.id.adView);
			gridView = findViewById(R.id.gridView);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {;
						// Outside action mode a tap sets assetId and the path and shows the
						// options; inside action mode it toggles the selection instead.
						Asloc asloc = (Asloc) gridView.getItemAtPosition(position);  
						assetId = asloc.getAslocId();
						setPath(asloc.getAslocName());
						saveSelectedPosition(position);
						if (actionMode == null) {
							ArrayList<String> actionList = new ArrayList<String>();
							actionList.add(getString(R.string.sub_asset_list));
							actionList.add(getString(R.string.edit));
							actionList.add(getString(R.string.move_to));
							actionList.add(getString(R.string.set_list));
							actionList.add(getString(R.string.create_list));
							actionList.add(getString(R.string.make_copy));
							actionList.add(getString(R.string.quick_move));
							actionList.add(getString(R.string.send_email));
							if(!prefs.getBoolean(getString(R.string.is_phone), false)){
								actionList.remove(getString(R.string.call)); 
								actionList.remove(getString(R.string.send_sms));
							}
							Object[] objectAray = actionList.toArray();
						    // Arrays.copyOf with String[].class turns the Object[] into the
						    // String[] that setItems needs.
						    String[] actions = Arrays.copyOf(objectAray, objectAray.length, String[].class);
						    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAslocList.this);
						    try {
								builder.setTitle("Options for "+((Asloc) locationDao.findById(assetId).get(0)).getAslocName());
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						    // The listener is given the same array that the dialog shows.
						    builder.setItems(actions, new LocationOptionsListener(ActivityAslocList.this, actions));
						    builder.show();
						}else{
							onPageReady(assetId);
						}
	            }
	        });
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3) {
					// The location id, not the grid position, is passed, so adapter2 keys its
					// selections by id.
					Asloc asloc = (Asloc) gridView.getItemAtPosition(position);  
					assetId = asloc.getAslocId();
					onPageReady(assetId);
					return true;
				}
			});
			gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
		        @Override
		        public void onScrollStateChanged(AbsListView view, int scrollState) {
		            // With a threshold of 1, loading starts once the scroll is idle and the last
		            // item is visible: for a count of 20, that is position 19.
		            int threshold = 1;
		            int count = gridView.getCount();
		            if (scrollState == SCROLL_STATE_IDLE) {
		                if (gridView.getLastVisiblePosition() >= count - threshold) {
		                	// No page is loaded while items are selected, and none once every
		                	// location has been copied.
		                	if(actionMode == null && loadedCount < locations.size()){
		                		new LoadMoreTask().execute();
		                    }
		                }
		              }
		          }
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		          }
		      });
			// A new list and adapter on each call drop the items shown before.
			locationList = new ArrayList();
			adapter2 = new AssetListAdapter(ActivityAslocList.this, locationList);
        	gridView.setAdapter(adapter2);	   
        	ImageView barcodeButton = findViewById(R.id.barcode_scanner_button);
        	barcodeButton.setOnClickListener(new View.OnClickListener() {
	        	 public void onClick(View v) {
	        		 setRequestTag(null);        		 
	        		 startBarcodeScan(null);
	        		 // onActivityResult reads scanScreenCode to decide whether a result is a barcode
	        		 // scan, so it is set when the scan starts.
	        		 ActivityAslocList.this.scanScreenCode = getScreenCode();
	         	 }
        	});
        	initScanButton(barcodeButton);
			// GridRefreshTask gets the grid and the adapter that were just attached.
			GridRefreshTask task = new GridRefreshTask(gridView, adapter2);
        	task.execute();
		} catch (Exception e) {
		}
	}

	@Override
	public void onStatusSelected(Assta status) {
		// Picks of a status, asset or category only record selectedId and ask for confirmation.
		selectedId = status.getId();
		confirmMove(getActionMode());
	}

	@Override
	public void onAssetSelected(Asrec record) {
		selectedId = record.get_id();
		confirmMove(getActionMode());		
	}

	@Override
	public void onLocationSelected(Asloc location) {
		selectedId = location.getAslocId();
		// Location and list picks first try the bulk asset move; confirmMove runs only when no
		// "List" or "Location" target kind is pending.
		if (!moveLocationAssets()) {
			confirmMove(getActionMode());
		}
	}
	
	@Override
	public void onCategorySelected(Ascat category) {
		selectedId = category.getAscatId();
		confirmMove(getActionMode());		
	}

	@Override
	public void onListSelected(Aslst list) {
		selectedId = list.getId();
		if (!moveLocationAssets()) {
			confirmMove(getActionMode());
		}
	}

	/** The list named in Create list was saved (its id is selectedId). */
	@Override
	protected void onDataChanged() {
		// After Create list saves, this applies the bulk move if a "List" target kind is pending.
		moveLocationAssets();
	}

	/**
	 * After Set list / Create list ("List") or Quick move ("Location"): the assets of the tapped
	 * location (assetId) go into the list, or move to the location, picked (selectedId).
	 */
	boolean moveLocationAssets() {
		String kind = getTargetKind();
		if (!"List".equals(kind) && !"Location".equals(kind)) {
			return false;
		}
		// The kind is cleared before moving, so a later pick does not repeat the bulk move.
		setTargetKind(null);
		try {
			moveAssets(findAssetsByLocation(assetId, false), kind, selectedId);
		} catch (Exception e) {
			// On failure the message is shown, but the grid is still rebuilt and true is returned.
			showMessage(e.getMessage());
		}
		onItemsChanged();
		return true;
	}
	
	private class LoadMoreTask extends AsyncTask<Void, Void, Void> {

		/**
		 * pending is filled in the background and moved into locationList only in onPostExecute,
		 * on the UI thread.
		 */
		private ArrayList pending = new ArrayList();
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            showBottomLayout();       
        }
        
		@Override
		protected Void doInBackground(Void... params) {
	        // Copying resumes at loadedCount and stops after one page or at the end of locations.
	        for (int i = 0; i < readItemsPerPagePref(); i++) {
				if(loadedCount < locations.size()){
					pending.add((Asloc)locations.get(loadedCount));
					loadedCount++;
				}else break;
			}
			return null;
		}
		
		protected void onPostExecute(Void res) {
			Asloc newItem;
			try {
				// Setting a new adapter resets the scroll, so the last visible position is saved
				// here and restored with setSelection.
				int currPos = gridView.getLastVisiblePosition();
				for(int i = 0; i<pending.size();i++){
					newItem = (Asloc)pending.get(i);
					locationList.add(newItem);
				}
				adapter2 = new AssetListAdapter(ActivityAslocList.this, locationList);	          
				gridView.setAdapter(adapter2);
				gridView.setSelection(currPos);
			}catch (Exception e){
	    	}
			hideBottomLayout();
		};
	}

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locations);
		applyPadding(findViewById(R.id.gridView));
		// onActivityResult treats a result as a barcode scan only when scanScreenCode equals 6.
		setScreenCode(6);
		setupToolbar(getString(R.string.label_locations), false);
		launchFrom(this);
		bindBottomLayout();
		saveSelectedPosition(0);
		// The search intent is handled before onDataLoaded builds the grid.
		handleSearchIntent(getIntent());
		onDataLoaded();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_locations, menu);
		getMenuInflater().inflate(R.menu.base_activity_actions, menu);
		setupSearchView();
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// getIntent() in loadRecords has to return the new extras, not the ones from launch.
		setIntent(newIntent);
		// The pending barcode code is cleared before the new search is handled.
		setPendingCode("");
		handleSearchIntent(newIntent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setKeyboardAdjustResize();
		checkDropboxResolvingError();
	}
	
	@Override
	protected void onPageReady(int position) {
		// The first selection starts action mode, and clearing the last one finishes it; with two
		// items checked, the title reads "2 selected".
		adapter2.toggleSelection(position);
		boolean hasCheckedItems = adapter2.getSelectedCount() > 0;
		if (hasCheckedItems && actionMode == null) {
		    actionMode = startSupportActionMode(new ActionModeCallback());
		}else if (!hasCheckedItems && actionMode != null) {
		    finishActionMode();
		}
		if (actionMode != null) {
		    actionMode.setTitle(String.valueOf(adapter2.getSelectedCount()) + " selected");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 15, the returned location is appended to locationList, which is then sorted
		// again.
		if (requestCode == 15) {
			if (resultCode == RESULT_OK) { 
				try {
					loadedCount++;
					int locationId = data.getIntExtra("com.assetmgr.ASSET_ID", -1);
					Asloc location;
						location = (Asloc) locationDao.findById(locationId).get(0);
						locationList.add(location); 
						Collections.sort(locationList, new AslocComparator());
				} catch (Exception e){ 
					e.printStackTrace();
				} 
			}
        }else if(scanScreenCode == 6){
			if (resultCode == RESULT_OK) {
			  	try{
					IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
				    if (result != null) {
				      String barcode = result.getContents();
				      if(!isEmptyOrNull(barcode)){
				    	  // The scanned code is matched as a substring of asloc_brcd, with quotes
				    	  // doubled as in loadRecords.
				    	  String where = " _id != 0 and asloc_brcd like '%"+barcode.replace("'", "''")+"%'"; 
					  	  ArrayList list = locationDao.findLocationsWhere(where);
					  	  if(!isListEmpty(list)){
					  		  int size = list.size();
					  		  // A single match opens that location's assets, or shows a toast if
					  		  // it has none; several matches store the barcode through
					  		  // setPendingCode.
					  		  if(size == 1){
					  			  assetId = ((Asloc)list.get(0)).getAslocId();
				  				  ArrayList l = this.findAssetsByLocation(assetId, true);
				  				  if(!isListEmpty(l)){
				  					  openRecordAssetList(52);
				  				  } else showToast(0, getString(R.string.no_assets));
					  		  }else{
					  			  setPendingCode(barcode);
					  		  }
					  		 	 
					  	  }else	showMessage("No location found with the scanned barcode");
				      }
				    }
			  	}catch (Exception e) {}
			}
			// Resetting this keeps later results that are not scans from being parsed as barcodes.
			scanScreenCode = 0;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Every result ends with the grid rebuilt, whatever the request code.
		onItemsChanged();
	}
	
	private final class ActionModeCallback implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.activity_location_add, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Ads are hidden while the action mode is shown and shown again in
			// onDestroyActionMode.
			setAdVisibility(false);
			return true;
		}
	
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.action_delete:
				confirmDelete(1, mode);
				return true;
			default:
				return false;
			}
		}
	
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clearing the selection and nulling actionMode makes the next tap show the options
			// dialog again and lets onPageReady start a new mode.
			adapter2.clearSelection();
			actionMode = null;
			setAdVisibility(true);
		}
	}

}
