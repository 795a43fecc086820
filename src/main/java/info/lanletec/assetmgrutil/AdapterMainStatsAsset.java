/*
 * Counts assets that lack various details, one grid row per check, with each count worked out off
 * the UI thread. Binding a row resets it and starts a DoAssetStatsTask. That task picks an SQL
 * count on asrec by matching the row's label against string resources. It then shows the number
 * and, when the number is not "0", colours it and makes the row open a filtered asset list. The
 * image row gets no SQL count; its task instead chains a CountAssetsWithNoImagesTask over the full
 * asset list, and that task fills in the number and the click action.
 */
package info.lanletec.assetmgrutil;

import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.assetdb.AssetContract;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.ArrayList;
import java.util.List;

/**
 * The Asset Manager Utility Adapter for Asset reports/stats.
 */

class AdapterMainStatsAsset extends RecyclerView.Adapter<AdapterMainStatsAsset.AssetStatsViewHolder> {
	
	/**
	 * Keeps the count view's original colours so a recycled row can go back from the
	 * primary-colour highlight to its theme colour on rebind.
	 */
	public static class AssetStatsViewHolder extends RecyclerView.ViewHolder {
		TextView descView;
		TextView countView;
		ColorStateList defaultCountColors;
		
		public AssetStatsViewHolder(View itemView) {
	    	super(itemView);
	    	this.descView = itemView.findViewById(R.id.stats_desc);
	    	this.countView = itemView.findViewById(R.id.record_count);
	    	this.defaultCountColors = this.countView.getTextColors();
	    }
	}
	
	private ActivityParent mContext;
	/**
	 * Row definitions in display order; the label alone decides both the query and the click
	 * target later, so labels must stay distinct.
	 */
	private List<_VOReportsItem> mReportsList;
    private View convertView;
	
	AdapterMainStatsAsset(ActivityParent context) {
		mContext = context;
		
		mReportsList = new ArrayList<_VOReportsItem>();
		mReportsList.add(new _VOReportsItem(0, mContext.getString(R.string.stats_asset_no_value), 0, 0, 0));
		mReportsList.add(new _VOReportsItem(1, mContext.getString(R.string.stats_asset_no_cat), 0, 0, 0));
		mReportsList.add(new _VOReportsItem(2, mContext.getString(R.string.stats_asset_no_loc), 0, 0, 0));
		mReportsList.add(new _VOReportsItem(3, mContext.getString(R.string.stats_asset_no_sta), 0, 0, 0));
		mReportsList.add(new _VOReportsItem(4, mContext.getString(R.string.stats_asset_no_brc), 0, 0, 0));
		mReportsList.add(new _VOReportsItem(5, mContext.getString(R.string.stats_asset_no_img), 0, 0, 0));
		// Restricted mode leaves out the list and maintenance rows, so getItemCount returns 6
		// instead of 8.
		if (!mContext.appInfo.isRestricted()) {
			mReportsList.add(new _VOReportsItem(6, mContext.getString(R.string.stats_asset_no_lst), 0, 0, 0));
			mReportsList.add(new _VOReportsItem(7, mContext.getString(R.string.stats_asset_due_mtl), 0, 0, 0));
        }
	}

	@Override
	public int getItemCount() {
		return mReportsList.size();
	}

	@Override
	public void onBindViewHolder(AssetStatsViewHolder viewHolder, int i) {
		try {
			final _VOReportsItem record = mReportsList.get(i);
			if (record != null) {
				viewHolder.descView.setText(record.getLabel());
				// Holders are reused across positions, and the task sets colour and listener only
				// for a non-zero count, so every state the previous binding could have left must
				// be cleared here.
				viewHolder.countView.setText(mContext.getString(R.string.stats_asset_count_default));
				viewHolder.countView.setTextColor(viewHolder.defaultCountColors);
				viewHolder.itemView.setOnClickListener(null);
				viewHolder.itemView.setClickable(false);
				DoAssetStatsTask genericTask = new DoAssetStatsTask(viewHolder.itemView, record, viewHolder);
				// The thread pool lets every row's count load at once rather than queuing on
				// AsyncTask's serial default executor.
				genericTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
	public AssetStatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_main_gridview_stats_asset, parent, false);

		AssetStatsViewHolder viewHolder = new AssetStatsViewHolder(convertView);

		return viewHolder;
	}
	
	/**
	 * Counts assets with no attached file by passing the full asset list to
	 * filterAssetsWithoutFiles; only DoAssetStatsTask starts it, for the image row.
	 */
	private class CountAssetsWithNoImagesTask extends AsyncTask<Void, Void, Void> {

		View mContentView;
		AssetStatsViewHolder viewHolder;
		private int counter;
		private List<Asrec> mAsrecs;
		String text = "";

		private CountAssetsWithNoImagesTask(View view, List<Asrec> asrecs,
				AssetStatsViewHolder holder) {
			mContentView = view;
			viewHolder = holder;
			mAsrecs = asrecs;
			// Blanks the count while counting, replacing the null text left by the parent task.
			viewHolder.countView.setText(text);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (!mContext.isListEmpty(mAsrecs)) {
					// The counter stays 0 on an empty list or any failure, so the row then shows
					// "0" and stays unclickable.
					counter = mContext.filterAssetsWithoutFiles(mAsrecs, this).size();
				}
			} catch (Exception e) {
				// do nothing
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Appending the int to the empty string gives text such as "12", which the "0"
				// test below compares.
				text += counter;
				viewHolder.countView.setText(text);
				if (!viewHolder.countView.getText().toString().equals("0")) {
					viewHolder.countView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
					mContentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.openFilteredAssetList(7);
						}
					});
				}
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	/**
	 * Fetches one row's count: doInBackground chooses and runs the query for the row's label, and
	 * onPostExecute shows the result or hands off to the image counter.
	 */
	private class DoAssetStatsTask extends AsyncTask<Void, Void, Void> {

