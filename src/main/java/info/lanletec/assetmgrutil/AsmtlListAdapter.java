/*
 * Binds a list of Asmtl maintenance records to RecyclerView rows and opens the activity's
 * maintenance dialog when a row is tapped. onCreateViewHolder inflates the row layout, and
 * AsmtlViewHolder finds its child views once. onBindViewHolder fills them from the record at that
 * position. It looks up the linked Asrec name through the activity's assetDao and formats cost,
 * date, time, expiry and reminder through activity helpers. AsmtlRowClickListener reaches the
 * shared activity through the adapter's package-visible field.
 */
package info.lanletec.assetmgrutil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import assetdb.AppConstants;
import formatting.NumberFormats;
import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class AsmtlListAdapter extends RecyclerView.Adapter
{
	/**
	 * Keeps the caller's list reference rather than a copy, so later binds see changes made to
	 * that list.
	 */
	AsmtlListAdapter(BaseAssetActivity activity2, List<Asmtl> list)
	{
		items = list;
		activity = activity2;
	}

	private List<Asmtl> items;
	/**
	 * Package-visible so that AsmtlRowClickListener can call the activity through the adapter.
	 */
	BaseAssetActivity activity;
	private View rowView;

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index)
	{
		AsmtlViewHolder holder2 = (AsmtlViewHolder) holder;
		try {

			if (items != null)
			{
				Asmtl item = items.get(index);
				View itemRow = holder2.itemView;

				// Even positions (0, 2, 4…) get the first background and odd ones the second. It
				// is set on every bind, so a recycled row takes the shade of its new position.
				if(index % 2 == 0) {
					itemRow.setBackgroundResource(2131099695);
				} else {
					itemRow.setBackgroundResource(2131099770);
				}

				// A fresh listener on each bind ties the row to its current record, so a recycled
				// row never opens the record it showed before.
				itemRow.setOnClickListener(new AsmtlRowClickListener(this, item));

				item.get_id();
				// asmtl_ascd is used as the id for the asset lookup. The name comes from the first
				// match, or is empty when the lookup returns nothing.
				int asmtlIndexId = item.getAsmtl_ascd();
				ArrayList assetList = activity.assetDao.getAsrecListById(asmtlIndexId);
				String assetName = assetList.isEmpty() ? "" : ((Asrec)assetList.get(0)).getAsrec_name();
				final String description = item.getAsmtl_desc();
				String costString = item.getAsmtl_cost();
				// An empty or non-numeric cost string counts as zero, and the rest of the row is
				// still bound.
				double cost;
				try {
					cost = Double.parseDouble(costString.isEmpty() ? "0.00" : costString);
				} catch (NumberFormatException e) {
					cost = 0;
				}
				String date = item.getAsmtl_date();
				final String time = item.getAsmtl_time();
				String expdDate = item.getAsmtl_expd();
				String rmdr = item.getAsmtl_rmdr();

				// An id of 0 means no linked asset, so the name line is cleared and removed from
				// the layout.
				if (asmtlIndexId == 0)
				{
					holder2.categoryView.setText("");
					holder2.categoryView.setVisibility(View.GONE);
				} else
				{
					holder2.categoryView.setVisibility(View.VISIBLE);
					holder2.categoryView.setText(assetName);
				}

				holder2.descriptionView.setText(description);

				if ((description == null) || (description.isEmpty()))
				{
					holder2.descriptionView.setVisibility(View.GONE);
				} else
				{
					holder2.descriptionView.setVisibility(View.VISIBLE);
				}

				// Cost examples: "12.5" formats 12.5, while an empty string and "abc" both format
				// 0.
				String costWithSymbol = activity.formatCurrency(cost);
				holder2.costView.setText(costWithSymbol);
				DateFormat expiryDateFormat = AppConstants.formatCompactDate;
				// The date must parse with the compact date format. One that does not leaves the
				// three date views empty, and the rest of the row is still bound.
				try {
					// The record date is split into parts through a Calendar. Calendar months
					// count from zero, so month index 2 becomes "03", and day 5 is padded to "05".
					Date itemDate = expiryDateFormat.parse(date);

					Calendar calendar = Calendar.getInstance();
					calendar.setTime(itemDate);

					String dayName = AppConstants.formatWeekdayShort.format(itemDate);

					String dayNumber = NumberFormats.pad("00", calendar.get(Calendar.DAY_OF_MONTH));
					String monthNumber = NumberFormats.pad("00", calendar.get(Calendar.MONTH) + 1);
					String yearNumber = String.valueOf(calendar.get(Calendar.YEAR));
					String formattedDate = yearNumber + monthNumber + dayNumber;

					// The month name comes from re-parsing the year+month+day string with the same
					// compact format, so that format has to read this digit order.
					String monthName = AppConstants.formatMonthShort.format(expiryDateFormat.parse(formattedDate));

					holder2.dateView.setText(dayName);
					holder2.dayView.setText(dayNumber);
					String monthYearText = monthName + "\n" + yearNumber;
					holder2.monthYearView.setText(monthYearText);
				} catch (ParseException e) {
					holder2.dateView.setText("");
					holder2.dayView.setText("");
					holder2.monthYearView.setText("");
				}

				// The null and empty checks keep length() from running on null. Any value shorter
				// than four characters hides the time view instead of being formatted.
				if ((time != null) && (!time.isEmpty()) && (time.length() >= 4))
				{
					holder2.timeView.setVisibility(View.VISIBLE);
					String timeFormatted = activity.formatTimeValue(time);

					holder2.timeView.setText(timeFormatted);
				} else
				{
					holder2.timeView.setVisibility(View.GONE);
				}

				Calendar startDate = Calendar.getInstance();

				if (!activity.isBlankString(expdDate))
				{
					holder2.expiryView.setVisibility(View.VISIBLE);
					String labelText = activity.getString(2131886245) + ": " + activity.formatDateKey(expdDate);

					holder2.expiryView.setText(labelText);
					holder2.iconView.setVisibility(View.VISIBLE);

					Date expDateParsed = expiryDateFormat.parse(expdDate);
					// Today is formatted with the same compact format as the stored expiry, so a
					// same-day expiry matches by plain string equality whatever the clock time.
					String todayStr = expiryDateFormat.format(startDate.getTime());

					Calendar threeDaysFromStart = Calendar.getInstance();
					threeDaysFromStart.add(Calendar.DATE, 3);
					Calendar oneMonthFromStart = Calendar.getInstance();
					oneMonthFromStart.add(Calendar.MONTH, 1);
					holder2.iconView.setImageResource(2131230944);

					// Tint the alarm icon when expiry is today or within three days, otherwise when within a month
					boolean expiresToday = todayStr.equals(expdDate);
					// Both windows are measured from the current moment: after now and before now
					// plus three days, then after that point and before now plus one month.
					boolean willExpireSoon = (expDateParsed.after(startDate.getTime())) && (expDateParsed.before(threeDaysFromStart.getTime()));
					boolean willExpireSoonNextMonth = (expDateParsed.after(threeDaysFromStart.getTime())) && (expDateParsed.before(oneMonthFromStart.getTime()));

					// Beyond one month, any colour filter is cleared.
					if (expiresToday || willExpireSoon) {
						holder2.iconView.setColorFilter(ContextCompat.getColor(activity, 2131100413));
					} else if (willExpireSoonNextMonth) {
						holder2.iconView.setColorFilter(ContextCompat.getColor(activity, 2131099675));
					} else {
						holder2.iconView.clearColorFilter();
					}
				} else
				{
					holder2.expiryView.setVisibility(View.GONE);
					holder2.iconView.setVisibility(View.GONE);
				}

				// Reminder text is "label: value suffix". A blank reminder sets empty text, and
				// the view itself stays visible.
				String rmdrLabel = activity.getString(2131886268) + ": ";
				String rmdrSuffix = " " + activity.getString(2131886267);
				TextView reminderView = holder2.reminderView;

				if (activity.isBlankString(rmdr)) {
					rmdrLabel = "";
				} else {
					rmdrLabel = rmdrLabel + rmdr + rmdrSuffix;
				}

				reminderView.setText(rmdrLabel);
				// The check box and footer are always hidden in this list.
				holder2.checkBox.setVisibility(View.GONE);
				String dateLineText = activity.getString(2131886238) + ": ";
				holder2.dueView.setVisibility(View.VISIBLE);
				TextView holder2_dueView = holder2.dueView;
				String dateTimeText;

				// With no date the due line shows just the label. Otherwise it shows the label and
				// the formatted date, plus the formatted time when one is set.
				if (activity.isBlankString(date))
				{
					dateTimeText = dateLineText;
				} else
				{
					StringBuilder b = (new StringBuilder()).append(dateLineText);
					b.append(activity.formatDateKey(date));

					if (!activity.isBlankString(time))
						b.append(" ").append(activity.formatTimeValue(time));

					dateTimeText = b.toString();
				}

				holder2_dueView.setText(dateTimeText);
				holder2.footerView.setVisibility(View.GONE);
				View root = holder2.rootView;
				// The same activity.fieldWidth value pads all four sides of the row root.
				int padding = activity.fieldWidth;
				root.setPadding(padding, padding, padding, padding);
			}
		} catch (Exception e) {
		}
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because RecyclerView attaches the row itself.
		rowView = (LayoutInflater.from(parent.getContext())
				.inflate(2131492934, parent, false));
		return new AsmtlViewHolder(rowView);
	}

	@Override
	public final int getItemCount()
	{
		// Reports zero whenever the activity treats the list as empty, so no bind is requested for
		// it.
		return activity.isEmptyList(items) ? 0 : items.size();
	}

	/**
	 * Holds each row's child views, looked up once per inflated row so that binding does no
	 * findViewById calls.
	 */
	public final static class AsmtlViewHolder extends RecyclerView.ViewHolder
	{
		TextView categoryView;
		TextView costView;
		TextView descriptionView;
		TextView dateView;
		TextView dayView;
		TextView monthYearView;
		TextView timeView;
		CheckBox checkBox;
		ImageView iconView;
		TextView expiryView;
		TextView reminderView;
		TextView dueView;
		LinearLayout footerView;
		LinearLayout rootView;

		public AsmtlViewHolder(View row)
		{
			super(row);
			categoryView = row.findViewById(R.id.asmtl_asrec_name);
			costView = row.findViewById(R.id.asmtl_asmtl_cost);
			descriptionView = row.findViewById(R.id.asmtl_asmtl_desc);
			dateView = row.findViewById(R.id.asmtl_date_dayofweek);
			dayView = row.findViewById(R.id.asmtl_date_day);
			monthYearView = row.findViewById(R.id.asmtl_date_monthandyear);
			timeView = row.findViewById(R.id.asmtl_date_time);
			checkBox = row.findViewById(R.id.asmtl_date_check);
			iconView = row.findViewById(R.id.asmtl_date_icon);
			expiryView = row.findViewById(R.id.asmtl_date_content);
			reminderView = row.findViewById(R.id.reminder_content);
			dueView = row.findViewById(R.id.due_content);
			rootView = row.findViewById(R.id.asmtl_item_row);
			footerView = row.findViewById(R.id.footer_view);
		}
	}
}
