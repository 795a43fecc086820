/*
 * Shows upcoming maintenance grouped by time horizon, one row per period, using a weekly set or a
 * longer set chosen by the constructor flag. Binding resets a row to "none", records the row's
 * item in boundItem and starts a MaintenanceStatsTask. That task loads the period's maintenance
 * records off the UI thread, sorts them in reverse virtualSort order and keeps at most three.
 * onPostExecute discards the result if the holder has been rebound since then. Otherwise it lists
 * the records, and tapping one opens its details, and it adds a View All link when three came
 * back.
 */
package info.lanletec.assetmgrutil;

import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asmtl.vo.Asmtl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Asset Manager Utility Adapter for Maintenance reports/stats.
 */

class AdapterMainStatsMaint extends RecyclerView.Adapter<AdapterMainStatsMaint.MaintStatsViewHolder> {

	public static class MaintStatsViewHolder extends RecyclerView.ViewHolder {
		_CustomGridViewExpanded listView;
		TextView noRecordsView;
		TextView reminderView;
		ImageView iconView;
		ColorStateList noRecordsColors;
		/**
		 * Marks which row this holder currently shows, so a task finishing after the holder was
		 * rebound can tell its result is stale.
		 */
		Object boundItem;

		public MaintStatsViewHolder(View itemView, final ActivityParent parent) {
			super(itemView);
			noRecordsView = itemView.findViewById(R.id.adapter_stats_maint_no_records);
			noRecordsColors = noRecordsView.getTextColors();
			reminderView = itemView.findViewById(R.id.adapter_stats_maint_reminder);
			listView = itemView.findViewById(R.id.adapter_stats_maint_list);
			listView.expanded = true;
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// The grid's items come from the AdapterAsmtlSpinner set in onPostExecute,
					// hence the cast to Asmtl.
					Asmtl mtl = (Asmtl) listView.getItemAtPosition(position);
					parent.showMaintenanceDetails(mtl);
				}
			});
			iconView = itemView.findViewById(R.id.adapter_stats_maint_icon);
		}
	}
	
	private ActivityParent mContext;
	private List<_VOReportsItem> mReportsList;
	private View convertView;
	
	AdapterMainStatsMaint(ActivityParent context, boolean weekly) {
		mContext = context;
		mReportsList = new ArrayList<_VOReportsItem>();
		// Ids run 0 to 4 and 5 to 9 across the two sets; the fifth value travels with the item
		// into loadMaintenanceItems, for example 14 for "2 weeks" but 1 for both "1 month" and "1
		// year+".
		if (weekly) {
			mReportsList.add(new _VOReportsItem(0, "0 day", 0, 0, 0));
			mReportsList.add(new _VOReportsItem(1, "1 day", 0, 0, 1));
			mReportsList.add(new _VOReportsItem(2, "2 days", 0, 0, 2));
			mReportsList.add(new _VOReportsItem(3, "3 days", 0, 0, 3));
			mReportsList.add(new _VOReportsItem(4, "1 week", 0, 0, 7));
		} else {
			mReportsList.add(new _VOReportsItem(5, "2 weeks", 0, 0, 14));
			mReportsList.add(new _VOReportsItem(6, "1 month", 0, 0, 1));
			mReportsList.add(new _VOReportsItem(7, "3 months", 0, 0, 3));
			mReportsList.add(new _VOReportsItem(8, "6 months", 0, 0, 6));
			mReportsList.add(new _VOReportsItem(9, "1 year+", 0, 0, 1));
		}
	}

	@Override
	public int getItemCount() {
		return mReportsList.size();
	}

	@Override
	public void onBindViewHolder(MaintStatsViewHolder viewHolder, int i) {
		try {
			_VOReportsItem record = mReportsList.get(i);
			if (record != null) {
				String itemTime = record.getLabel();
				String itemDate;
				// Only the exact labels "0 day" and "1 day" get words; every other label is
				// prefixed, so "2 weeks" shows as "in 2 weeks".
				if (itemTime.equals("0 day")) {
					itemDate = "Today";
				} else if (itemTime.equals("1 day")) {
					itemDate = "Tomorrow";
				} else {
					itemDate = "in " + itemTime;
				}
				// The previous binding may have turned this view into a coloured, clickable View
				// All link, so it goes back to a plain "none".
				viewHolder.noRecordsView.setText("none");
				viewHolder.noRecordsView.setTextColor(viewHolder.noRecordsColors);
				viewHolder.noRecordsView.setOnClickListener(null);
				viewHolder.noRecordsView.setClickable(false);
				viewHolder.noRecordsView.setVisibility(View.VISIBLE);
				viewHolder.listView.setVisibility(View.GONE);
				// Set before the task starts, so the identity check in onPostExecute compares
				// against this binding.
				viewHolder.boundItem = record;
				viewHolder.reminderView.setText(itemDate);
				mContext.tintImageWhite(viewHolder.iconView);
				MaintenanceStatsTask genericTask = new MaintenanceStatsTask(convertView, record, viewHolder);
				genericTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
	public MaintStatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_main_gridview_stats_maint, parent, false);

		MaintStatsViewHolder viewHolder = new MaintStatsViewHolder(convertView, mContext);

		return viewHolder;
	}

	private class MaintenanceStatsTask extends AsyncTask<Void, Void, List<Asmtl>> {

		View mContentView;
		_VOReportsItem mReportItem;
		MaintStatsViewHolder viewHolder;
		FrameLayout mProgressContainer;

		private MaintenanceStatsTask(View view, _VOReportsItem item, MaintStatsViewHolder holder) {
			mContentView = view;
			mReportItem = item;
			viewHolder = holder;
	        View customView = View.inflate(mContext, R.layout.include_centralised_progress_view, null);
	        mProgressContainer = customView.findViewById(R.id.generic_progress_container);
			mProgressContainer.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Asmtl> doInBackground(Void... params) {
			List<Asmtl> asmtlList = null;
			try {
				if (mReportItem != null) {
					asmtlList = mContext.loadMaintenanceItems(mReportItem);
					if (!mContext.isListEmpty(asmtlList)) {
						// The loop adds an item before testing the counter, so it stops after the
						// third: 10 loaded records give 3, and 2 give 2.
						Collections.sort(asmtlList, Collections.reverseOrder(mContext.virtualSort));
						int counter = 0;
						List<Asmtl> subList = new ArrayList<Asmtl>();
						for (Asmtl asmtl : asmtlList) {
							subList.add(asmtl);
							counter++;
							if (counter > 2) {
								break;
							}
						}
						return subList;
					}
				}
			} catch (Exception e) {
				// Any failure yields a null result, which onPostExecute hands to isListEmpty.
				return null;
			}
			// Reached when nothing is loaded. The result may then be null or empty.
			return asmtlList;
		}

		@Override
		protected void onPostExecute(List<Asmtl> result) {
			try {
				// Compares by identity: if the holder now shows another row, the stale list is
				// dropped instead of overwriting that row.
				if (viewHolder.boundItem != mReportItem) {
					mProgressContainer.setVisibility(View.GONE);
					return;
				}
				if (!mContext.isListEmpty(result)) {
					viewHolder.noRecordsView.setVisibility(View.GONE);
					viewHolder.listView.setVisibility(View.VISIBLE);
					AdapterAsmtlSpinner adapter = new AdapterAsmtlSpinner(
							mContext, R.layout.spin_layout, result);
					viewHolder.listView.setAdapter(adapter);
					// At most three are returned, so this fires exactly when three came back,
					// which is whenever the period holds three or more records; noRecordsView is
					// then reused as the View All link.
					if (result.size() > 2) {
						String viewAll = "View All".toUpperCase();
						viewHolder.noRecordsView.setVisibility(View.VISIBLE);
						viewHolder.noRecordsView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
						viewHolder.noRecordsView.setText(viewAll);
						viewHolder.noRecordsView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mContext.showMaintenance(mReportItem);
							}
						});
					}
				} else {
					// Shows the "none" text set during binding when nothing was loaded.
					viewHolder.noRecordsView.setVisibility(View.VISIBLE);
					viewHolder.listView.setVisibility(View.GONE);
				}
				mProgressContainer.setVisibility(View.GONE);
			} catch (Exception e) {
				// do nothing
			}
		}
	}
}
