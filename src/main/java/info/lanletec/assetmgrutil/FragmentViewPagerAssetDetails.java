/*
 * Shows one asset's details as a pager page. newInstance stores the asset id in the arguments,
 * onCreateView inflates the layout and keeps references to its rows, and onActivityCreated starts
 * ShowAssetsInViewPapger. That task reads the record and its counts off the UI thread, fills the
 * rows, and then starts two more tasks: ImagesViewPagerTask for the photo pager and an inner task
 * that builds the generic field views. All views and the activity are shared fields, so
 * onCreateView must run before any task. The app's restricted flag hides the maintenance count and
 * skips the child summary.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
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

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.ArrayList;
import java.util.List;

import app.assetdb.AssetContract;

/**
 * A fragment that shows the details of one asset as a page of a view pager.
 */
public class FragmentViewPagerAssetDetails extends Fragment {

	/**
	 * Host activity, cast in onCreateView; every task and listener below reaches the data access,
	 * formatting and navigation helpers through it.
	 */
	private ActivityParent activity;

	/**
	 * Inflated root. ShowAssetsInViewPapger.doInBackground also returns it, so that task's
	 * onPostExecute result and the inner task's progress lookup use this same view.
	 */
	private ViewGroup rootView;

	/**
	 * Photo pager. It gets its adapter only when ImagesViewPagerTask finishes, and the tab layout
	 * mirrors its pages.
	 */
	private ViewPager pager;
	/**
	 * Target layout into which the inner task of ShowAssetsInViewPapger moves the generated field
	 * views.
	 */
	private LinearLayout fieldsContainer;
	private TextView photoCountView, maintCountView;
	private LinearLayout photoCountLayout, maintCountLayout;
	TextView imageDescView, valueView, descriptionView, categoryView, locationView, statusView,
			yearView, noteView, ascdView;
	TextView nameView;
	LinearLayout descriptionLayout,noteLayout, ascdLayout;

	/**
	 * Return a new instance of this fragment for the given position in the asset list.
	 */
	public static Fragment newInstance(List<Asrec> asrecList, int position) {
		// Only the asset id is read back later. position must be a valid index of asrecList, or
		// get throws; for example, position 2 whose record has id 17 stores object_pos 2 and
		// catgry_id 17.
		Fragment fragment = new FragmentViewPagerAssetDetails();
		Bundle args = new Bundle();
		args.putInt("object_pos", position);

		int data_id;
		String data_hdln;
		data_id = asrecList.get(position).get_id();
		data_hdln = asrecList.get(position).getAsrec_name();
		args.putInt("catgry_id", data_id);
		args.putString("catgry_headlne", data_hdln);
		fragment.setArguments(args);

		return fragment;
	}

