/*
 * Shows a one-column grid of fixed reminder windows, from today to a year or more, and each row
 * sums up the maintenance records that loadMaintenanceItems returns for its window. loadReports
 * builds the window list and binds it to CustomArrayAdapter. The adapter's getView fetches each
 * window's records, sorts them, and fills in a title, up to four asset names, a record count and a
 * status icon. Tapping a row hands its item to showMaintenance. The list is rebuilt in onCreate,
 * after any launched activity returns, and in onNoRecords.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asmtl.vo.Asmtl;

import java.util.ArrayList;
import java.util.List;

public class ActivityReminders extends ActivityParent {


    /**
     * Rebuilds the whole list whenever any launched activity returns, whatever the request or
     * result code, so rows pick up records changed there. Errors are swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            loadReports();
            stopRefreshing();

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreenCode(19);

        setContentView(R.layout.activity_reminders);

        setupToolbar(getString(R.string.menu_reminders), false);

        titleView = findViewById(R.id.record_result_bar);
        updateHeaderText(getString(R.string.asset_maintenance_header_stats), null);

        loadReports();

        showInfoDialog("DO_NOT_SHOW_AGAIN_REMINDERS", "Be sure to enable reminder alerts in settings to get notifications on asset maintenance reminders.");

    }

    /**
     * Creates the ten windows and a fresh adapter and click listener each time it runs, so calling
     * it again is how the grid is refreshed. No records are read here, because each row runs its
     * own query in getView. A failure is swallowed and leaves the grid as it was.
     */
    private void loadReports() {

        try {
            setupRefreshLayout(null);
            final GridView gridView = findViewById(R.id.record_list_view);
            // With one column, the GridView lays its rows out as a vertical list.
            int columns = 1;

            gridView.setNumColumns(columns);
            List<_VOReportsItem> items = new ArrayList<>();

            // The labels matter beyond display: getView compares them to "0 day" and "1 day" for
            // the title, and searches them for "day", "week" and "1 month" for the icon colour.
            // The last argument is 7 and 14 for the week windows but 1, 3, 6 and 1 for the month
            // and year ones, so it only makes sense together with its label.
            items.add(new _VOReportsItem(0, "0 day", 0, 0,0));
            items.add(new _VOReportsItem(1, "1 day", 0, 0,1));
            items.add(new _VOReportsItem(2, "2 days", 0, 0,2));
            items.add(new _VOReportsItem(3, "3 days", 0, 0,3));

            items.add(new _VOReportsItem(4, "1 week", 0, 0,7));
            items.add(new _VOReportsItem(5, "2 weeks", 0, 0,14));
            items.add(new _VOReportsItem(6, "1 month", 0, 0,1));

            items.add(new _VOReportsItem(7, "3 months", 0, 0,3));
            items.add(new _VOReportsItem(8, "6 months", 0, 0,6));
            items.add(new _VOReportsItem(9, "1 year+", 0, 0,1));

            ArrayAdapter<_VOReportsItem> adapter = new CustomArrayAdapter(this,
                    R.layout.adapter_list_reports, items);
            gridView.setAdapter(adapter);


            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    _VOReportsItem item = (_VOReportsItem) gridView.getItemAtPosition(position);

                    showMaintenance(item);

                }
            });


        } catch (Exception ignored) {
        }

    }


    /**
     * Rebuilds the same fixed windows as onActivityResult does. Each row queries its own window,
     * so every window still appears and shows none when it is empty.
     */
    @Override
    protected void onNoRecords() {
        try {

            loadReports();
            stopRefreshing();

        } catch (Exception ignored) {
        }

    }



    /**
     * Holds the four row views found when a row is first inflated; it is stored in the row's tag
     * so recycled rows skip findViewById.
     */
    static class ReportViewHolder {
        TextView items;
        TextView title;
        TextView count;
        ImageView image;
    }


    /**
     * Keeps its own reference to the item list, and getCount and getItem read that field. This way
     * the list set by refreshList, rather than the one given to ArrayAdapter, decides what is
     * shown.
     */
    protected class CustomArrayAdapter extends ArrayAdapter<_VOReportsItem> {
        private List<_VOReportsItem> mDrawerListItem;
        private ActivityParent mContext;
        private int resource;


        CustomArrayAdapter(ActivityParent context, int resource, List<_VOReportsItem> objects) {
            super(context, resource, objects);

            this.mContext = context;
            this.resource = resource;
            this.mDrawerListItem = objects;
        }

        @Override
        public int getCount() {
            return mDrawerListItem.size();
        }

        @Override
        public _VOReportsItem getItem(int arg0) {
            return mDrawerListItem.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return this.getItem(arg0).getId();
        }


        /**
         * Rows are inflated once and then recycled. Every branch below sets the icon and either
         * sets or clears its colour filter, so a recycled row never keeps the colour of its
         * previous window. The records are queried again on every call, so each redraw reruns the
         * query. An exception returns whatever view was reached.
         */
        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            View v = convertView;

            try {

                ReportViewHolder holder;

                if (v == null) {

                    holder = new ReportViewHolder();
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(resource, parent, false);
                    holder.title = v.findViewById(R.id.adapter_reports_list_title);
                    holder.items = v.findViewById(R.id.adapter_reports_list_items);
                    holder.count = v.findViewById(R.id.adapter_reports_list_count);
                    holder.image = v.findViewById(R.id.adapter_reports_list_image);
                    v.setTag(holder);

                } else {

                    holder = (ReportViewHolder) v.getTag();
                }

                _VOReportsItem item = mDrawerListItem.get(pos);

                if (item != null) {

                    String checkDate = item.getLabel();

                    String itemNames = "";
                    int count = 0;
                    int recordCount = 0;

                    // A null or empty result leaves count and recordCount at zero.
                    List<Asmtl> records = ActivityReminders.this.loadMaintenanceItems(item);

                    if (records != null && !records.isEmpty()) {

                        // Sorting happens before names are taken, so the order from
                        // sortMaintenanceByExpiry decides which four are listed.
                        mContext.sortMaintenanceByExpiry(records);

                        // get all record count
                        recordCount = records.size();

                        // list at most four asset names
                        for (Asmtl doc : records) {
                            // count is raised before the check, so the loop stops after the fourth
                            // name. With six records, four names are listed and recordCount stays
                            // 6.
                            itemNames += "- " + mContext.getAssetName(doc.getAsmtl_ascd()) + "\n";
                            count++;
                            if (count > 3) {
                                break;
                            }
                        }
                    }

                    String dueText;
                    // These are exact label matches: "0 day" reads Today, "1 day" reads Tomorrow,
                    // and "2 weeks" becomes "in 2 weeks".
                    if (checkDate.equals("0 day")) {
                        dueText = "Today";
                    } else if (checkDate.equals("1 day")) {
                        dueText = "Tomorrow";
                    } else {
                        dueText = "in " + checkDate;
                    }

                    // count is zero only when no records came back; the row then reads none and
                    // shows the done icon tinted with the accent colour.
                    if (count == 0) {
                        itemNames = "none";
                        holder.image.setImageResource(R.drawable.ic_action_done_all);
                        holder.image.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
                    } else {
                        holder.image.setImageResource(R.drawable.ic_action_schedule);
                        // Red for day windows, amber for week windows and one month; longer
                        // windows have any filter cleared.
                        if (checkDate.contains("day")) {
                            holder.image.setColorFilter(ContextCompat.getColor(mContext, R.color.red));
                        } else if (checkDate.contains("week") || checkDate.equals("1 month")) {
                            holder.image.setColorFilter(ContextCompat.getColor(mContext, R.color.amber));

                        } else {
                            holder.image.clearColorFilter();
                        }
                    }

                    holder.title.setText(dueText);

                    // More than four records means some names were left out, so a hint is added.
                    // Exactly four records are all listed and get no hint.
                    if (recordCount > 4) {
                        itemNames = itemNames + "tap for more...";
                    }

                    // trim drops the newline left after the last name.
                    holder.items.setText(itemNames.trim());

                    String itemCount = recordCount + " record" + (recordCount > 1 ? "s" : "");

                    holder.count.setText(itemCount);
                }
            } catch (Exception ignored) {
            }

            return v;
        }

        /**
         * Swaps in a new list and redraws. The list handed to the ArrayAdapter constructor is left
         * untouched, which is why getCount and getItem read this field.
         */
        public void refreshList(List<_VOReportsItem> dListItem) {
            this.mDrawerListItem = dListItem;
            notifyDataSetChanged();
        }

    }

}
