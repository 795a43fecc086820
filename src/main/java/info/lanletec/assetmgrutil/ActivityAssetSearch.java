/*
 * An Android screen for finding assets. Each edit of the search box starts a background search
 * that refills the result list, and tapping a row opens that asset. A filter popup lets the user
 * pick a parent, category, location and status through tree dialogs. The dialogs report back
 * through the selection callbacks, which store ids in fields; applying the filter turns those
 * fields into a _VOSearchOptions, saves it as JSON and opens an asset list. A hardware Enter key
 * or a camera scan runs a synchronous barcode search passed to handleSearchResults, and a product
 * lookup task can fetch product details for the box text and show them as HTML in a dialog.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import lookup.ProductFetcher;
import network.ConnectivityChecker;
import product.ProductInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives picker results through the tree-view selection listener, runs the live search through
 * TextWatcher, and handles the scan button through OnClickListener.
 */
public class ActivityAssetSearch extends ActivityParent implements FragmentDialogTreeView.TreeViewSelectionListener, TextWatcher, OnClickListener {
	
	private EditText searchBox;
	private ImageButton scanButton;
	/**
	 * The list handed to resultAdapter. It is always cleared and refilled in place, followed by
	 * notifyDataSetChanged, so the adapter sees each change.
	 */
	private ArrayList results;
	private ListView resultList;
	private AssetDetailAdapter resultAdapter;
	private LinearLayout helpLayout;
	/**
	 * Made visible when a SearchTask is constructed and hidden again in that task's onPostExecute.
	 */
	private FrameLayout progressView;
	private LayoutInflater inflater;
	/**
	 * Inflated once in onCreate and reused by every filter popup, so the field values survive
	 * between popups.
	 */
	private View filterView;
	private EditText parentField, categoryField, locationField, statusField, dateFromField, dateToField;
	private CheckBox subCategoryBox, subLocationBox;
	/**
	 * A value of 0 means nothing selected. The pickers set these fields, and buildSearchOptions
	 * copies only the category, location and status codes; parentId only preselects the asset
	 * picker.
	 */
	private int parentId, categoryCode, locationCode, statusCode;
	/**
	 * Either compact dates or null; they are rewritten from the date fields on each
	 * buildSearchOptions call.
	 */
	private String dateFrom, dateTo;
	/**
	 * The latest live-search task, kept so onTextChanged can cancel it before starting the next
	 * one.
	 */
	private ActivityAssetSearch.SearchTask searchTask;
	/**
	 * Runs searchAssets off the UI thread and copies the matches into results on the UI thread.
	 */
	private class SearchTask extends AsyncTask<Void, Void, Void> {
		private ArrayList matches;
		private CharSequence query;
				
		public SearchTask(CharSequence query) {
			super();
			this.query = query;
			// Runs on the creating thread, which is the UI thread when called from onTextChanged,
			// so the spinner appears before the background work begins.
			progressView.setVisibility(View.VISIBLE);
		}

		/**
		 * Any exception is swallowed here, so a failed search ends as an empty result list rather
		 * than an error.
		 */
		protected Void doInBackground(Void... params) {
			try {
				// On failure, matches stays null; onPostExecute checks it with isListEmpty before
				// iterating.
				matches = searchAssets(query.toString(), null);
			} catch (Exception ex) {
			}
			return null;
		}

		@SuppressLint("SetJavaScriptEnabled")
		protected void onPostExecute(Void result) {
			try {
				// The list is cleared first, so a search that failed or returned nothing leaves an
				// empty list instead of stale rows.
				results.clear();
				if(!isListEmpty(matches)) {
					Iterator itr = matches.iterator();
					while (itr.hasNext()) {
						Asrec a = (Asrec) itr.next();
						results.add(a);
						if(isCancelled())break;
					}
				}
				
				resultAdapter.notifyDataSetChanged();
			} catch(Exception e) {
			}
			// This sits outside the try so the spinner is hidden even if copying throws. A
			// cancelled task never reaches onPostExecute, so its spinner is hidden by the task
			// that replaced it.
			progressView.setVisibility(View.GONE);
		}
		
	} //SearchTask

