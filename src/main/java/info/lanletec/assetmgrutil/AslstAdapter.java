/*
 * Binds a list of Aslst records to ListView rows showing each list's name, description, asset
 * count and summed estimated value, with a selection checkbox. Rows are recycled through an
 * AslstViewHolder kept in the row's tag, and the count and value are recomputed from
 * activity.getAssetsForList on every bind. Selection lives in a SparseBooleanArray that getView
 * reads by list id, so toggleSelection must be given a list id, not a row position, for a checkbox
 * to show as ticked. Checkbox clicks are passed to the activity with the id of the list the row
 * currently shows.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AslstAdapter extends ArrayAdapter {
    /**
     * Backing list read directly by getView, getCount, getItem and getItemId.
     */
    private List<Aslst> items;
    private BaseAssetActivity activity;
    /**
     * Keys are list ids mapped to true. Deselected ids are deleted rather than stored as false, so
     * size() is the number selected.
     */
    private SparseBooleanArray selectedItems;

    AslstAdapter(BaseAssetActivity activity, List items) {
        super(activity, R.layout.aslst_lv_row, items);
        this.activity = activity;
        this.items = items;
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Cached child views of one row, stored in the row's tag so a recycled row skips findViewById.
     * aslstId is the id of the list the row shows now, read by the checkbox listener at click
     * time.
     */
    protected static final class AslstViewHolder {
        int aslstId;
        TextView nameView;
        TextView detailView;
        TextView countView;
        TextView valueView;
        CheckBox selectBox;
    }

    /**
     * Swaps in a new map instead of clearing the old one, so a map returned earlier by
     * getSelectedItems keeps the old selection. The redraw unticks every checkbox.
     */
    protected final void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * An absent key becomes true and a true key is removed, so two calls with the same id restore
     * the original state. The redraw makes the checkbox follow.
     */
    protected final void toggleSelection(int position) {
        if (!selectedItems.get(position)) {
            selectedItems.put(position, true);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Any exception while inflating or binding is swallowed, and the row is returned as far as it
     * was built.
     */
    public final View getView(int position, View row, ViewGroup parent) {
        try {
            // ViewHolder pattern
            AslstViewHolder viewHolder;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) activity.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.aslst_lv_row, parent, false);
                // no view recycling - initialise fields
                viewHolder = new AslstViewHolder();
                viewHolder.nameView = (TextView)row.findViewById(R.id.listName);
                viewHolder.detailView = (TextView)row.findViewById(R.id.listPurpose);
                viewHolder.countView = (TextView)row.findViewById(R.id.assetCount);
                viewHolder.valueView = (TextView)row.findViewById(R.id.listValue);
                viewHolder.selectBox = (CheckBox)row.findViewById(R.id.listCheck);
                row.setTag(viewHolder);
            } else {
                // use recycled view
                viewHolder = (AslstViewHolder) row.getTag();
            }

            if (items != null) {
                Aslst aslist = items.get(position);
                viewHolder.nameView.setText(aslist.getName());
                viewHolder.detailView.setText(aslist.getDesc());

                // Null, blank and non-numeric values count as 0. For example, "10.5", "" and "4"
                // total 14.5.
                double totalEstValue = 0;
                // The asset list is fetched again for each bind, so scrolling repeats this work.
                ArrayList listAssets = activity.getAssetsForList(aslist.getId());
                Iterator iter = listAssets.iterator();
                while (iter.hasNext()) {
                    Asrec asset = (Asrec)iter.next();
                    String estimVal = asset.getAsrec_valu();
                    // A non-numeric value makes Double.valueOf throw. The exception is caught
                    // here, that asset adds nothing, and the loop moves on to the next asset.
                    try {
                        double estValue =  estimVal != null && !(estimVal.trim().equals(""))?
                                Double.valueOf(estimVal) : 0;
                        totalEstValue += estValue;
                    } catch (NumberFormatException e) {
                    }
                }

                String stats = "Total assets: " + listAssets.size();
                viewHolder.countView.setText(stats);
                stats = "Est. val: " + activity.formatCurrency(totalEstValue);
                viewHolder.valueView.setText(stats);
                // display selection status
                int vhId = aslist.getId();
                viewHolder.aslstId = vhId;
                viewHolder.selectBox.setTag(aslist);
                // Checked state is looked up by list id, matching the keys in selectedItems.
                viewHolder.selectBox.setChecked(selectedItems.get(vhId));
                final AslstViewHolder valueView = viewHolder;
                // The listener reads aslstId from the holder at click time, so a recycled row
                // reports the list it shows now, not the one it first showed.
                viewHolder.selectBox.setOnClickListener(new View.OnClickListener() {

                    public final void onClick(View clicked) {
                        activity.onPageChanged(valueView.aslstId);
                    }
                });
            }

        } catch (Exception e) {
        }
        return row;
    }

    /**
     * Count of selected ids, because deselected ids are removed instead of kept as false.
     */
    protected final int getSelectedCount() {
        return selectedItems.size();
    }

    protected final SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The record id is used as the item id, so ids follow records rather than positions.
     */
    public final long getItemId(int position) {
        return items.get(position).getId();
    }
}
