/*
 * Binds Asmtl records to list rows. Each row shows the linked asset's name looked up through the
 * activity's assetDao, a description, a currency-formatted cost, a split-out date, an optional
 * time, an expiry line and a reminder line. Rows are recycled through a ViewHolder stored in the
 * view tag. A SparseBooleanArray tracks checked entries: toggleChecked and clearChecked change it
 * and redraw the list, and getView reads it when setting each check box. A detailed flag switches
 * the row style, hiding check boxes and tinting an expiry icon by how near expiry is.
 */
package info.lanletec.assetmgrutil;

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

import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;

import app.assetdb.AppConstants;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class AsmtlAdapter extends ArrayAdapter {

	private ActivityParent activity;
	/**
	 * Chooses between the two row styles in getView; the constructor starts it false.
	 */
	private boolean detailed;
	private List<Asmtl> items;
	private int layoutRes;
	/**
	 * Keys are the ints passed to toggleChecked. A key that is present means checked, because
	 * unchecking deletes the key rather than storing false, so size() is the checked count.
	 */
	private SparseBooleanArray checkedItems;

	public AsmtlAdapter(ActivityParent activity, List items) {
		super(activity, R.layout.grid_asmtl_item, items);
		this.activity = activity;
		this.items = items;
		layoutRes = R.layout.grid_asmtl_item;
		checkedItems = new SparseBooleanArray();
		detailed = false;
	}

	/**
	 * Swaps in a new empty set, so a reference taken earlier from getCheckedItems keeps the old
	 * entries.
	 */
	protected final void clearChecked() {
		checkedItems = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	/**
	 * Flips one key: an absent key becomes true and a true key is removed. Each call redraws the
	 * list.
	 */
	protected final void toggleChecked(int position) {
		if (checkedItems.get(position) == false) {
			checkedItems.put(position, true);
		} else {
			checkedItems.delete(position);
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views, found once at inflation, plus assetId, the record id bound most
	 * recently, which the check-box listener reads when tapped.
	 */
	static final class ViewHolder {
		LinearLayout mainLayout;
		LinearLayout checkLayout;
		TextView assetName;
		TextView description;
		TextView cost;
		CheckBox checkBox;
		TextView dateText;
		TextView dayOfMonth;
		TextView monthYear;
		TextView time;
		ImageView expiryIcon;
		TextView expiry;
		TextView remainder;
		TextView dateTime;
		int assetId;
	}

	/**
	 * Inflates and caches views for a new row or reuses the holder of a recycled one, then binds
	 * every field from the Asmtl at itemPosition. Any exception ends binding early, and the row is
	 * returned as far as it was bound.
	 */
	@Override
	public final View getView(int itemPosition, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View itemView = convertView;
		try {
			if (itemView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
				itemView = inflater.inflate(layoutRes, null);
				viewHolder.assetName = itemView.findViewById(R.id.assetFld);
				viewHolder.cost = itemView.findViewById(R.id.moneyFld);
				viewHolder.description = itemView.findViewById(R.id.descFld);
				viewHolder.dateText = itemView.findViewById(R.id.dayText);
				viewHolder.dayOfMonth = itemView.findViewById(R.id.dayNumber);
				viewHolder.monthYear = itemView.findViewById(R.id.monthText);
				viewHolder.time = itemView.findViewById(R.id.timeFld);
				viewHolder.checkBox = itemView.findViewById(R.id.checkBox1);
				viewHolder.expiryIcon = itemView.findViewById(R.id.imageView2);
				viewHolder.expiry = itemView.findViewById(R.id.expiryText);
				viewHolder.remainder = itemView.findViewById(R.id.reminder);
				viewHolder.dateTime = itemView.findViewById(R.id.textView1);
				viewHolder.mainLayout = itemView.findViewById(R.id.descripText);
				viewHolder.checkLayout = itemView.findViewById(R.id.textHolder);
				itemView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) itemView.getTag();
			}
			// With no backing list, the row is returned without binding any data.
			if (items == null) {
				return itemView;
			}
			// Even positions get the light gray background and odd ones the border color, giving
			// alternating stripes.
			if ((itemPosition % 2) == 0) {
				itemView.setBackgroundResource(R.color.bg_lightgray);
			} else {
				itemView.setBackgroundResource(R.color.bg_border);
			}
			Asmtl asmtl = items.get(itemPosition);
			int masrec_id = asmtl.get_id();
			int asrec_id = asmtl.getAsmtl_ascd();
			// The asset name comes from the first result of findById on asmtl_ascd. No match
			// leaves the name empty, and an id of 0 hides the name view below.
			ArrayList asrecList = activity.assetDao.findById(asrec_id);
			String asrecName = "";
			if (asrecList.isEmpty() == false) {
				Asrec asrec = (Asrec) asrecList.get(0);
				asrecName = asrec.getAsrec_name();
			}
			String description = asmtl.getAsmtl_desc();
			String totalCost = asmtl.getAsmtl_cost();
			// An empty or non-numeric cost shows as zero, and the rest of the row is still bound.
			if (totalCost.isEmpty()) {
				totalCost = "0.00";
			}
			double cost;
			try {
				cost = Double.parseDouble(totalCost);
			} catch (NumberFormatException e) {
				cost = 0;
			}
			String givenDate = asmtl.getAsmtl_date();
			String givenTime = asmtl.getAsmtl_time();
			String expiryDate = asmtl.getAsmtl_expd();
			String stain = asmtl.getAsmtl_rmdr();
			viewHolder.assetId = masrec_id;
			if (asrec_id == 0) {
				viewHolder.assetName.setText("");
				viewHolder.assetName.setVisibility(View.GONE);
			} else {
				viewHolder.assetName.setVisibility(View.VISIBLE);
				viewHolder.assetName.setText(asrecName);
			}
			viewHolder.description.setText(description);
			if ((description == null) || description.isEmpty()) {
				viewHolder.description.setVisibility(View.GONE);
			} else {
				viewHolder.description.setVisibility(View.VISIBLE);
			}
			// Example: a stored cost of "12.5" parses to 12.5 and is shown through formatCurrency.
			totalCost = activity.formatCurrency(cost);
			viewHolder.cost.setText(totalCost);
			DateFormat dbDate = AppConstants.formatCompactDate;
			// givenDate must be in dbDate format; a date that does not parse leaves the three
			// date views empty, and the rest of the row is still bound.
			String displayDay = "";
			try {
				Date date = dbDate.parse(givenDate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				displayDay = AppConstants.formatWeekdayShort.format(date);
				// Day and month are zero-padded to two digits, with Calendar.MONTH counting from
				// 0, so the fifth of the first month gives "05" and "01". Year, month and day are
				// then joined and parsed again with dbDate only to feed the short month name.
				String displayDate = new DecimalFormat("00").format(cal.get(Calendar.DATE));
				String displayMonth = new DecimalFormat("00").format(cal.get(Calendar.MONTH) + 1);
				String displayYear = String.valueOf(cal.get(Calendar.YEAR));
				Date monthDate = dbDate.parse(displayYear + displayMonth + displayDate);
				String monthString = AppConstants.formatMonthShort.format(monthDate);
				viewHolder.dateText.setText(displayDay);// display day of week
				viewHolder.dayOfMonth.setText(displayDate);// display date of month
															// (01...31)
				viewHolder.monthYear.setText(monthString + "\n" + displayYear);// display
																				// month
																				// and
																				// year
			} catch (ParseException e) {
				viewHolder.dateText.setText("");
				viewHolder.dayOfMonth.setText("");
				viewHolder.monthYear.setText("");
			}
			// A time shorter than four characters counts as absent and hides the time view.
			if ((givenTime == null) || givenTime.isEmpty() || (givenTime.length() < 4)) {
				viewHolder.time.setVisibility(View.GONE);
			} else {
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText(activity.formatTime(givenTime));
			}
			Calendar today = Calendar.getInstance();
			// The expiry line appears whenever expiryDate has text; the icon is changed only when
			// detailed is set.
			if (activity.isEmptyOrNull(expiryDate) == false) {
				viewHolder.expiry.setVisibility(View.VISIBLE);
				viewHolder.expiry.setText(activity.getString(R.string.expiry) + ": "
						+ activity.formatDateLong(expiryDate));
				if (detailed) {
					viewHolder.expiryIcon.setVisibility(View.VISIBLE);
					// A ParseException here is not caught locally; it ends binding through the
					// outer catch.
					Date lastDate = dbDate.parse(expiryDate);
					String nowDate = dbDate.format(today.getTime());
					Calendar threeDaysDue = Calendar.getInstance();
					threeDaysDue.add(Calendar.DATE, 3);
					Calendar monthDue = Calendar.getInstance();
					monthDue.add(Calendar.MONTH, 1);
					int id = R.drawable.exclamation_marks_on_white_512;
					viewHolder.expiryIcon.setImageResource(id);
					// The icon is red when the expiry text equals today in dbDate form or falls
					// strictly between now and three days ahead. It is orange when the expiry
					// falls strictly between three days and one month ahead, and untinted
					// otherwise. Example: an expiry two days away is red, ten days away is orange,
					// and two months away is untinted.
					if (nowDate.equals(expiryDate) || (lastDate.after(today.getTime()) && lastDate.before(threeDaysDue
							.getTime()))) {
						viewHolder.expiryIcon.setColorFilter(ContextCompat.getColor(activity, R.color.red));
					} else if (lastDate.after(threeDaysDue.getTime()) && lastDate.before(monthDue.getTime())) {
						viewHolder.expiryIcon.setColorFilter(ContextCompat.getColor(activity, R.color.orange));
					} else {
						viewHolder.expiryIcon.clearColorFilter();
					}
				}
			} else {
				viewHolder.expiry.setVisibility(View.GONE);
				if (detailed) {
					viewHolder.expiryIcon.setVisibility(View.GONE);
				}
			}
			String displayStain = activity.getString(R.string.reminder) + ": ";
			String punctuation = " " + activity.getString(R.string.asterisk);
			// A reminder shows as the reminder label, the text, a space and the asterisk string;
			// an empty or null reminder leaves the line blank.
			viewHolder.remainder.setText(activity.isEmptyOrNull(stain) ? "" : (displayStain + stain) + punctuation);
			if (detailed) {
				viewHolder.checkBox.setVisibility(View.GONE);
				displayDay = activity.getString(R.string.date) + ": ";
				viewHolder.dateTime.setVisibility(View.VISIBLE);
				// The date line shows only the date label when no date is set; otherwise it shows
				// the long date, plus the formatted time if one exists.
				viewHolder.dateTime.setText((activity.isEmptyOrNull(givenDate) ? displayDay
						: displayDay + (activity.formatDateLong(givenDate) + (activity.isEmptyOrNull(givenTime) ? ""
								: " " + activity.formatTime(givenTime)))));// display
																				// time
																				// added
				viewHolder.checkLayout.setVisibility(View.GONE);
				viewHolder.mainLayout.setPadding(activity.paddingSmall, activity.paddingSmall, activity.paddingSmall,
						activity.paddingSmall);
			} else {
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				// The check state is read from checkedItems using the record id in assetId, and a
				// tap calls onPageReady with that id. The listener reads the holder at tap time,
				// so a recycled row reports the record it shows now.
				viewHolder.checkBox.setTag(asmtl);
				viewHolder.checkBox.setChecked(checkedItems.get(viewHolder.assetId));
				final ViewHolder clicked = viewHolder;
				viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public final void onClick(View currentView) {
						activity.onPageReady(clicked.assetId);
					}
				});
				viewHolder.expiryIcon.setVisibility(View.GONE);
				viewHolder.dateTime.setVisibility(View.GONE);
				viewHolder.checkLayout.setVisibility(View.VISIBLE);
				viewHolder.mainLayout.setPadding(activity.imagePadding, activity.paddingSmall,
						activity.imagePadding, activity.paddingSmall);
			}
		} catch (Exception ex) {}
		return itemView;
	}

	protected final int getCheckedCount() {
		return checkedItems.size();
	}

	protected final SparseBooleanArray getCheckedItems() {
		return checkedItems;
	}

	@Override
	public final int getCount() {
		// getCount, getItem and getItemId read items directly, and getItemId returns the record's
		// _id rather than its position.
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return (Asmtl) items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return items.get(position).get_id();
	}
}