	/**
	 * Builds _VOSearchOptions object from user input.
	 * @param fromBarcodeSearch Whether this is being called from barcode search or from anywhere else (if true, barcode field will be set). 
	 */
	protected _VOSearchOptions buildSearchOptions(boolean fromBarcodeSearch) {
		// The options are returned even if a later step throws; fields set before the exception
		// keep their values.
		_VOSearchOptions options = new _VOSearchOptions();
		try {
			//fetch values from input fields
			options.setCategoryCode(categoryCode);
			options.setLocationCode(locationCode);
			options.setStatusCode(statusCode);
			dateFrom = dateFromField.getText().toString();
			// A blank date field becomes null; otherwise the shown text is converted with
			// toCompactDate, and the result is also kept in the dateFrom field.
			dateFrom = isEmptyOrNull(dateFrom) ? null : ActivityParent.toCompactDate(dateFrom);
			dateTo = dateToField.getText().toString();
			dateTo = isEmptyOrNull(dateTo) ? null : ActivityParent.toCompactDate(dateTo);
			options.setDateFrom(dateFrom);
			options.setDateTo(dateTo);
			// The checkboxes map to "Y" when checked and null when not; "N" is never sent.
			options.setSubCategory(
					subCategoryBox.isChecked() ? "Y" : null);
			options.setSubLocation(
					subLocationBox.isChecked() ? "Y" : null);
			
			//save as json string
			String optionsJson = new GsonBuilder().serializeNulls().create().toJson(options);
			// Because serializeNulls is used, unset dates and sub-flags appear as explicit nulls
			// in the saved JSON. The query text is not part of the options and travels through
			// setSearchText and setBarcodeText instead.
			setSearchOptionsJson(optionsJson);
			
			//query in search box goes either to the search text or to the barcode text
			String q = searchBox.getText().toString();
			// An empty query is stored as null rather than as an empty string.
			q = isEmptyOrNull(q) ? null : q;
			// Only one of the search text and the barcode text gets the query; the other is set to
			// null so a value from the previous mode does not linger.
			if(fromBarcodeSearch) {
				setSearchText(null);
				setBarcodeText(q);
			} else {
				setSearchText(q);
				setBarcodeText(null); 
			}
			
		} catch(Exception e) {
		}
		
		return options;
	}
	
