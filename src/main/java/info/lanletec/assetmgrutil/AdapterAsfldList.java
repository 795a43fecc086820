/*
 * Binds Asfld records into rows showing rank, name, type and a visibility icon, and opens a
 * details dialog in edit mode when a row is tapped. The forWhich string given at construction is
 * passed to each dialog opened, together with the tapped record as a parcelable. A
 * SparseBooleanArray tracks selected positions through toggleSelection and removeSelection, each
 * change redrawing the list, while getSelectedIds and getSelectedCount read it.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asfld.vo.Asfld;

import java.util.List;

class AdapterAsfldList extends ArrayAdapter<Asfld> {


    private List<Asfld> list;
    private ActivityParent mContext;

    /**
     * Positions are mapped to true, and deselected positions are deleted, so size() is the number
     * selected.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Fixed for the adapter's life and copied into every dialog's arguments under FOR_WHICH.
     */
    private final String forWhich;


    AdapterAsfldList(ActivityParent activity, int resId,
                     List<Asfld> memosList, String forWhich) {
        super(activity, resId, memosList);
        mContext = activity;
        list = memosList;
        this.forWhich = forWhich;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    // Provides a reference in the views for each data item.

    protected static class AsfldListViewHolder {
        TextView rankView, nameView, typeView;
        ImageView editButton, visibilityView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Asfld getItem(int listPk) {
        return list.get(listPk);

    }

    @Override
    public long getItemId(int listPk) {
        Asfld core = list.get(listPk);
        // The row id is the record's _id, not its position.
        return core.get_id();
    }

    protected SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public void refreshList(List<Asfld> new_list) {
        list = new_list;
        notifyDataSetChanged();
    }

    protected void removeSelection() {
        // A fresh array replaces the old one, so a caller still holding the previous array from
        // getSelectedIds keeps the old selections.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    private void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    protected int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AsfldListViewHolder viewHolder = null;
        try {
            // A null convertView means there is no recycled row: inflate once and cache the child
            // lookups in a holder kept as the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_asfld_list_view, parent,
                        false);
                // configure view holder
                viewHolder = new AsfldListViewHolder();

                viewHolder.rankView = convertView.findViewById(R.id.list_asfld_rank);
                viewHolder.nameView = convertView.findViewById(R.id.list_asfld_name);
                viewHolder.typeView = (TextView) convertView
                        .findViewById(R.id.list_asfld_type);
                viewHolder.visibilityView = (ImageView) convertView
                        .findViewById(R.id.list_asfld_visibility);
                viewHolder.editButton = (ImageView) convertView
                        .findViewById(R.id.list_asfld_edit_btn);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AsfldListViewHolder) convertView.getTag();
            }

            // fill data
            if (list != null) {
                final Asfld item = list.get(position);


                String asfld_type = item.getAsfld_type();

                // A null or empty type is shown as Text.
                if (mContext.isEmptyOrNull(asfld_type)) {
                    asfld_type = "Text";
                }
                viewHolder.rankView.setText(item.getAsfld_rank());
                viewHolder.nameView.setText(item.getAsfld_nnam());
                viewHolder.typeView.setText(asfld_type);

                // visibility
                viewHolder.visibilityView.setColorFilter(Color.LTGRAY);
                // Only "Y", in any letter case, shows the visible icon. A null value shows the
                // hidden icon.
                if ("Y".equalsIgnoreCase(item.getAsfld_iuse())) {
                    viewHolder.visibilityView
                            .setImageResource(R.drawable.ic_action_visibility_on);
                } else {
                    viewHolder.visibilityView
                            .setImageResource(R.drawable.ic_action_visibility_off);
                }


                // A new listener is set on every bind and captures this bind's item, so a recycled
                // row opens the record it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // open the field details dialog in edit mode
                        try {
                            FragmentDialogDetailsAsfld dialog = new FragmentDialogDetailsAsfld();
                            Bundle bundle = new Bundle();
                            // The dialog arguments are the edit screen mode, this adapter's
                            // forWhich and the record itself.
                            bundle.putString("com.assetmgr.SCREEN_MODE", "com.assetmgr.EDIT");
                            bundle.putString("FOR_WHICH", AdapterAsfldList.this.forWhich);
                            bundle.putParcelable("EXTRA_PARCELABLE_KEY", item);
                            dialog.setArguments(bundle);
                            // Shown through the activity's support fragment manager under a fixed
                            // tag; if opening throws, nothing is shown.
                            dialog.show(mContext.getSupportFragmentManager(), "fragmentDialogDetailsAsfld");
                        } catch (Exception e) {
                        }
                    }
                });

                // The edit button is hidden on every row, leaving the whole row as the tap target.
                viewHolder.editButton.setVisibility(View.GONE);

                item.get_id();

            }
        } catch (Exception e) {
            // Any binding failure calls the activity's onFinish, and the row is still returned.
            mContext.onFinish();
        }

        return convertView;
    }//getView

    protected void toggleSelection(int position) {
        // Absent positions read as false: toggling position 3 once adds it and toggling it again
        // deletes it.
        selectView(position, !mSelectedItemsIds.get(position));
    }


}//adapter