		View mContentView;
		_VOReportsItem item;
		AssetStatsViewHolder viewHolder;
        FrameLayout mProgressContainer;
		List<Asrec> all_asrecs;

		String record_count;

		private DoAssetStatsTask(View view, _VOReportsItem record,
				AssetStatsViewHolder holder) {
			mContentView = view;
			item = record;
			viewHolder = holder;
	        View customView = View.inflate(mContext, R.layout.include_centralised_progress_view, null);
	        mProgressContainer = customView.findViewById(R.id.generic_progress_container);
			mProgressContainer.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Loads every asset; only the image row's chained task reads this list.
				all_asrecs = mContext.assetDao.getAll();
				// A label that matches no branch, as the image row's does, leaves record_count
				// null; appending "" turns each numeric count into text such as "5".
				if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_value))) {
					// Here both an empty string and NULL count as missing, while the category,
					// location and status checks treat 0 or NULL as unset.
					record_count = mContext.assetDao.countRows("select _id from asrec " + "where " + AssetContract.assetValueColumn[0] + " = \"\" OR " + AssetContract.assetValueColumn[0] + " IS NULL") + "";
				} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_cat))) {
					record_count = mContext.assetDao.countRows("select _id from asrec " + "where " + AssetContract.assetCategoryIdColumn[0] + " = 0 OR " + AssetContract.assetCategoryIdColumn[0] + " IS NULL") + "";
				} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_loc))) {
					record_count = mContext.assetDao.countRows("select _id from asrec " + "where " + AssetContract.assetLocationIdColumn[0] + " = 0 OR " + AssetContract.assetLocationIdColumn[0] + " IS NULL") + "";
				} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_brc))) {
					// The condition comes whole from buildEmptyFieldsClause, so its columns are
					// defined there.
					String whereClause = mContext.buildEmptyFieldsClause();
					record_count = mContext.assetDao.countRows("select _id from asrec " + "WHERE " + whereClause) + "";
				} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_sta))) {
					record_count = mContext.assetDao.countRows("select _id from asrec " + "where " + AssetContract.assetStatusIdColumn[0] + " = 0 OR " + AssetContract.assetStatusIdColumn[0] + " IS NULL") + "";
				} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_lst))) {
					// Counts assets with a nonzero _id that no aslsi row references through
					// aslsi_ascd.
					String selectQuery = "WHERE " + " _id != 0 " + " AND NOT EXISTS ("
											+ "   SELECT 'asset exists in a list'"
											+ "   FROM aslsi"
											+ "   WHERE aslsi.aslsi_ascd = asrec._id"
											+ " )";
					record_count = mContext.assetDao.countRows("select _id from asrec " + selectQuery) + "";
				} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_due_mtl))) {
					// The due condition comes from buildMaintenanceDueQuery and is appended after
					// WHERE as-is.
					String selectQuery = "WHERE " + mContext.buildMaintenanceDueQuery();
					record_count = mContext.assetDao.countRows("select _id from asrec " + selectQuery) + "";
				}
			} catch (Exception e) {
				// do nothing
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				viewHolder.countView.setText(record_count);
				// The image row skips highlighting here because its real count arrives from the
				// chained task.
				if (!item.getLabel().equals(mContext.getString(R.string.stats_asset_no_img))) {
					if (!viewHolder.countView.getText().toString().equals("0")) {
						viewHolder.countView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
						mContentView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The label test is repeated inside the click so each row passes
								// its own filter code, for example 2 for the no-value row.
								if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_value))) {
									mContext.openFilteredAssetList(2);
								} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_cat))) {
									mContext.openFilteredAssetList(3);
								} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_loc))) {
									mContext.openFilteredAssetList(4);
								} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_brc))) {
									mContext.openFilteredAssetList(6);
								} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_sta))) {
									mContext.openFilteredAssetList(5);
								} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_no_lst))) {
									mContext.openFilteredAssetList(8);
								} else if (item.getLabel().equals(mContext.getString(R.string.stats_asset_due_mtl))) {
									mContext.openFilteredAssetList(45);
								}
							}
						});
					}
				} else {
					// Chaining runs only after all_asrecs is loaded, so the no-image count always
					// works on the list fetched above.
					CountAssetsWithNoImagesTask noTask = new
							CountAssetsWithNoImagesTask(mContentView, all_asrecs, viewHolder);
					noTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				mProgressContainer.setVisibility(View.GONE);
			} catch (Exception e) {
				// do nothing
			}
		}
	}
}
