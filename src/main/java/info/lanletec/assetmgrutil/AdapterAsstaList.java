/*
 * Binds asset-state records to rows showing the state's name, description, how many assets carry
 * it and their summed value, with a checkbox per row. Each bind queries the activity's asset DAO
 * for that state's assets, so the cost of a row grows with the number of those assets. Selections
 * live in a SparseBooleanArray that toggleSelection changes and removeSelection replaces, each
 * followed by a redraw. Exceptions during binding are swallowed.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import java.util.ArrayList;
import java.util.List;

class AdapterAsstaList extends ArrayAdapter<Assta> {

    private List<Assta> list;
    private ActivityParent mContext;
    /**
     * False entries are deleted rather than stored, so size() is the number of selected entries.
     */
    private SparseBooleanArray mSelectedItemsIds;

    AdapterAsstaList(ActivityParent context, int resource,
                     List<Assta> objects) {
        super(context, resource, objects);
        mContext = context;
        list = objects;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    private void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Assta getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the state's id, which getView also passes as the status code for color and
        // asset lookup.
        return list.get(position).getId();
    }

    protected int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    protected SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            AstaViewHolder holder;
            Assta assta;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.adapter_assta_list_view, parent, false);
                holder = new AstaViewHolder();

                holder.nameView = (TextView) convertView
                        .findViewById(R.id.list_assta_name);
                holder.descView = (TextView) convertView
                        .findViewById(R.id.list_assta_desc);
                holder.assetsView = (TextView) convertView
                        .findViewById(R.id.list_assta_assets);
                holder.valueView = (TextView) convertView
                        .findViewById(R.id.list_assta_assets_value);
                holder.checkBox = convertView.findViewById(R.id.list_assta_ckbx);

                convertView.setTag(holder);
            } else {
                holder = (AstaViewHolder) convertView.getTag();
            }
            if (list != null) {
                assta = list.get(position);
                // Update the TextView
                holder.nameView.setText(assta.getName());

                // In a restricted app, the description is hidden and the name keeps its current
                // color. On a recycled row, that may be the color set for a previous state.
                if (!mContext.appInfo.isRestricted()) {
                    holder.descView.setVisibility(View.VISIBLE);
                    holder.descView.setText(assta.getDesc());
                    // Every "#" in the returned hex is removed and one is prefixed, so "00FF00"
                    // and "#00FF00" both parse.
                    String statusColorCode = mContext.getStatusColorHex(assta.getId());
                    // Dynamically change the status color
                    try {
                        holder.nameView.setTextColor(ColorStateList.valueOf(Color.parseColor("#"
                                + statusColorCode.replace("#", ""))));
                    } catch (Exception e) {
                        // Invalid color code: keep the default text color
                    }
                } else {
                    holder.descView.setVisibility(View.GONE);
                }

                // Fetches every asset whose status code is this state's id. The count shown below
                // is the size of this list.
                ArrayList<Asrec> asrecList = (ArrayList<Asrec>) mContext.assetDao.findAsrecByStac(assta.getId());
                double aVal = 0.000;

                for (Asrec asrec : asrecList) {
                    String avalString = asrec.getAsrec_valu();
                    // Null or blank values count as 0. For example, "10", "" and "2.5" sum to
                    // 12.5. A non-numeric value also counts as 0.
                    double assetValue;
                    try {
                        assetValue = (avalString == null || avalString.trim().equals("")) ? 0
                                : Double.valueOf(avalString);
                    } catch (NumberFormatException e) {
                        assetValue = 0;
                    }
                    aVal = aVal + assetValue;
                }

                String assetNumber = "Total assets: " + asrecList.size();
                holder.assetsView.setText(assetNumber);
                String avalString2 = "Est. val: " + mContext.formatCurrency(aVal);
                holder.valueView.setText(avalString2);

                holder.astaId = assta.getId();

                holder.checkBox.setTag(assta);
                // Checked state is looked up in the selection map by the state id.
                holder.checkBox.setChecked(mSelectedItemsIds.get(holder.astaId));

                // Reads holder.astaId at click time, so the activity receives the id of the state
                // this row shows when tapped.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.onPageReady(holder.astaId);
                    }
                });

            } // end list.get(position)
        } catch (Exception e) {
        }

        // The row is returned even after an exception, possibly only partly filled.
        return convertView;
    }

    /**
     * Replaces the list and redraws. Selection entries stay keyed as they were before the swap.
     */
    public void refreshList(List<Assta> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    protected void removeSelection() {
        // A new array replaces the old one, so a map taken earlier from getSelectedIds keeps its
        // entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    protected void toggleSelection(int position) {
        // An absent key reads as false, so the first toggle selects a position and the second
        // deletes its entry.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    protected static class AstaViewHolder {
        TextView nameView;
        TextView descView;
        TextView assetsView;
        TextView valueView;
        CheckBox checkBox;
        int astaId;
    }
}