	@TargetApi(11)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Runs after onCreateView has set rootView and the row views. THREAD_POOL_EXECUTOR
			// lets the task run beside other AsyncTasks instead of waiting in the serial queue.
			new ShowAssetsInViewPapger().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			// fail silently
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1000 is forwarded to the activity's account handler; every code still
		// reaches super.
		if (requestCode == 1000) {
			try {
				activity.handleAccountResult(resultCode, data, true);
			} catch (Exception e) {
				// fail silently
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

		// This cast is outside the try, so a host that is not an ActivityParent throws
		// ClassCastException here rather than failing silently.
		activity = (ActivityParent) getActivity();
		try {
			LayoutInflater infl = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// attachToRoot is false because the fragment returns the view and its container adds
			// it.
			View rf = infl.inflate(R.layout.adapter_asset_details_view_pager2, container,
					false);

			rootView = (ViewGroup) rf;

			TabLayout tabLayout = rootView.findViewById(R.id.pager_indicator);

			LinearLayout mediaContainer = (LinearLayout) rootView
					.findViewById(R.id.media_container);

			if (activity.isDarkTheme()) {
				mediaContainer.setBackgroundColor(ContextCompat.getColor(activity,
						R.color.card_dark_background));
			}
			activity.applyPadding(mediaContainer);

			// Apply padding to the record container
			View rootViewContainer = rootView
					.findViewById(R.id.record_view_container);
			activity.applyPadding(rootViewContainer);

			fieldsContainer = rootView.findViewById(R.id.changable_fields_container);

			photoCountLayout = rootView.findViewById(R.id.asset_details_photo_count);
			photoCountView = rootView.findViewById(R.id.asset_details_photo_count_text);

			maintCountLayout = rootView.findViewById(R.id.asset_details_maint_count);
			// The same restricted check skips the child summary in ShowAssetsInViewPapger.
			if (activity.appInfo.isRestricted()) {
				maintCountLayout.setVisibility(View.GONE);

			} else {
				maintCountLayout.setVisibility(View.VISIBLE);
			}
			maintCountView = rootView.findViewById(R.id.asset_details_maint_count_text);

			// Get a reference to LinearLayouts
			ascdLayout = rootView.findViewById(R.id.asrec_ascd_ly);
			descriptionLayout = rootView.findViewById(R.id.asrec_desc_ly);
			noteLayout = rootView.findViewById(R.id.asrec_stan_ly);

			nameView = rootView.findViewById(R.id.asrec_name);
			valueView = rootView.findViewById(R.id.asrec_valu);
			descriptionView = rootView.findViewById(R.id.asrec_desc);
			categoryView = rootView.findViewById(R.id.asrec_ccod);
			locationView = rootView.findViewById(R.id.asrec_lcod);
			statusView = rootView.findViewById(R.id.asrec_stac);
			yearView = rootView.findViewById(R.id.asrec_year);
			noteView = rootView.findViewById(R.id.asrec_stan);
			ascdView = rootView.findViewById(R.id.asrec_ascd);

			imageDescView = rootView.findViewById(R.id.img_desc);

			pager = rootView.findViewById(R.id.pager);

			// With autoRefresh true, the tabs are rebuilt when ImagesViewPagerTask later sets the
			// pager's adapter.
			tabLayout.setupWithViewPager(pager, true);

		} catch (Exception e) {
			// fail silently
		}
		// Stays null if the try failed before rootView was set.
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
		  // The flag is cleared only after checkDropboxResolvingError returns, so if that call
		  // throws, the check runs again on the next resume.
		  if (activity.prefs.getBoolean("DROPBOX_RESOLVING_ERROR_KEY", false)) {
			activity.checkDropboxResolvingError();
			activity.prefs.edit().putBoolean("DROPBOX_RESOLVING_ERROR_KEY", false).apply();
		  }
		} catch (Exception e) {
			// fail silently
		}
	}

	/** Loads the photos of an asset into the pager. **/
	private class ImagesViewPagerTask extends AsyncTask<Void, Void, List<Bitmap>> {

		Asrec mAsrec;
		final ViewPager mViewPager;
		final TextView img_desc;

		ImagesViewPagerTask(Asrec mAsrec, ViewPager mViewPager, TextView img_desc) {
			this.mAsrec = mAsrec;
			this.mViewPager = mViewPager;
			this.img_desc = img_desc;
		}

