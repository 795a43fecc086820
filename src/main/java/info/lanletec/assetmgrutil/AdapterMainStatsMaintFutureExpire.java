/*
 * Shows maintenance records (Asmtl) with upcoming expiry as RecyclerView rows, each opening the
 * record's details when tapped. onBindViewHolder reads the record, looks up the linked asset's
 * name through mContext.assetDao and parses the cost, then passes plain values to display, which
 * fills the row's views. display breaks the record date into weekday, day and month/year parts,
 * shows the optional time, expiry and reminder lines, and colours a schedule icon red or amber by
 * how close the expiry date is to now. Any exception while binding ends binding for that row and
 * is ignored.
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

import app.assetdb.AppConstants;
import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Rows come only from the list given to the constructor, and there is no method to replace it.
 */
class AdapterMainStatsMaintFutureExpire extends RecyclerView.Adapter<AdapterMainStatsMaintFutureExpire.ViewHolder> {
    private ActivityParent mContext;
    private List<Asmtl> mAsmtlList;
    private View convertView;

    AdapterMainStatsMaintFutureExpire(ActivityParent mContext, List<Asmtl> mAsmtlList) {
        this.mContext = mContext;
        this.mAsmtlList = mAsmtlList;
    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever mContext.isListEmpty reports the list empty; otherwise it returns one
        // row per record.
        return mContext.isListEmpty(mAsmtlList) ? 0 : mAsmtlList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            if (mAsmtlList != null) {
                // 1 get stuff
                final Asmtl asmtl = mAsmtlList.get(position);
                // Even positions get the lighter shade and odd positions are transparent. Both
                // branches set a background, so a recycled view never keeps the colour of its
                // previous position.
                if (position % 2 == 0) {
                    holder.itemView.setBackgroundResource(R.color.button_bg_lighter);
                }
                else {
                    holder.itemView.setBackgroundResource(R.color.full_transparent_color);
                }
                // A new listener is attached on every bind, so a recycled row always opens the
                // record it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.showMaintenanceDetails(asmtl);
                    }
                });

                asmtl.get_id();
                int asmtl_ascd = asmtl.getAsmtl_ascd();

                // findById is expected to return the assets with this id. When it finds none, the
                // name stays empty; display hides the name only when the id is 0, not when the
                // lookup fails.
                ArrayList<Asrec> asrecList = (ArrayList<Asrec>) mContext.assetDao.findById(asmtl_ascd);
                String asrec_name = "";
                if (!asrecList.isEmpty()) {
                    asrec_name = asrecList.get(0).getAsrec_name();
                }
                String desc = asmtl.getAsmtl_desc();
                String cost = asmtl.getAsmtl_cost();
                // An empty cost string is read as 0.00. A cost that is not a number throws here,
                // and the catch skips display for this row.
                double costDble = Double.parseDouble((cost.isEmpty()) ? "0.00" : cost);
                String date = asmtl.getAsmtl_date();
                String time = asmtl.getAsmtl_time();
                String expiryDate = asmtl.getAsmtl_expd();
                String reminder = asmtl.getAsmtl_rmdr();

                // 2 set some values
                display(holder, asmtl_ascd, asrec_name, desc, costDble, date, time, expiryDate, reminder);
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_asmtl_list_view, parent, false);
        return new ViewHolder(convertView);
    }

    /**
     * Throws ParseException if the record date or a non-empty expiry date does not match
     * AppConstants.formatCompactDate.
     */
    private void display(final ViewHolder holder, int asrecId, String assetName, String desc, double cost,
                         String date, String time, String expiryDate, String reminder) throws ParseException {
        // An id of 0 means the record has no linked asset, so the asset name line is cleared and
        // hidden.
        if (asrecId == 0) {
            holder.assetRecName.setText("");
            holder.assetRecName.setVisibility(View.GONE);
        }
        else {
            holder.assetRecName.setVisibility(View.VISIBLE);
            holder.assetRecName.setText(assetName);
        }
        holder.desc.setText(desc);
        if (desc == null || desc.isEmpty()) {
            holder.desc.setVisibility(View.GONE);
        }
        else {
            holder.desc.setVisibility(View.VISIBLE);
        }
        String strValue = mContext.formatCurrency(cost);
        holder.cost.setText(strValue);
        // date and time
        SimpleDateFormat dateFmt = AppConstants.formatCompactDate;
        Date aDate = null;
        // A null or badly formatted date throws here, before any date view is set, so the rest of
        // the row is left unbound.
        aDate = dateFmt.parse(date);
        Calendar c = Calendar.getInstance();
        c.setTime(aDate);
        String dayOfWeek = AppConstants.formatWeekdayShort.format(aDate);
        String dayOfMonth = NetworkUtil.formatNumber(mContext, "00", c.get(Calendar.DAY_OF_MONTH));
        String monthYear;
        // Calendar.MONTH counts from 0, so 1 is added before zero-padding; March becomes "03".
        String month = NetworkUtil.formatNumber(mContext, "00", c.get(Calendar.MONTH) + 1);
        String year = String.valueOf(c.get(Calendar.YEAR));
        // The year, month and day are joined again and parsed with the same compact format. Its
        // month is then formatted short, with the year added on a second line below.
        String combined = (year + month + dayOfMonth);
        Date moYrD = dateFmt.parse(combined);
        monthYear = AppConstants.formatMonthShort.format(moYrD);
        holder.dayOfWeek.setText(dayOfWeek);
        holder.dayOfMonth.setText(dayOfMonth);
        monthYear += "\n" + year;
        holder.monthYear.setText(monthYear);

        // A time is shown only if it has at least 4 characters; shorter or empty values hide the
        // time view.
        if (time != null && !time.isEmpty() && time.length() >= 4) {
            holder.time.setVisibility(View.VISIBLE);
            strValue = mContext.formatTime(time);
            holder.time.setText(strValue);
        }
        else {
            holder.time.setVisibility(View.GONE);
        }

        Calendar today = Calendar.getInstance();
        if (!mContext.isEmptyOrNull(expiryDate)) {
            holder.expiry.setVisibility(View.VISIBLE);
            strValue = mContext.getString(R.string.asmtl_expd_label) + ": ";
            strValue += mContext.formatDateLong(expiryDate);
            holder.expiry.setText(strValue);

            holder.image.setVisibility(View.VISIBLE);
            // Parsed from the compact format, so expDate is midnight at the start of the expiry
            // day, while today holds the current time of day.
            Date expDate = dateFmt.parse(expiryDate);
            // red: today or within the next 3 days
            // amber: between 3 days and 1 month from now

            String todayDate = dateFmt.format(today.getTime());
            Calendar aCal = Calendar.getInstance(); // + 3 days
            aCal.add(Calendar.DATE, 3);
            Calendar oCal = Calendar.getInstance(); // + 1 month
            oCal.add(Calendar.MONTH, 1);

            holder.image.setImageResource(R.drawable.ic_action_schedule);
            // The string check is needed because midnight of today's expiry is already before the
            // current time. Example at noon on the 10th: an expiry on the 10th matches todayDate;
            // an expiry on the 12th is after now and before noon on the 13th; both are red.
            if (todayDate.equals(expiryDate) || (expDate.after(today.getTime()) && (expDate.before(aCal.getTime())))) {
                holder.image.setColorFilter(ContextCompat.getColor(mContext, R.color.red));
            }
            else if (expDate.after(aCal.getTime()) && (expDate.before(oCal.getTime()))) {
                holder.image.setColorFilter(ContextCompat.getColor(mContext, R.color.amber));
            }
            else {
                // The filter is cleared for dates that are neither red nor amber, so a recycled
                // row does not keep a tint from its previous record.
                holder.image.clearColorFilter();
            }
        }
        else {
            holder.expiry.setText("");
            holder.expiry.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
        }

        strValue = mContext.getString(R.string.asmtl_rmdr_label_before) + ": ";
        strValue += reminder;
        strValue += " " + mContext.getString(R.string.asmtl_rmdr_label_after);
        // The label is always built first, then dropped when there is no reminder, so an empty
        // reminder gives an empty line rather than a bare label.
        if (mContext.isEmptyOrNull(reminder)) {
            strValue = "";
        }
        holder.reminder.setText(strValue);

        holder.checkBox.setVisibility(View.GONE);

        // The date line always shows its label, even when the date is empty; the time is added
        // only when a date is present.
        String label = mContext.getString(R.string.asmtl_date_label) + ": ";
        holder.dateTime.setVisibility(View.VISIBLE);
        strValue = label;
        if (!mContext.isEmptyOrNull(date)) {
            strValue += mContext.formatDateLong(date);
            if (!mContext.isEmptyOrNull(time)) {
                strValue += " " + mContext.formatTime(time);
            }
        }
        holder.dateTime.setText(strValue);

        // The separate date-time container is hidden and the details get small padding on all four
        // sides, so this list uses a more compact row than the shared layout's default.
        holder.dateTimeContainer.setVisibility(View.GONE);
        holder.detailsContainer.setPadding(mContext.paddingSmall, mContext.paddingSmall, mContext.paddingSmall, mContext.paddingSmall);
    }

    /**
     * Looks up every child view once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // variables
        TextView assetRecName, cost, desc, dayOfWeek, dayOfMonth, monthYear, time, expiry, reminder, dateTime;
        CheckBox checkBox;
        ImageView image;
        LinearLayout detailsContainer, dateTimeContainer;

        // constructor
        public ViewHolder(View itemView) {
            super(itemView);
            assetRecName = itemView.findViewById(R.id.adapter_list_asmtl_asrec);
            cost = itemView.findViewById(R.id.adapter_list_asmtl_cost);
            desc = itemView.findViewById(R.id.adapter_list_asmtl_desc);
            dayOfWeek = itemView.findViewById(R.id.adapter_list_asmtl_day_of_week);
            dayOfMonth = itemView.findViewById(R.id.adapter_list_asmtl_day_of_month);
            monthYear = itemView.findViewById(R.id.adapter_list_asmtl_month_year);
            time = itemView.findViewById(R.id.adapter_list_asmtl_time);
            checkBox = itemView.findViewById(R.id.adapter_list_asmtl_checked);
            image = itemView.findViewById(R.id.adapter_list_asmtl_image);
            expiry = itemView.findViewById(R.id.adapter_list_asmtl_expd);
            reminder = itemView.findViewById(R.id.adapter_list_asmtl_rmdr);
            dateTime = itemView.findViewById(R.id.adapter_list_asmtl_datetime);
            detailsContainer = itemView.findViewById(R.id.adapter_list_asmtl_details_container);
            dateTimeContainer = itemView.findViewById(R.id.adapter_list_asmtl_datetime_container);
        }
    }
}
