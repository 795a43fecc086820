/*
 * Binds saved asset lists to rows. Each row shows the list's name and description, the number of
 * assets the hosting activity returns for that list, and their summed value formatted as currency.
 * Checkbox state lives in a SparseBooleanArray; toggleSelection, removeSelection and selectView
 * change it and call notifyDataSetChanged, and getView reads it by list id. Errors while binding a
 * row are logged, and the row is returned as far as it was filled.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.ArrayList;
import java.util.List;

class AdapterAslstList extends ArrayAdapter<Aslst>
{

    /**
     * Replaced by refreshList; getCount, getItem, getItemId and getView read this field, not the
     * list given to the superclass.
     */
    private List<Aslst> list;
    private ActivityParent mContext;
    private SparseBooleanArray mSelectedItemsIds;

    AdapterAslstList(ActivityParent context, int textViewResourceId, List<Aslst> objects)
    {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.list   = objects;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Aslst getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the list's own id, not the position.
        return list.get(position).getId();
    }

    /**
     * Stored as the row's tag so a recycled row skips findViewById; aslstId is the list the row
     * was last bound to.
     */
    protected static class AslstViewHolder {
        TextView cred;
        TextView assets;
        TextView assetsValue;
        TextView name;
        TextView description;
        int aslstId;
        CheckBox checkBox;
    }

    public void refreshList(List<Aslst> objects){
        this.list = objects;
        this.notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View current = convertView;
        try {
            // 1. Create inflater
            final AslstViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                current = inflater.inflate(R.layout.adapter_aslst_list_view, parent, false);
                holder = new AslstViewHolder();
                holder.name = current.findViewById(R.id.list_aslst_name);
                holder.description = current.findViewById(R.id.list_aslst_desc);
				holder.assets = current.findViewById(R.id.list_aslst_assets);
				holder.assetsValue = current.findViewById(R.id.list_aslst_assets_value);
				holder.checkBox = current.findViewById(R.id.list_aslst_ckbx);
				current.setTag(holder);

            } else {
                holder = (AslstViewHolder) current.getTag();
            }
            if (list != null) {
                final Aslst aslst = this.list.get(position);
                holder.name.setText(aslst.getName());
                holder.description.setText(aslst.getDesc());
				// The activity is queried for every bind of a row, so the totals follow whatever
				// it returns at that moment.
				ArrayList<Asrec> asrecs = (ArrayList<Asrec>) mContext.getAssetsForList(aslst.getId());
				double totalAssetValue = 0.0;
				for(Asrec a : asrecs){
					// Null, blank and non-numeric values count as 0.
					// Example: "12.5", "", null and "7" total 19.5.
					try {
						// A NumberFormatException here skips only that asset, and the loop
						// continues.
						totalAssetValue+=(a.getAsrec_valu()==null||a.getAsrec_valu().trim().equals(""))?0.0:Double.valueOf(a.getAsrec_valu());
					} catch (NumberFormatException e) {
					}
				}
				// The count includes every returned asset, even those whose value added 0.
				holder.assets.setText("Total assets: "+ asrecs.size());
				holder.assetsValue.setText("Est. val: "+mContext.formatCurrency(totalAssetValue));
				holder.aslstId = aslst.getId();
				holder.checkBox.setTag(aslst);
				// Missing keys read as false, so lists never selected show unchecked.
				holder.checkBox.setChecked(mSelectedItemsIds.get(holder.aslstId));

				// The listener reads holder.aslstId at click time, so a recycled row passes the id
				// of the list it currently shows.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view){
						int selectedId = holder.aslstId;
						mContext.onPageReady(selectedId);
					}
				});

            }
        }catch(Exception e){
            Log.e("AdapterAslstList", "Failed to bind asset list row", e);
        }

        return current;

    }



    /**
     * Flips one key: absent becomes true, and true is deleted.
     */
    protected void toggleSelection(int position){
        selectView(position, !mSelectedItemsIds.get(position));

    }

    /**
     * Replaces the map rather than clearing it, so an array already taken from getSelectedIds
     * keeps its old entries.
     */
    protected void removeSelection(){
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();

    }

    /**
     * Only true is stored and false deletes the key, which keeps size() equal to the selected
     * count.
     */
    private void selectView(int position , boolean value){
        if (value){
            mSelectedItemsIds.put(position, value);

        } else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();

    }

    protected int getSelectedCount()
    {
        return mSelectedItemsIds.size();

    }

    /**
     * Returns the live map, not a copy.
     */
    protected SparseBooleanArray getSelectedIds()
    {
        return mSelectedItemsIds;
    }


}
