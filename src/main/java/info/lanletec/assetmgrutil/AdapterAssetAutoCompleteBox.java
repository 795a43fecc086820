/*
 * Supplies suggestions for an auto-complete box over assets (Asrec). nameFilter matches names that
 * start with the typed text, ignoring case, and searches the snapshot itemsAll. publishResults
 * then copies the matches into list, which is what getCount, getItem and getView read.
 * convertResultToString puts the chosen asset's name into the text box. refreshList replaces both
 * the list and the snapshot.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.ArrayList;
import java.util.List;

class AdapterAssetAutoCompleteBox extends ArrayAdapter <Asrec> {

	private ActivityParent mContext;
	private ArrayList <Asrec> list;
	private int resourse_id;
	private ArrayList <Asrec> itemsAll;
	
	AdapterAssetAutoCompleteBox (ActivityParent context, int resourceId, ArrayList <Asrec> items) {

		super(context, resourceId, items);
		
		mContext = context;
		list = items;
		// Takes a shallow snapshot of the starting items. publishResults clears and fills list,
		// which is items until refreshList replaces it, so without this copy the source would be
		// emptied. Filtering always searches this snapshot.
		itemsAll = (ArrayList <Asrec>) list.clone();
		resourse_id = resourceId;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Asrec getItem(int position) {
		return list.get(position);
	}

	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
     
    // default.
    return getView(position, convertView, parent);
    }
	
	@Override
	public long getItemId(int position) {
		return list.get(position).get_id();
	}
	@Override
	public View getView(int position, View convertView,	ViewGroup arg2) {
		
		View view = convertView;
		
		try {
		
		AutoCompleteViewHolder holder = null;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(resourse_id, arg2, false);
				holder = new AutoCompleteViewHolder();
				holder.labelView = view.findViewById(R.id.spinner_text);
				view.setTag(holder);
			}
			else {
				holder = (AutoCompleteViewHolder) view.getTag();
			}
			if (list == null){
				return view;
			}
			holder.labelView.setText(list.get(position).getAsrec_name());
			list.get(position).get_id();
		}catch (Exception e) {
		}
		return view;
	}
	public void refreshList(ArrayList <Asrec> list) {
		this.list = list;
		// Filtering searches a snapshot of the new items, as the constructor takes of the first.
		itemsAll = (ArrayList <Asrec>) list.clone();
		notifyDataSetChanged();
	}
	
	private Filter nameFilter = new Filter() {

        @Override
        public String convertResultToString(Object resultValue) {

            // The text placed in the box when a suggestion is picked is the asset's name.
            String str = ((Asrec) resultValue).getAsrec_name();

            return str;

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            if (constraint != null) {

                // Each filter run starts a new list, so results handed to publishResults are
                // not cleared under it by the next run.
                ArrayList <Asrec> suggestions = new ArrayList <Asrec> ();
                
                // Matching is by prefix with both sides lower-cased: "dr" matches "Drill" and
                // "driver" but not "Hand drill".
                for (Asrec asrec : itemsAll) {
                	
                    if (asrec.getAsrec_name().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                    	
                        suggestions.add(asrec);
                    }
                }

                FilterResults filterResults = new FilterResults();

                filterResults.values = suggestions;

                filterResults.count = suggestions.size();

                return filterResults;
            } else {

                // A null constraint returns empty results with count 0, so publishResults leaves
                // the list unchanged.
                return new FilterResults();
            }
        }


        @Override
        protected void publishResults(CharSequence constraint,  FilterResults results) {

            try{
            	
                List <Asrec> filteredList = (ArrayList <Asrec>) results.values;

                // When nothing matches, the count is 0 and the list keeps the previous suggestions
                // rather than being emptied.
                if (results.count > 0) {

                	// The list is cleared and refilled in place, so the same list object stays
                	// referenced by the adapter.
                	list.clear();

                    for (Asrec r : filteredList) {

                    	list.add(r);
                    }

                    notifyDataSetChanged();
                }

            }catch(Exception e){
                // Errors while publishing, such as a failed cast of the result values, are only
                // printed and the list stays as it was.
                e.printStackTrace();
            }
        }
    };

    @Override
    public Filter getFilter() {
        // One filter instance is shared by every caller of getFilter.
        return nameFilter;
    }
	
	protected static class AutoCompleteViewHolder {
		
		TextView labelView;
	}
}