		@Override
		protected List<Bitmap> doInBackground(Void... params) {
			try {
				// Loads the bitmaps for the asset id with 500 and 500 as the size arguments. Any
				// failure gives null, which onPostExecute still passes to the adapter.
				return activity.loadImageBitmaps(mAsrec.get_id(), 500, 500);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Bitmap> bitmaps) {
			final ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(activity, bitmaps);
			mViewPager.setAdapter(pagerAdapter);
			// The counter text is 1-based because the int sum is done before the string join, so
			// page 0 of 3 gives "1/3".
			String position_text = mViewPager.getCurrentItem() + 1 + "/" + pagerAdapter.getCount();
			img_desc.setText(position_text);
			// Keeps the counter in step when the user swipes between photos.
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int page) {
					try {
						String page_text = mViewPager.getCurrentItem() + 1 + "/" + pagerAdapter.getCount();
						img_desc.setText(page_text);
					} catch (Exception e) {
						// fail silently
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
				}
			});
			mViewPager.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Opens the gallery for activity.currentRecordId at the photo now shown;
					// returning false leaves the long click unconsumed.
					activity.openImageGallery(70, String.valueOf(activity.currentRecordId),
							mViewPager.getCurrentItem());
					return false;
				}
			});
		}
	}

	/** Loads the details of the asset in the background and fills the page. **/
	private class ShowAssetsInViewPapger extends AsyncTask<String, View, View> {

		/**
		 * These fields are written in doInBackground and read only in onPostExecute on the UI
		 * thread.
		 */
		private List<Asrec> mAsrecList;
		private String asrec_name;
		private String asrec_valu;
		private String asrec_desc;
		private String asrec_ccod;
		private String asrec_lcod;
		private int asrec_stac;
		private String status_name;
		private String asrec_year;
		private String asrec_stan;
		private Asrec mAsrec;
		private FrameLayout mProgressFrame;

		private ActivityParent.ActivitySummary children;

		/**
		 * Both counts stay 0 when no record is found or the lookups fail.
		 */
		private int photoCount = 0, maintCount = 0;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; the frame is hidden at the end of
			// onPostExecute.
			mProgressFrame = rootView.findViewById(R.id.generic_progress_container);
			mProgressFrame.setVisibility(View.VISIBLE);
		}

		@Override
		protected View doInBackground(String... params) {
			try {
				mAsrecList = new ArrayList<>();
				// Reads the page's own asset by the id in its arguments, so that a later
				// newInstance call or a page restored in a new process still shows that asset.
				// Without the record every field stays unset and both counts stay 0.
				mAsrecList.addAll(activity.assetDao.findById(getArguments().getInt("catgry_id")));
				if (!activity.isListEmpty(mAsrecList)) {

					mAsrec = mAsrecList.get(0);
					asrec_name = mAsrec.getAsrec_name();

					String valu = mAsrec.getAsrec_valu();
					int qtty = mAsrec.getAsrec_qtty();
					// The total is derived from the stored value string and the quantity, then
					// formatted for display.
					double amount = activity.computeTotalValue(valu, qtty);
					asrec_valu = activity.formatAmount(String.valueOf(amount));

					asrec_desc = mAsrec.getAsrec_desc();
					int ccod = mAsrec.getAsrec_ccod();
					// The newline puts the prefix and the category or location name on separate
					// lines.
					asrec_ccod = "in\n" + activity.getCategoryName(ccod);
					int lcod = mAsrec.getAsrec_lcod();
					asrec_lcod = "at\n" + activity.getLocationName(lcod);
					int stac = mAsrec.getAsrec_stac();
					// A zero or negative status id falls back to 0 (for example, -1 becomes 0)
					// before the status name and, later, the color are looked up.
					if (stac <= 0) {
						stac = 0;
					}
					asrec_stac = stac;
					status_name = activity.getStatusName(stac);
					asrec_year = String.valueOf(mAsrec.getAsrec_year());
					asrec_stan = mAsrec.getAsrec_stan();

					if (! activity.appInfo.isRestricted()) {
						// Built only when not restricted; otherwise children stays null and the
						// summary row is hidden.
						children = activity.new
								ActivitySummary(mAsrec);
					}

					Object[] imageFiles = activity.listImageFiles(mAsrec.get_id());
					// A null file list counts as 0 photos.
					photoCount = imageFiles == null ? 0 : imageFiles.length;

					// Falls back to an empty list when the lookup fails or finds nothing
					List<Asmtl> maintenanceList;
					try {
						maintenanceList = activity.maintenanceDao.findMaintenancesByAscd(mAsrec.get_id());
						if (activity.isListEmpty(maintenanceList)) {
							maintenanceList = new ArrayList<>();
						}
					} catch (Exception e) {
						maintenanceList = new ArrayList<>();
					}
					maintCount = !activity.isListEmpty(maintenanceList) ? maintenanceList.size() : 0;
				}
			} catch (Exception e) {
				// fail silently
			}
			// Returned in every case; onPostExecute tells success from failure by whether mAsrec
			// was set.
			return rootView;
		}

		@SuppressLint("StaticFieldLeak")
		@Override
		protected void onPostExecute(View result) {
			try {

				final String priceTag = AssetContract.assetPriceColumn[1];
				if (mAsrec != null) {

					// Captured so the nested task can reach this fragment's activity field.
					final FragmentViewPagerAssetDetails instance = FragmentViewPagerAssetDetails.this;

					// Start ImagesViewPagerTask
					ImagesViewPagerTask imagesViewPagerTask = new ImagesViewPagerTask(mAsrec, pager, imageDescView);
					// Started only once the record is known, because the task needs the asset id.
					imagesViewPagerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					nameView.setText(asrec_name);
					categoryView.setText(asrec_ccod);
					locationView.setText(asrec_lcod);
					statusView.setText(status_name);
					try {
						// Accepts the color with or without a leading '#', so "ff0000" and
						// "#ff0000" both become "#ff0000". A value that parseColor rejects leaves
						// the default text color.
						String statusColor = activity.getStatusColorHex(asrec_stac);
						if (!activity.isEmptyOrNull(statusColor)) {
							statusView.setTextColor(Color.parseColor("#" + statusColor.replace(
									"#", "")));
						}
					} catch (Exception e) {
						// fail silently
					}
					valueView.setText(asrec_valu);

					// The row text is the summary string, then the formatted total of the child
					// records, then "..."; tapping the row loads mAsrec in the activity.
					if (! activity.appInfo.isRestricted() && children != null && children.getAssetCount() != 0) {
						String summary = children.getSummary() + activity.formatCurrency(children
								.computeTotal(children.getAsrecs())) + "...";
						ascdLayout.setVisibility(View.VISIBLE);
						ascdView.setText(summary);
						ascdLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.startLoadingRecord(mAsrec);
							}
						});
					} else {
						ascdLayout.setVisibility(View.GONE);
					}

					if (activity.isEmptyOrNull(asrec_desc)) {
						descriptionLayout.setVisibility(View.GONE);
					} else {
						descriptionLayout.setVisibility(View.VISIBLE);
						descriptionView.setText(asrec_desc);
						descriptionLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.showMessageDialog("Description", asrec_desc);
							}
						});
					}

					noteLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							activity.showMessageDialog("Status note", asrec_stan);
						}
					});
					// An empty note hides the row; otherwise updateVisibility runs after the row is
					// shown, so it can still hide it, as for the year below.
					if (activity.isEmptyOrNull(asrec_stan)) {
						noteLayout.setVisibility(View.GONE);
					} else {
						noteView.setText(asrec_stan);
						noteLayout.setVisibility(View.VISIBLE);
						activity.updateVisibility(noteLayout, AssetContract
								.assetStatusNoteColumn[0], "FIELD_ASREC");
					}

					if (activity.isEmptyOrNull(asrec_year)) {
						yearView.setVisibility(View.GONE);
					} else {
						yearView.setVisibility(View.VISIBLE);
						yearView.setText(asrec_year);
						activity.updateVisibility(yearView, AssetContract
								.assetYearBoughtColumn[0], "FIELD_ASREC");
					}

					// Note, year and status already have their own rows above, so they are left out of the
					// generated fields to avoid showing them twice.
					final List<String> excluded = new ArrayList<>();
					excluded.add(AssetContract.assetStatusNoteColumn[0]);
					excluded.add(AssetContract.assetYearBoughtColumn[0]);
					excluded.add(AssetContract.assetStatusIdColumn[0]);

					// Builds the field views off the UI thread into a detached LinearLayout, then
					// moves them into fieldsContainer on the UI thread.
					AsyncTask<Void, Void, Void> showPaltBuilderTask = new AsyncTask<Void, Void, Void>() {

						LinearLayout fields_container;
						FrameLayout mProgressFrameInner;

						@Override
						protected void onPreExecute() {
							fields_container = new LinearLayout(instance.activity);
							// result is rootView, as returned by doInBackground.
							mProgressFrameInner = result.findViewById(R.id.inner_generic_progress_container);
							mProgressFrameInner.setVisibility(View.VISIBLE);
						}

						@Override
						protected Void doInBackground(Void... nothing) {
							activity.buildFieldViews("FIELD_ASREC", mAsrec, fields_container
									, excluded);
							return null;
						}

						@Override
						protected void onPostExecute(Void unused) {
							try {
								// The count is taken once before the loop. Each view is found by
								// the tag "container_" plus its index and removed from the
								// detached layout first, because a view that has a parent cannot
								// be added elsewhere. Three children tagged container_0 to
								// container_2 are all moved; an index with no tagged view is
								// skipped.
								int childrenCount = fields_container.getChildCount();
								for (int i = 0; i < childrenCount; i++) {
									View container = fields_container.findViewWithTag("container_" + i);
									if (container != null) {
										fields_container.removeView(container);
										fieldsContainer.addView(container);
									}
								}
							} catch (Exception e) {
								// fail silently
							}
							// Hidden even when moving a view failed, because that exception is
							// caught inside the try.
							mProgressFrameInner.setVisibility(View.GONE);
						}
					};

					showPaltBuilderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					String photo_count = String.valueOf(photoCount);
					photoCountView.setText(photo_count);
					// With no photos the count row has no click action; otherwise tapping it opens
					// the gallery at this asset's first photo.
					if (photoCount > 0) {
						photoCountLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.openImageGallery(70, String
										.valueOf(mAsrec.get_id()), 0);
							}
						});
					}

					String maint_count = String.valueOf(maintCount);
					maintCountView.setText(maint_count);
					// Set in every case, even when onCreateView hid this row because the app is
					// restricted.
					maintCountLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							activity.openMaintenanceList(String.valueOf
									(mAsrec.get_id()), null);
						}
					});

				}

				// Also runs when no record was found. An exception before this point skips it and
				// calls activity.onFinish instead.
				mProgressFrame.setVisibility(View.GONE);

			} catch (Exception e) {
				activity.onFinish();
			}
		}
	}
}
