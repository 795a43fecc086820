/*
 * Shows one Asrec record's details, loaded off the UI thread. newInstance stores the record list
 * in a static field and puts the position, record id and name in the arguments. onCreateView
 * inflates the layout and looks up the views. onActivityCreated then starts LoadDetailTask, which
 * finds the record by id in the background and builds the display strings. It then fills the
 * views, wires click listeners that read the task's fields, and starts PhotoPagerLoader and
 * AssetLoadTask. The BaseAssetActivity host supplies lookups, formatting, settings and dialogs.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.assetdb.AssetContract;
import app.assetdb.StorageHelper;

import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailFragment extends Fragment {
	/**
	 * The system needs this public no-argument constructor to re-create the fragment, so state
	 * travels only through the arguments Bundle.
	 */
	public CategoryDetailFragment() {
	}

	/**
	 * This list is static and shared by every instance. Each newInstance call replaces it, so all
	 * fragments look up their record by id in the list that was passed last.
	 */
	private static List<Asrec> assetList;

	TextView nameView;
	TextView companyView;
	TextView locationView;
	TextView descriptionView;

	private TextView quantityView;
	private TextView linkedCountView;
	private LinearLayout valueLayout;
	LinearLayout photoLayout;
	LinearLayout descriptionLayout;
	LinearLayout companyLayout;
	LinearLayout headerLayout;
	private LinearLayout linkedLayout;
	private int position;
	TextView valueView;
	TextView yearView;
	TextView standView;
	TextView statusView;
	TextView photoInfoView;
	TextView titleView;

	private ViewGroup rootView;
	/**
	 * Set in onCreateView from getActivity(). The cast requires a BaseAssetActivity, and every
	 * task and listener here reaches the host through this field.
	 */
	BaseAssetActivity host;
	private ViewPager photoPager;

	/**
	 * Calls list.get(position) twice, so position must be a valid index and the element an Asrec.
	 * LoadDetailTask later finds the record by the id stored here, not by the position.
	 */
	public static CategoryDetailFragment newInstance(int position, List list){
		
		assetList = list;
		
		CategoryDetailFragment fragment = new CategoryDetailFragment();
		Bundle args = new Bundle();
		args.putInt("object_pos", position);
		args.putInt("catgry_id", ((Asrec) list.get(position)).get_id());
		args.putString("catgry_headlne", ((Asrec) list.get(position)).getAsrec_name());
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onActivityCreated runs after onCreateView, so rootView and the view fields are already
		// set when the task's onPreExecute reads rootView.
		try{
			LoadDetailTask task = new LoadDetailTask();
			StorageHelper.executeAsync(task, new String[0]);
		}
		catch(Exception e){

		}
	
	}
	
	 
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		     // Request code 1000 is passed to the host's account handler with true as the last
		     // argument. Every request, that one included, still reaches the superclass
		     // afterwards.
		     if (requestCode == 1000) {
	        	 try{
	        		 host.onAccountPicked(resultCode, data, true);
	     				   
	     			   }
	     			   catch(Exception e){
	     				   
	     			   }
	        	
		     }
		     
			 super.onActivityResult(requestCode, resultCode, data);
	        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		host = (BaseAssetActivity)this.getActivity();

		position = getArguments().getInt("object_pos");

		try{
			LayoutInflater linflater = (LayoutInflater) host.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			
			this.rootView = (ViewGroup) linflater.inflate(R.layout.fragment_detail_screen, container, false);

			LinearLayout rootlayout = (LinearLayout) this.rootView.findViewById(R.id.asset_detail_container);


			if(host.isDarkTheme()){
				rootlayout.setBackgroundColor(ContextCompat.getColor(host, R.color.app_theme_background_color_dark));
			}

			host.applyScreenPadding(rootlayout);
			host.applyScreenPadding(this.rootView.findViewById(R.id.inner_layout));

			headerLayout = (LinearLayout)this.rootView.findViewById(R.id.header_layout);
			valueLayout = (LinearLayout)this.rootView.findViewById(R.id.valueLayout);
			quantityView = (TextView)this.rootView.findViewById(R.id.quantity_view);
			 linkedLayout = (LinearLayout)this.rootView.findViewById(R.id.linkedLayout);
			 
			 // In limited mode the linked row is hidden, and LoadDetailTask also skips the photo
			 // summary.
			 if(host.settings.isLimitedMode()){
				 linkedLayout.setVisibility(View.GONE);
			 }
			 else{
				 linkedLayout.setVisibility(View.VISIBLE);
			 }
			 
			 linkedCountView = (TextView)this.rootView.findViewById(R.id.linked_count);
			 photoLayout = (LinearLayout)this.rootView.findViewById(R.id.photoLayout);

			 descriptionLayout = (LinearLayout)this.rootView.findViewById(R.id.descripLayout);
			 companyLayout = (LinearLayout)this.rootView.findViewById(R.id.companyLayout);

			 nameView = (TextView)this.rootView.findViewById(R.id.nameView);
			 valueView = (TextView)this.rootView.findViewById(R.id.valueView);
			 
			 descriptionView = (TextView)this.rootView.findViewById(R.id.descrip_view);
			 companyView = (TextView)this.rootView.findViewById(R.id.comp_view);
			 locationView = (TextView)this.rootView.findViewById(R.id.loc_view);

			 statusView = (TextView)this.rootView.findViewById(R.id.status_view);
			 yearView = (TextView)this.rootView.findViewById(R.id.year_view);
			 standView = (TextView)this.rootView.findViewById(R.id.stand_view);

			 photoInfoView = (TextView)this.rootView.findViewById(R.id.photo_info);
			 titleView = (TextView)this.rootView.findViewById(R.id.detail_title);
	    
			 photoPager = (ViewPager)this.rootView.findViewById(R.id.detail_photo_pager);
			 TabLayout indicator = (TabLayout)this.rootView.findViewById(R.id.pager_indicator);
			 // Ties the tab dots to the photo pager. Passing true makes the indicator refresh when
			 // the pager's adapter changes, which happens once PhotoPagerLoader sets one.
			 indicator.setupWithViewPager(photoPager, true);
			 
		}
		catch(Exception e){

		}

		return this.rootView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		
		try{
			// The flag is cleared after the retry, so the retry runs once each time the flag is
			// set rather than on every resume.
			if(host.prefs.getBoolean("DROPBOX_RESOLVING_ERROR_KEY", false)){
				 host.adManager.retryConnection();
				 host.prefs.edit().putBoolean("DROPBOX_RESOLVING_ERROR_KEY", false).apply();
			   }
		}
		catch(Exception e){
			
		}
		
	}

	/**
	 * Fills its fields in doInBackground and applies them on the UI thread in onPostExecute. The
	 * task object is also handed to the click listeners, which read asset, description and
	 * standText from it when clicked.
	 */
	final class LoadDetailTask extends AsyncTask<String, Integer,View> {

		// Lets the detail click listeners reach this fragment's host activity.
		final CategoryDetailFragment fragment = CategoryDetailFragment.this;
		/**
		 * Read from the arguments when the task is constructed, so the task can only be created
		 * once the arguments are set, as newInstance does.
		 */
		private final int assetId = getArguments().getInt("catgry_id");
		 
		private FrameLayout progressView;
		Asrec asset;
		private int linkedCount = 0;

		String description;
	    private String assetName;
		private String valueText;
		private String companyText;
	   	private String locationText;
	   	private String statusText;
	   	private String yearText;
	   	String standText;
	   	private int imageCount = 0;
		private ArrayList assets;
		private int statusCode;
		private BaseAssetActivity.AssetGroupSummary photoInfo;

		@Override
		protected final void onPreExecute() {
			
		  this.progressView = (FrameLayout)rootView.findViewById(R.id.progress_layout);
		  
		  progressView.setVisibility(View.VISIBLE);
		 }

		@Override
		protected final View doInBackground(String... args) {
			
	      try {
	       
	    	// A copy of the static list is searched, so a later newInstance that replaces
	    	// assetList does not change the list this loop walks.
	    	assets = new ArrayList<Asrec>();
	   	    	
	    	if(!host.isEmptyList(assetList)){    	
			    assets.addAll(assetList);
				// The first record whose id equals the argument id is used. If none matches, asset
				// stays null, the next call throws into the outer catch, and every display field
				// keeps its default.
				for(Object item : assets){
					if(((Asrec)item).get_id() == assetId){
						asset = (Asrec)item;
						break;
					}
				}
				assetName = asset.getAsrec_name();
				String assetValue = asset.getAsrec_valu();
				
				int quantity = asset.getAsrec_qtty();
				// The line value is computed from the quantity and the stored value text, and the
				// double is passed to formatValue as a string; for example, 25.0 is passed as
				// "25.0".
				double totalValue = host.computeLineValue(quantity, assetValue);
				valueText = host.formatValue(String.valueOf(totalValue));
	
                description = asset.getAsrec_desc();                
                int compcode = asset.getAsrec_ccod();
                // The prefix puts a label on its own line above the name; the location line below
                // does the same with "at".
                companyText = "in\n" + host.getCompanyName(compcode);

                int locationId = asset.getAsrec_lcod();
                locationText = "at\n" + host.getLocationName(locationId);
               
                int statusId = asset.getAsrec_stac();
                // Negative status ids are clamped to 0 before the name and color lookups; for
                // example, -1 becomes 0.
                statusId = statusId > 0 ? statusId : 0;
                statusCode = statusId;
               
                statusText = host.getStatusName(statusId);
                      
                yearText = String.valueOf(asset.getAsrec_year());
                standText = asset.getAsrec_stan();
                
                if(!host.settings.isLimitedMode()){
                      // Built only outside limited mode; onPostExecute treats a null summary as
                      // nothing to show.
                      photoInfo = host.new AssetGroupSummary(asset);
				}

                    Object[] imageFiles = host.listAssetFiles(asset.get_id());
                    // A null file list counts as zero images, and this count is what the quantity
                    // view shows.
                    imageCount = imageFiles != null ? imageFiles.length : 0;
                    
                    List linkedList;
                    try {
                    	// A failing load and an empty result both fall back to an empty list, so
                    	// linkedCount ends at 0 instead of the task failing.
                    	linkedList = host.assetDao.loadLinkedList(asset.get_id());
                    	if(host.isEmptyList(linkedList)){
                    		linkedList = new ArrayList<Asrec>();
                    	}
                    }
                    catch(Exception e){
                    	linkedList = new ArrayList<Asrec>();
                    }
                	linkedCount = !host.isEmptyList(linkedList) ? linkedList.size() : 0;
                	
    
	      }
	      }
	      catch(Exception e){
	    	  
	      }
	 
	      // rootView is the result, so onPostExecute can pass it on to AssetLoadTask.
	      return rootView;
	 }

     @Override
     @SuppressLint("StaticFieldLeak")
	 protected final void onPostExecute(final View uiView) {

	      try {

	    	  // With no static list nothing is filled, but the progress view is still hidden
	    	  // below.
	    	  if(assetList != null){			

	    		  	
	    		  	// Thumbnails load in their own task, which fills the pager and the title
	    		  	// counter separately from this method.
	    		  	PhotoPagerLoader loader= new PhotoPagerLoader(asset, photoPager, titleView);							
                    StorageHelper.executeAsync(loader, new Void[0]);
                    
                    nameView.setText(assetName);
                 	companyView.setText(companyText);
                 	
                 	locationView.setText(locationText);
                 	statusView.setText(statusText);
                 	
                 	try{
                 		String statusHex = host.getStatusHex(statusCode);
                 		if(!host.isBlankString(statusHex)){
                 			// Any leading # is stripped and one added back, so "ff0000" and
                 			// "#ff0000" both parse as "#ff0000". An unparseable value throws into
                 			// the local catch, and the text keeps its color.
                 			statusView.setTextColor(Color.parseColor("#" + statusHex.replace("#", "")));
                 		}
                 	}
                 	catch(Exception g){
                 		
                 	}
                 	                	
                 	valueView.setText(valueText);
                 	
                 	if(!host.settings.isLimitedMode()){
                 		// The summary row appears only for a summary that counts at least one
                 		// asset. Its text is the summary, then the formatted worth of its assets,
                 		// then a trailing ellipsis.
                 		if(photoInfo != null && photoInfo.getAssetCount() != 0){
                 			String infoText = photoInfo.getSummaryText() + 
       		             		 host.formatCurrency(photoInfo.computeWorth(photoInfo.getAssets())) + "..." ;

                     		photoLayout.setVisibility(View.VISIBLE);
                     		photoInfoView.setText(infoText);
                     		photoLayout.setOnClickListener(new OpenAssetClickListener(this));
                 		}
                 		else {
                 			photoLayout.setVisibility(View.GONE);
                 		}
                 			
                 	}
                 	else {
                 		photoLayout.setVisibility(View.GONE);
                 	}
                 	
                 	if(host.isBlankString(description)){
                 		descriptionLayout.setVisibility(View.GONE);
                 	}
                 	else {
                 		descriptionLayout.setVisibility(View.VISIBLE);
                     	descriptionView.setText(description);
                     	// Each listener is given this task, so a click shows the values the task
                     	// captured, not values read again.
                     	descriptionLayout.setOnClickListener(new DescriptionClickListener(this));
                 	}
                 	
                 	companyLayout.setOnClickListener(new StatusNoteClickListener(this));
                 	
                 	if(host.isBlankString(standText)){
                 		companyLayout.setVisibility(View.GONE);
                 	}
                 	else{
                 		standView.setText(standText);
                 		companyLayout.setVisibility(View.VISIBLE);
                 		
                 		host.setFieldVisibility(companyLayout, AssetContract.assetStatusNoteColumn[0]);
          
                 	}
                 	
                 	if(host.isBlankString(yearText)){
                 		yearView.setVisibility(View.GONE);
                 	}
                 	else{
                 		yearView.setVisibility(View.VISIBLE);
                 		yearView.setText(yearText);
                 		
                 		host.setFieldVisibility(yearView, AssetContract.assetYearBoughtColumn[0]);
                 	} 
                 	
                 	// Names the two columns handled above; they are passed with the root view to
                 	// AssetLoadTask.
                 	List<String> includeList = new ArrayList<String>();
                 	includeList.add(AssetContract.assetStatusNoteColumn[0]);
                 	includeList.add(AssetContract.assetYearBoughtColumn[0]);
                 	

    			     AssetLoadTask prefTask = new AssetLoadTask(this, uiView, includeList); 
    				 StorageHelper.executeAsync(prefTask, new Void[0]);
                    
                	
                	// The quantity view shows the count of image files found for the record, not
                	// the record's quantity field.
                	quantityView.setText(String.valueOf(this.imageCount));

					// The gallery opens from the value row only when at least one image file
					// exists.
					if(imageCount > 0){
               		valueLayout.setOnClickListener(new AssetItemClickListener(this));
                }

					linkedCountView.setText(String.valueOf(this.linkedCount));
                			
                	linkedLayout.setOnClickListener(new LinkedLayoutClickListener(this));

    		 	}
	    	  
	    	  // Hidden after the views are filled; an exception earlier in the try skips this
	    	  // step.
	    	  progressView.setVisibility(View.GONE);
	    	 
	      }
	      catch(Exception e){
	    	  
	      }

	   }
	  }

	/**
	 * Loads the record's sorted thumbnails, requested at 500 by 500, in the background. It then
	 * sets an ImagePagerAdapter on the pager and keeps the counter text in step with the page
	 * shown.
	 */
	final class PhotoPagerLoader extends AsyncTask<Void, Void, List> {
		final ViewPager pager;
		final TextView counterView;
		Asrec asset;

		PhotoPagerLoader(Asrec asset, ViewPager pager, TextView counterView) {
			this.asset = asset;
			this.pager = pager;
			this.counterView = counterView;
		}

		@Override
		protected List doInBackground(Void... params) {

			List thumbs = null;

			try{

				thumbs = host.loadSortedThumbnails(asset.get_id(), 500, 500);


			}
			catch(Exception e){
				// On failure the stack trace is printed and null is passed on to the adapter.
				e.printStackTrace();
			}

			return thumbs;
		}

		@Override
		protected void onPostExecute(List thumbnails) {

			ImagePagerAdapter adapter = new ImagePagerAdapter(host, thumbnails);
			pager.setAdapter(adapter);
			// The counter is one-based: a pager on page 0 with three thumbnails shows "1/3", and
			// selecting page 2 later shows "3/3".
			int currentItem = pager.getCurrentItem() + 1;
			int total = adapter.getCount();
			String positionText = currentItem + "/" + total;
			counterView.setText(positionText);

			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {

					int currentItem = position + 1;
					int total = adapter.getCount();
					String positionText = currentItem + "/" + total;
					counterView.setText(positionText);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			pager.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
	}
}
