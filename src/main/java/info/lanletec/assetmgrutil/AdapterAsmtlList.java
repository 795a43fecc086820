/*
 * Binds one maintenance record (an Asmtl) to each list row and tracks which rows the user has
 * selected. getView looks up the linked asset's name through mContext.assetDao, formats the cost,
 * and splits the record date into day-of-week, day and month-year views. It then lays the row out
 * in one of two modes. In home mode it shows an expiry icon coloured by how near the date is, plus
 * a single date line. Otherwise it shows a checkbox whose click hands the record id to
 * mContext.onPageReady. selectView, toggleSelection and removeSelection edit the shared selection
 * map and call notifyDataSetChanged so every visible row is bound again.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import shared.util.dates.DateFormats;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdapterAsmtlList extends ArrayAdapter <Asmtl> {

	private ActivityParent mContext;
	private List <Asmtl> mListItem;
	/**
	 * Holds only true entries, because selectView deletes a key instead of storing false, so
	 * size() is the number of selected keys.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	private int res_id;
	/**
	 * Set from the constructor's snoozelist flag; picks the home layout (icon, combined date line,
	 * no checkbox) or the selectable layout (checkbox, date block).
	 */
	private boolean isHome;
	
	public AdapterAsmtlList (
			ActivityParent context, 
			int resourceId, 
			List <Asmtl> items,
			boolean snoozelist) {

		super(context, resourceId, items);
		
		mContext = context;
		mListItem = items;
		res_id = resourceId;
		mSelectedItemsIds = new SparseBooleanArray();
		isHome = snoozelist;
	}
	@Override
	public int getCount() {
		return mListItem.size();
	}
	@Override
	public Asmtl getItem(int position) {
		return mListItem.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the record's database _id, not its position, so ids stay stable when the list
		// is reordered or refreshed.
		return mListItem.get(position).get_id();
	}
	protected int getSelectedCount() {
		return mSelectedItemsIds.size();
	}
	protected SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}
	@Override
	public View getView(int position, View convertView,	ViewGroup arg2) {
		
		View view = convertView;
		
		try {
			
			AsmtlViewHolder holder = null;

			if (view == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(res_id, null);
				
				holder = new AsmtlViewHolder ();
				holder.asrecLabel = view.findViewById(R.id.adapter_list_asmtl_asrec);
				holder.costView = view.findViewById(R.id.adapter_list_asmtl_cost);
				holder.descView = view.findViewById(R.id.adapter_list_asmtl_desc);
				holder.dayOfWeekView = view.findViewById(R.id.adapter_list_asmtl_day_of_week);
				holder.dayOfMonthView = view.findViewById(R.id.adapter_list_asmtl_day_of_month);
				holder.monthYearView = view.findViewById(R.id.adapter_list_asmtl_month_year);
				holder.timeView = view.findViewById(R.id.adapter_list_asmtl_time);
				holder.checkBox = view.findViewById(R.id.adapter_list_asmtl_checked);
				holder.imageView = view.findViewById(R.id.adapter_list_asmtl_image);
				holder.expdView = view.findViewById(R.id.adapter_list_asmtl_expd);
				holder.rmdrView = view.findViewById(R.id.adapter_list_asmtl_rmdr);
				holder.datetimeView = view.findViewById(R.id.adapter_list_asmtl_datetime);
				holder.detailsContainer = view.findViewById(R.id.adapter_list_asmtl_details_container);
				holder.datetimeContainer = view.findViewById(R.id.adapter_list_asmtl_datetime_container);
				// Stores the holder on the row so a recycled convertView skips every findViewById
				// call.
				view.setTag(holder);
				
			}
			else {
				holder = (AsmtlViewHolder) view.getTag();
			}
			
			if (mListItem == null){
				return view;
			}
			
			// Both branches set a background so a recycled row never keeps the other stripe; even
			// positions are shaded and odd ones are transparent.
			if (position % 2 == 0) {
				view.setBackgroundResource(R.color.button_bg_lighter);
			}else {
				view.setBackgroundResource(R.color.full_transparent_color);
			}
			
			String asrecName = "";
			Asmtl a = mListItem.get(position);
			int _id = a.get_id();
			int ascd = a.getAsmtl_ascd();
			
			// The asset lookup runs on every bind, and only the first matching asset's name is
			// shown.
			ArrayList <Asrec> assets = (ArrayList <Asrec>) mContext.assetDao.getAsrecListById(ascd);
			
			if (!assets.isEmpty()) {
				asrecName = assets.get(0).getAsrec_name();			
			}
			
			String asmtlDesc = a.getAsmtl_desc();
			
			String costStr = a.getAsmtl_cost();
			
			// An empty or non-numeric cost is shown as 0.00, and the rest of the row is still
			// bound.
			String cost = costStr.isEmpty() ? "0.00" : costStr;
			
			double costInDouble;
			try {
				costInDouble = Double.parseDouble(cost);
			} catch (NumberFormatException e) {
				costInDouble = 0;
			}
			
			String asmtlDate = a.getAsmtl_date();
			
			String asmtlTime = a.getAsmtl_time();
			
			String asmtlExpd = a.getAsmtl_expd();
			
			String asmtlRmdr = a.getAsmtl_rmdr();
			
			// Saved so the checkbox listener reads the id of the record this row currently shows,
			// even after the row is recycled.
			holder.recordId = _id;
			
			// show/hide asset label
			if (ascd == 0) {
				holder.asrecLabel.setText("");
				holder.asrecLabel.setVisibility(View.GONE);
			}else {
				holder.asrecLabel.setVisibility(View.VISIBLE);
				holder.asrecLabel.setText(asrecName);
			}
			
			holder.descView.setText(asmtlDesc);
			if (asmtlDesc == null || asmtlDesc.isEmpty()) {
				holder.descView.setVisibility(View.GONE);
			}else holder.descView.setVisibility(View.VISIBLE);
			
			// The number parsed above goes through mContext.formatCurrency, so a cost stored as
			// "12.5" is shown in the activity's currency style.
			String displayFormattedPrice = mContext.formatCurrency(costInDouble);
			holder.costView.setText(displayFormattedPrice);
			
			SimpleDateFormat sdf = DateFormats.DB_DATE;
			// A date that does not parse leaves the three date views empty, and the rest of the
			// row is still bound.
			try {
			    Date d = sdf.parse(asmtlDate);
		    
			    Calendar calendar = Calendar.getInstance();
			    calendar.setTime(d);
			    SimpleDateFormat sdf1 = DateFormats.DAY_NAME;
			    String dayOfWeek = sdf1.format(d);

			    sdf1 = DateFormats.MONTH_NAME;

			    String dayOfMonth = FormatHelper.formatNumber(mContext, "00", calendar.get(Calendar.DAY_OF_MONTH));
		    
			    // Calendar.MONTH counts from 0, so 1 is added; a March date gives 2 + 1 = 3 before
			    // formatting.
			    String month = FormatHelper.formatNumber(mContext, "00", ((calendar.get(Calendar.MONTH) + 1)));

			    String year = String.valueOf(calendar.get(Calendar.YEAR));
		    
			    sdf = DateFormats.DB_DATE;
		    
			    // The year, month and day are joined, parsed again with DB_DATE and formatted with
			    // MONTH_NAME to give the month's name.
			    String monthYear = sdf1.format(sdf.parse(year + month + dayOfMonth));
		    
			    holder.dayOfWeekView.setText(dayOfWeek);
				holder.dayOfMonthView.setText(dayOfMonth);
			
				// Adds the year on a second line below the month name in the same view.
				monthYear += "\n" + year;
			
				holder.monthYearView.setText(monthYear);
			} catch (ParseException e) {
				holder.dayOfWeekView.setText("");
				holder.dayOfMonthView.setText("");
				holder.monthYearView.setText("");
			}
			
			// Times shorter than four characters are hidden, as are empty ones; "930" is hidden
			// while "0930" is passed to formatTime.
			if (asmtlTime == null || asmtlTime.isEmpty() || asmtlTime.length() < 4) {
				holder.timeView.setVisibility(View.GONE);
				
			}else {
				
				holder.timeView.setVisibility(View.VISIBLE);
				String time = mContext.formatTime(asmtlTime);
				holder.timeView.setText(time);
			}
			
			Calendar now = Calendar.getInstance();

			// Both views are hidden first, because a recycled row may still show the previous
			// record's expiry.
			holder.expdView.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);

			if (!mContext.isEmptyOrNull(asmtlExpd)) {
				
				holder.expdView.setVisibility(View.VISIBLE);
				
				String expdMsg = mContext.getString(R.string.asmtl_expd_label) + 
						": " +
						mContext.formatDateLong(asmtlExpd);
				
				holder.expdView.setText(expdMsg);
				
				if (isHome) {
					
					holder.imageView.setVisibility(View.VISIBLE);
					
					// A ParseException here falls outside the date block's own handler, so only
					// the outer catch stops it, and the rest of the row stays unbound.
					Date expdDate = sdf.parse(asmtlExpd);
	
					// Today is compared as text with the stored expiry, so that match relies on
					// the expiry being stored in DB_DATE form.
					String today = DateFormats.DB_DATE.format (now.getTime());
					
					Calendar threedays = Calendar.getInstance(); //three days from now
					// Both limits keep the current time of day, and after and before are strict
					// comparisons against them.
					threedays.add(Calendar.DATE, 3);
					Calendar nextMonth = Calendar.getInstance(); //one month from now
					nextMonth.add(Calendar.MONTH, 1);
	
					holder.imageView.setImageResource(R.drawable.ic_action_schedule);
	
					// Red means the expiry is today or within the next three days. Amber means it
					// falls after three days but before one month from now. Any other date clears
					// the colour filter.
					if (today.equals(asmtlExpd) || (expdDate.after(now.getTime()) && expdDate.before(threedays.getTime()))) {
						
						holder.imageView.setColorFilter(ContextCompat.getColor (mContext, R.color.red));
						
					}else if (expdDate.after(threedays.getTime()) && expdDate.before(nextMonth.getTime())) {
						
						holder.imageView.setColorFilter(ContextCompat.getColor (mContext, R.color.amber));
					}else {
						// Clearing matters on recycled rows, which would otherwise keep the last
						// row's red or amber tint.
						holder.imageView.clearColorFilter();
					}
					
				}
			}
			
			String left = mContext.getString(R.string.asmtl_rmdr_label_before) + ": ";
			String right = " " + mContext.getString(R.string.asmtl_rmdr_label_after);
			
			// Shows nothing when there is no reminder; otherwise the value goes between the before
			// and after labels.
			holder.rmdrView.setText (mContext.isEmptyOrNull(asmtlRmdr) ? "" : left + asmtlRmdr + right);

			if (isHome) {
				
				// hide check box
				
				holder.checkBox.setVisibility(View.GONE);
				
				// Reuses left to hold the date label; with no date only the label is shown, and
				// the time is added only when present.
				left = mContext.getString(R.string.asmtl_date_label) + ": ";
				
				holder.datetimeView.setVisibility(View.VISIBLE);
				holder.datetimeView.setText(
						mContext.isEmptyOrNull(asmtlDate) ? 
								
								left : 
								
								left + mContext.formatDateLong(asmtlDate) + (mContext.isEmptyOrNull(asmtlTime) ? "" : " " + mContext.formatTime(asmtlTime))
																		
						);
				
				// hide date time container
				
				holder.datetimeContainer.setVisibility(View.GONE);
								
				// adjust container padding:
				
				holder.detailsContainer.setPadding(mContext.paddingSmall, mContext.paddingSmall, mContext.paddingSmall, mContext.paddingSmall);
				
			} else {
				
				// show check box
				
				holder.checkBox.setVisibility(View.VISIBLE);
				
				holder.checkBox.setTag(a);
				// The checked state is read from the selection map under this row's record id.
				holder.checkBox.setChecked(mSelectedItemsIds.get(holder.recordId));
				final AsmtlViewHolder checkedHolder = holder;
				// The listener does not change the selection map itself; selection changes happen
				// only through the protected methods. Setting it on every bind replaces the
				// previous record's listener on a recycled row.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mContext.onPageReady(checkedHolder.recordId);
					}
				});
				
				// hide image view
				
				holder.imageView.setVisibility(View.GONE);
				
				// hide date time view
				
				holder.datetimeView.setVisibility(View.GONE);
				
				// show date time container and adjust padding
				
				holder.datetimeContainer.setVisibility(View.VISIBLE);
				holder.detailsContainer.setPadding(mContext.innerPadding, mContext.paddingSmall, mContext.innerPadding, mContext.paddingSmall);
							
			}			
			
		}catch (Exception e){
			// Any exception while binding returns the row as far as it was bound.
			return view;
		}
		
		return view;
	}
	public void refreshList(List <Asmtl> list) {
		// getCount and getItem read mListItem directly, so swapping the reference here changes
		// what the list shows.
		mListItem = list;
		notifyDataSetChanged();
	}
	protected void removeSelection() {
		// Replaces the map rather than clearing it, so a map taken earlier from getSelectedIds
		// keeps its old entries.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}
	
	protected void selectView(int position, boolean value) {
		
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
        
    }
	
	protected void toggleSelection(int position) {
	       // SparseBooleanArray.get returns false for a missing key, so a key never selected
	       // becomes selected.
	       selectView(position, !mSelectedItemsIds.get(position));
		}
	
	static class AsmtlViewHolder {
		
		TextView asrecLabel;
		TextView descView;
		TextView costView;
		TextView dayOfWeekView;
		TextView dayOfMonthView;
		TextView monthYearView;
		TextView timeView;
		CheckBox checkBox;
		ImageView imageView;
		TextView expdView;
		TextView rmdrView;
		TextView datetimeView;
		LinearLayout detailsContainer, datetimeContainer;
		int recordId;
	}	
}
