/*
 * Supplies Asrec names to a drop-down or auto-complete widget and narrows them by a
 * case-insensitive name prefix. The constructor keeps the passed list as the shown items and a
 * shallow clone as the full set. The filter searches the full set and, when something matches,
 * refills the shown list through the inherited clear and add. Each row shows only the record's
 * name, and a chosen result turns back into text as that name.
 */
package info.lanletec.assetmgrutil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.ArrayList;

final class AssetFilterAdapter extends ArrayAdapter {
    private ActivityParent host;
    private ArrayList<Asrec> allItems;
    private ArrayList<Asrec> items;

    private int layoutId;

    protected static final class AssetNameViewHolder {
        TextView nameText;
    }

    AssetFilterAdapter(ActivityParent context, ArrayList items) {
        super(context, R.layout.adapter_asset_name, items);
        this.host = context;
        this.items = items;
        // The clone is a separate list holding the same Asrec objects, so clearing the shown list
        // while filtering leaves the searchable set intact.
        this.allItems = (ArrayList<Asrec>) items.clone();
        this.layoutId = R.layout.adapter_asset_name;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).get_id();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            AssetNameViewHolder holder;
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) host.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(layoutId, parent, false);

                holder = new AssetNameViewHolder();
                holder.nameText = convertView.findViewById(R.id.adapter_asset_name);
                convertView.setTag(holder);
            } else {
                holder = (AssetNameViewHolder) convertView.getTag();
            }

            if (this.items != null) {

                holder.nameText.setText(this.items.get(position).getAsrec_name());

                int assetId = this.items.get(position).get_id();


            }
        } catch (Exception e) {

        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use the same single-name layout and binding as normal rows.
        return getView(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    private Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, which publishResults treats as
            // no change.
            if (constraint != null) {

                // A fresh matches list is built and handed back on every call.
                ArrayList<Asrec> matches = new ArrayList<>();
                for (Asrec obj : allItems) {
                    // Both sides are lower-cased and matched as a prefix: "dr" keeps "Drill" and
                    // "drone" but not "Hydrant", and an empty constraint keeps every record.
                    if (obj.getAsrec_name().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        matches.add(obj);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                filterResults.count = matches.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try{

                ArrayList<Asrec> list = (ArrayList<Asrec>) results.values;
                // Only a non-empty result replaces the shown items, so a prefix with no match
                // leaves the last shown list in place instead of an empty one.
                if (results != null && results.count > 0) {
                    clear();
                    for (Asrec c : list) {
                        add(c);
                    }
                    notifyDataSetChanged();
                }

            }
            catch(Exception e){

                e.printStackTrace();



            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A chosen result turns back into text as the record's name.
            return ((Asrec) resultValue).getAsrec_name();
        }
    };

}