	/**
	 * Initialize result list
	 */
	protected void initResultList() {
		resultList = findViewById(R.id.result_list);
		progressView = findViewById(R.id.search_progress_bar);
		// A new list is created here and handed to the adapter; the rest of the class only mutates
		// it in place.
		results = new ArrayList();
		resultAdapter = new AssetDetailAdapter(this, results);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is looked up through the adapter by position and opened by its id; a
				// null item is ignored.
				Asrec a = resultAdapter.getItem(position);
				if(a != null) {
					openAsset(a.get_id());
				}
			}
		});
	}
	
	/* Picker callbacks */
	@Override
	public void onAssetSelected(Asrec asset) {
		// A null asset clears the selection: parentId goes back to 0 and the field is emptied.
		try {
			if(asset != null) {
				parentId = asset.get_id();
				String assetName = asset.getAsrec_name();
				// The stored name is passed through htmlToPlainText before it is shown in the
				// field.
				parentField.setText(
						ActivityParent.htmlToPlainText(assetName));
			} else {
				parentId = 0;
				parentField.setText(null);
			}
		} catch(Exception e) {
		}
	}

	@Override
	public void onCategorySelected(Ascat category) {
		// Delegates to setCategory2, which clearFilters also calls with null to reset the
		// category.
		setCategory2(category);
	}
	
	/**
	 * A null category resets categoryCode to 0, which the category field's click handler treats as
	 * no preselection.
	 */
	private void setCategory2(Ascat category) {
		try {
			if(category != null) {
				categoryCode = category.getAscatId();
				String categoryName = category.getAscatName();
				categoryField.setText(
						ActivityParent.htmlToPlainText(categoryName));
			} else {
				categoryCode = 0;
				categoryField.setText(null);
			}
		} catch(Exception e) {
		}
	}

	@Override
	public void onLocationSelected(Asloc location) {
		setLocation2(location);
	}
	
	private void setLocation2(Asloc location) {
		try {
			if(location != null) {
				locationCode = location.getAslocId();
				String locationName = location.getAslocName();
				locationField.setText(
						ActivityParent.htmlToPlainText(locationName));
			} else {
				locationCode = 0;
				locationField.setText(null);
			}
		} catch(Exception e) {
		}
	}

	@Override
	public void onStatusSelected(Assta status) {
		setStatus2(status);
	}
	
	private void setStatus2(Assta status) {
		try {
			if(status != null) {
				statusCode = status.getId();
				String statusName = status.getName();
				statusField.setText(
						ActivityParent.htmlToPlainText(statusName));
			} else {
				statusCode = 0;
				statusField.setText(null);
			}
		} catch(Exception e) {
		}
	}
	
	/**
	 * Required by the listener interface; list selection has no effect on this screen.
	 */
	@Override
	public void onListSelected(Aslst list) {
		//not used
	}
		
	/**
	 * Bind filter UI elements
	 */
	private void bindFilterFields() {
		parentField = filterView.findViewById(R.id.asset_field_a);
		if(parentField != null) {
			// The field cannot take focus but stays clickable, so a tap opens the picker instead
			// of the keyboard. Each field is bound only if the layout contains it.
			parentField.setSingleLine();
			parentField.setFocusable(false);
			parentField.setFocusableInTouchMode(false);
			parentField.setClickable(true);
			parentField.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) { 
						try {
							// An empty lookup for parentId means no parent is chosen, so the asset
							// tree opens without a preselected node.
							ArrayList matches = assetDao.findById(parentId);
							if(isListEmpty(matches)) {
								showAssetTreeDialog(
										null, false, assetDao.findById(assetId));
							} else {
								showAssetTreeDialog(
										(Asrec) matches.get(0), 
										false,
										assetDao.findById(assetId));
							}
							
								
						} catch(Exception e) {
							e.printStackTrace();
						}
						
						
					}
					
				}
			);
		}
		
		categoryField = filterView.findViewById(R.id.category_field_a);
		if(categoryField != null) {
			categoryField.setSingleLine();
			categoryField.setFocusable(false);
			categoryField.setFocusableInTouchMode(false);
			categoryField.setClickable(true);
			categoryField.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) { 
						try {
								
							// The tree opens without preselection if the lookup is empty or the
							// code is 0 or below, even if the lookup returned rows.
							ArrayList matches = categoryDao.findById(categoryCode);
							if(isListEmpty(matches) 
								|| categoryCode <= 0) {
								showCategoryTreeDialog(null, false, 0);
							} else {
								showCategoryTreeDialog(
									(Ascat) matches.get(0),
									false,
									0
								);
							}	
						} catch(Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			);
		}
		
		locationField = filterView.findViewById(R.id.location_field_a);
		if(locationField != null) {
			locationField.setSingleLine();
			locationField.setFocusable(false);
			locationField.setFocusableInTouchMode(false);
			locationField.setClickable(true);
			locationField.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) { 
						try {
							// Same rule as the category field: a code of 0 or below, or an empty
							// lookup, opens the tree with nothing preselected.
							ArrayList matches = locationDao.findById(locationCode);
							if(isListEmpty(matches) 
								|| locationCode <= 0) {
								showLocationTreeDialog(null, false, 0);
							} else {
								showLocationTreeDialog(
									(Asloc) matches.get(0),
									false,
									0
								);
							}	
						} catch(Exception e) {
							e.printStackTrace();
						}
												
					}
				}
			);
		}
		
		statusField = filterView.findViewById(R.id.status_field_a);
		if(statusField != null) {
			statusField.setSingleLine();
			statusField.setFocusable(false);
			statusField.setFocusableInTouchMode(false);
			statusField.setClickable(true);
			statusField.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) { 
						try {
							// Same preselection rule, applied to the status picker.
							ArrayList matches = assetStatusDao.findById(statusCode);
							if(isListEmpty(matches) 
								|| statusCode <= 0) {
								showStatusTreeDialog(null, false, 0);
							} else {
								showStatusTreeDialog(
									(Assta) matches.get(0),
									false,
									0
								);
							}	
						} catch(Exception e) {
							e.printStackTrace();
						}
												
					}
				}
			);
		}
		
		dateFromField = filterView.findViewById(R.id.date_from_field_a);
		if(dateFromField != null) {
			dateFromField.setSingleLine();
			dateFromField.setFocusable(false);
			dateFromField.setFocusableInTouchMode(false);
			dateFromField.setClickable(true);
			dateFromField.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) { 
						try {
							// Records which field the date picker should fill, so it must run
							// before showDatePicker.
							setSearchInput(dateFromField);
							showDatePicker();							
						} catch(Exception e) {
							e.printStackTrace();
						}
												
					}
				}
			);
		}
		
		dateToField = filterView.findViewById(R.id.date_to_field_a);
		if(dateToField != null) {
			dateToField.setSingleLine();
			dateToField.setFocusable(false);
			dateToField.setFocusableInTouchMode(false);
			// setOnClickListener makes the view clickable, so a tap still opens the date picker.
			dateToField.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) { 
						try {
							setSearchInput(dateToField);
							showDatePicker();							
						} catch(Exception e) {
							e.printStackTrace();
						}
												
					}
				}
			);
		}
		
		subCategoryBox = filterView.findViewById(R.id.sub_category_box_a);
		subLocationBox = filterView.findViewById(R.id.sub_location_box_a);
		
		// Apply builds the options in text mode, with the query as search text, and opens the
		// asset list.
		TextView filterButton = filterView.findViewById(R.id.filter_apply_a);
		filterButton.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					_VOSearchOptions options = buildSearchOptions(false);
					openAssetListWithSearch(options);					
				}
			}
		);
		
		// Clear resets category, location, status, dates and both checkboxes; the parent selection
		// and the search box text stay as they are.
		TextView cancelButton = filterView.findViewById(R.id.filter_clear_a);
		cancelButton.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					clearFilters(ActivityAssetSearch.this);
				}
			}
		);
	}
			
	/**
	 * Show search filter popup window 
	 */
	static void showFilterPopup(ActivityAssetSearch inst) {
		// inflater is set near the end of onCreate, so if an earlier setup step threw, it stays
		// null and no popup is shown.
		if(inst.inflater != null) {
			float dpRatio = inst.getResources().getDisplayMetrics().density;
			View popupView = inst.filterView;
							
			int width1 = inst.searchBox.getWidth();
			int width2 = inst.scanButton.getWidth();
			// The popup is as wide as the search box plus the scan button, so it spans the row
			// beneath them; for example, 600 px + 120 px gives a 720 px popup.
			int width = width1 + width2;
			
			// The last argument makes the popup focusable, so it takes input focus while it is
			// open.
			final PopupWindow popupWindow = new PopupWindow(
				popupView,
				width,
				LayoutParams.WRAP_CONTENT,
				true
			);
			
			ImageView closeIcon = inst.filterView.findViewById(R.id.filter_close_a);
			// The close icon is given a new listener each time because filterView is reused while
			// every call creates a new PopupWindow.
			closeIcon.setOnClickListener(new PopupCloseListener(popupWindow));
			
			//for dark theme
			if(inst.isDarkTheme()) {
				inst.filterView.setBackgroundColor(
					ContextCompat.getColor(inst, R.color.background_material_dark));
			} else {
				inst.filterView.setBackgroundColor(
					ContextCompat.getColor(inst, R.color.pbutton_dark));
			}
			
			//close the popup window on touch outside
			popupWindow.setTouchInterceptor(new PopupTouchListener(popupWindow));
			// Together with the touch interceptor, this lets touches outside the popup reach that
			// interceptor.
			popupWindow.setOutsideTouchable(true);
			
			//show
			popupWindow.showAsDropDown(inst.searchBox);
					
		}
	}
	
	/**
	 * Unlike SearchTask, this runs searchAssets synchronously on the calling thread, then builds
	 * the options in barcode mode before handing both to handleSearchResults.
	 */
	static void searchFromBox(ActivityAssetSearch inst) {
		ArrayList matches = inst.searchAssets(inst.searchBox.getText().toString(), null);
				
		_VOSearchOptions options = inst.buildSearchOptions(true);
		inst.handleSearchResults(matches, options, inst.searchBox);
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		//do nothing
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		//do nothing
		
	}

	/**
	 * Clear all filters
	 */
	static void clearFilters(ActivityAssetSearch inst) {
		// Each reset goes through the same setter a null picker result would use, so the code goes
		// to 0 and the field is emptied.
		inst.setCategory2(null);
		inst.setLocation2(null);
		inst.setStatus2(null);
		inst.dateFromField.setText(null);
		inst.dateToField.setText(null);
		inst.subCategoryBox.setChecked(false);
		inst.subLocationBox.setChecked(false);
	}
	
	/**
	 * Text search gets results dynamically while typing.
	 */
	@Override
	public void onTextChanged(CharSequence query, int arg1, int arg2, int arg3) {
		// Both branches cancel any running task, empty the list and start a new task. Empty text
		// searches the fixed string "_none_" rather than an empty query.
		try {
			if(query.length() > 0) {
				if(searchTask != null) {
					// With AsyncTask, a cancelled task runs onCancelled instead of onPostExecute,
					// so a slow earlier search cannot overwrite the rows of a newer one.
					searchTask.cancel(true);
				}
				results.clear();
				resultAdapter.notifyDataSetChanged();
				searchTask = new SearchTask(query);
				searchTask.execute();
			} else {
				if(searchTask != null) {
					searchTask.cancel(true);
				}
				results.clear();
				resultAdapter.notifyDataSetChanged();
				searchTask = new SearchTask("_none_");
				searchTask.execute();
			}
		} catch(Exception e) {
		}
	}
	
	@SuppressLint("InflateParams")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setImageFilterType(0);
        setContentView(R.layout.activity_asset_search);
        setupToolbar(getString(R.string.search_assets), false);
		launchFrom(this);
		
		// Any failure below silently stops the remaining setup; later code null-checks inflater
		// and searchBox for that reason.
		try {
			//for Bluetooth description
			helpLayout = findViewById(R.id.help_layout_b);
			// The help panel is shown until the user dismisses it once; the dismiss icon stores
			// true under this same key.
			if(prefs.getBoolean("com.assetmgr.PREF_HAS_READ_BLUETOOTH_DESC_KEY", false)) {
				helpLayout.setVisibility(View.GONE);
			} else {				
				helpLayout.setVisibility(View.VISIBLE);
				
				TextView helpText = findViewById(R.id.bluetooth_desc_text);
				// Free and paid builds get different help text.
				String desc = appInfo.isFreeApp() 
					? "In the paid version, you can use "
						+ "a Bluetooth barcode scanner for quick asset search. You can also search with a barcode text."
					: "To scan a barcode with a physical scanner via Bluetooth:\n"
						+ "\n"
						+ "1. Connect to the scanner as an input device in your phone or "
						+ "tablet's Bluetooth settings \n"
						+ "2. Make sure the search box is focused\n"
						+ "3. Scan the barcode with your Bluetooth scanner";
				helpText.setText(desc);
				
				ImageView dismissIcon = findViewById(R.id.bluetooth_desc_close);
				dismissIcon.setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							prefsEditor.putBoolean("com.assetmgr.PREF_HAS_READ_BLUETOOTH_DESC_KEY", true).apply();
							helpLayout.setVisibility(View.GONE);
						}						
					}
				);
				
				tintImageWhite(dismissIcon);
			}
			
			//bind search box
			searchBox = findViewById(R.id.search_box_a);
			searchBox.setHint(appInfo.isFreeApp() 
					? getString(R.string.search_box_hint_lite) 
					: getString(R.string.search_box_hint));
			// The activity itself listens, so every edit reaches onTextChanged and starts a new
			// SearchTask.
			searchBox.addTextChangedListener(this);					
			searchBox.setOnEditorActionListener(
				new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
						// capture barcode scanner code
						if ((actionId == 0) && (event.getAction() == KeyEvent.ACTION_UP)) {
							boolean bt = appInfo.isFreeApp();
					        if(! bt) {
					        	searchFromBox(ActivityAssetSearch.this);
							} else {
								showPremiumDialog(null, null);
								// In the free build the box is cleared after the premium dialog,
								// so the scanned text does not remain.
								searchBox.setText("");
							}
						}
						// Returning true consumes every editor action, including ones that are not
						// handled above.
						return true;
					}
				}
			);
			
			//bind camera button
			scanButton = findViewById(R.id.scan_barcode_a);
			// A click here runs this activity's onClick, which opens the asset list using the
			// current text and filters.
			scanButton.setOnClickListener(this);
			
			//starts the barcode scanner
			LinearLayout scanButton2 = findViewById(R.id.shell_scan_barcode_a);
			scanButton2.setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Marks the pending result as a scan. onActivityResult only handles it
							// while scanScreenCode is 0.
							scanScreenCode = 0; 
							IntentIntegrator integrator = 
									new IntentIntegrator(ActivityAssetSearch.this);
							// Launches the scanner; its result comes back through
							// onActivityResult.
							integrator.initiateScan();
						}
						
					});			
			
			//tint the camera icon
			ImageView scanIcon = findViewById(R.id.search_camera_icon_a);
			tintImageWhite(scanIcon);
			
			//bind filter button
			LinearLayout filterShell = 
				findViewById(R.id.search_filter_shell_a);
			filterShell.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showFilterPopup(ActivityAssetSearch.this);						
					}
				}
			);
			//tint filter icon
			ImageView filterIcon = findViewById(R.id.search_filter_icon_a);
			tintImageWhite(filterIcon);
			
			//bind product lookup button
			LinearLayout productLookupShell = 
				findViewById(R.id.product_lookup_shell_a);
			productLookupShell.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						boolean bt = appInfo.isFreeApp();
				        if(bt) {
				        	showPremiumDialog(null, null);
				        } else {
				        	lookupProduct(ActivityAssetSearch.this);
				        }
					}
				}
			);
			productLookupShell.setVisibility(View.GONE);
			//tint lookup icon
			ImageView productLookupIcon = findViewById(R.id.product_lookup_icon_a);
			tintImageWhite(productLookupIcon);
			
			//initialize result list
			initResultList();
			
			//filterView
			inflater = (LayoutInflater) 
					getSystemService(LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent because the PopupWindow becomes its host each time the popup
			// is shown.
			filterView = inflater.inflate(R.layout.filter_view, null);
			bindFilterFields();			
		} catch(Exception ex) {
		}		
	}

	@Override
	public void onClick(View v) {
		// Uses text mode, so the box contents go out as search text rather than as a barcode.
		_VOSearchOptions options = buildSearchOptions(false);
		openAssetListWithSearch(options);					
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    
	    if(scanScreenCode == 0) { //barcode scanner
	    	try {
		    	// parseActivityResult returns null for results that do not come from the scanner,
		    	// and those are ignored.
		    	IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);        
		        if (scanResult != null) { 	        	
		        	//process Intent result
		        	String barcode = scanResult.getContents();
		        	
		        	// A cancelled scan yields empty or null contents, and nothing is searched.
		        	if(! isEmptyOrNull(barcode)) {
			    		if(searchBox != null) {
			    			// Setting the text also fires onTextChanged, which starts a live
			    			// SearchTask alongside the synchronous search below.
			    			searchBox.setText(barcode);
			    		}
			    			    		
			    		ArrayList matches = searchAssets(barcode, null);
			    		_VOSearchOptions options = buildSearchOptions(true);
			    		handleSearchResults(matches, options, searchBox);
		        	} 
	    		}
	    	} catch(Exception e) {
	    	}
	    
	    	//Clear
	    	scanScreenCode = 0;
	    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with onStart: the flag is true from start until destroy, so it stays true while
		// the screen is stopped but not yet destroyed.
		prefsEditor.putBoolean("isSearchActivityStillRunning", false).apply();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(searchBox != null) {
			// Selecting all lets the next typed or scanned input replace the previous query.
			searchBox.selectAll();
		}
	}

	@Override
    public void onStart() {
        super.onStart();
        prefsEditor.putBoolean("isSearchActivityStillRunning", true).apply();
    }
    
    /**
     * Lookup product
     */
    static void lookupProduct(ActivityAssetSearch inst) {
    	
    	try {
			String barcode = inst.searchBox.getText().toString();
			
			// Text shorter than five characters is rejected with a toast; for example, "1234"
			// never reaches the network check.
			if(barcode == null || barcode.length() < 5) {
				inst.showToast(1, "Please enter a valid barcode or scan it in first");
				return;
			}
			
			// The connectivity check runs before the task is created, so no progress dialog
			// appears when offline.
			if(! ConnectivityChecker.isConnected(inst)) {
				inst.showToast(1, inst.getString(R.string.no_internet_detected));
				return;
			}
					
			//Lookup product
			inst.new ProductLookupTask(barcode).execute();
		
    	} catch(Exception e) {
    	}
    	
    }

    /************
     * Product Lookup Task class
     */
    private final class ProductLookupTask extends AsyncTask<Void, Void, Void> {
    	/**
    	 * Filled in doInBackground and read in onPostExecute.
    	 */
    	private String productName, productTitle, productHtml;
		private String barcode;
    	private ProgressDialog progressDialog;
    	    	
    	public ProductLookupTask(String barcode) {
			this.barcode = barcode;
    		// The HTML is built by appending to this prefix: a title paragraph, an image block, a
    		// line break and then the attribute table.
    		this.productHtml = "<html><body>";
		}

    	@Override
        public void onPreExecute() {
    		//show progress dialog
    		progressDialog = new ProgressDialog(ActivityAssetSearch.this);
    		progressDialog.setMessage("Searching Outpan...Please wait...");
    		progressDialog.show();
        }
        
		@Override
        protected Void doInBackground(Void... arg0) {
    		// Any exception leaves productTitle null, which onPostExecute reports as not found.
    		try {
            	ProductFetcher fetcher = new ProductFetcher();				
				ProductInfo info = fetcher.fetchProduct(barcode);
				
				productName = info.name;
				productTitle = info.title;
				
				// Every value is escaped with htmlEncode; String.valueOf turns a null into the
				// text "null" rather than throwing.
				productHtml += "<p><strong>" 
					+ TextUtils.htmlEncode(String.valueOf(productTitle)) + " ("
					+ TextUtils.htmlEncode(String.valueOf(productName)) + ")</strong></p>";
				
				String imageHtml = "<div height='200px'>";
				// No images gives a placeholder block; the string is reassigned with the same
				// opening div so the closing tag below still matches.
				if(info.images == null || info.images.isEmpty()) {
					imageHtml = "<div height='200px'><p>No images</p>";
				} else {
					Iterator images = info.images.iterator();				
					while(images.hasNext()) {
						String image = (String) images.next();				
						// Each image URL is escaped and becomes an img tag at 35% width.
						imageHtml += "<img src='" + TextUtils.htmlEncode(String.valueOf(image)) + "' width='35%'>";
						if(isCancelled()) break;
					}
				}
				imageHtml += "</div>";
				
				String tableData = "<div><table width='100%'>";
				// With no attributes, the table gets a single row saying so, and the closing tags
				// are appended below as usual.
				if(info.attributes == null || info.attributes.isEmpty()) {
					tableData = "<div><table width='100%'><tr><td>No attributes</td></tr>";
				} else {
					// Each key is shown beside its own value, so duplicate values keep their own keys.
					Iterator attributes = info.attributes.keySet().iterator();
					while(attributes.hasNext()) {
						String attributeKey = (String) attributes.next();
						// Each value is fetched by its own key, so every row pairs a key with its
						// value.
						String attributeValue = info.attributes.get(attributeKey);
						tableData += "<tr><td>";
						tableData += TextUtils.htmlEncode(String.valueOf(attributeKey));
						tableData += "</td>";
						tableData += "<td>" + TextUtils.htmlEncode(String.valueOf(attributeValue)) + "</td></tr>";
						
						if(isCancelled()) break;
					}
				}
				tableData += "</table></div>";
				
				productHtml += imageHtml + "<br>" + tableData; 
				
				String message = info.description.toString() + info.attributes.toString() + info.images.toString() + info.extra.toString();				
			} catch(Exception ex) {
			}
			return null;
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
        protected void onPostExecute(Void result) {
			
			//dismiss progress dialog
			if(! isFinishing()) {
    			if(progressDialog != null) {
    				if(progressDialog.isShowing()) {
    					progressDialog.dismiss();
    				}
    			}
        	}	
        	
        	try {       		
        		// A missing or empty title means not found: a toast is shown instead of the dialog.
        		if(TextUtils.isEmpty(productTitle)) {
        			//Product not found
        			showToast(1, getString(R.string.product_notfound));			
        		} else {
        			// Both dimensions fill the parent, so the web view covers the whole frame.
        			FrameLayout.LayoutParams layoutParams = new LayoutParams(
        			        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        			
        			
        			// The frame stacks the web view with the progress bar centred above it; the
        			// bar is also handed to the web view client.
        			FrameLayout ll = new FrameLayout(ActivityAssetSearch.this);
        			final ProgressBar bar = new ProgressBar(ActivityAssetSearch.this);
        			bar.setLayoutParams(new LayoutParams(
        			        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        			 
        			final WebView webView = new WebView(ActivityAssetSearch.this);
        			 
        			// JavaScript is enabled in the web view before the page is loaded.
        			webView.getSettings().setJavaScriptEnabled(true);
        			 
        			webView.setWebViewClient(new ProgressWebViewClient(bar));
        			 
        			webView.setLayoutParams(layoutParams);
        			 
        			ll.addView(webView);
        			ll.addView(bar);
        			 
        			            
        			// The page is loaded from the built string with no base URL, so images load
        			// from the absolute URLs in their src attributes.
        			webView.loadDataWithBaseURL(null, productHtml, "text/html", "UTF-8", null);
        			
        			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAssetSearch.this);
        			builder.setTitle("Product Info");
        			builder.setView(ll);
        			
        			//Download button
        			builder.setPositiveButton("Download", new DownloadClickListener());
        			
        			//Cancel button
        			builder.setNegativeButton("Cancel", new CancelDialogListener());
        			
        			// The dialog shows the web view frame with a Download button and a Cancel
        			// button, each handled by its own listener.
        			builder.create().show();
        		}        		

        	} catch(Exception e) {
    		}        	
        }
    	
    } //asyncTask class

}
