/*
 * Spinner adapter that shows each asset list's name in the spinner_text view of spin_layout. Both
 * the closed spinner and its dropdown rows use it, because getDropDownView hands off to getView.
 * Data comes from the list field, which refreshList swaps before notifying, and item ids are the
 * lists' own ids.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.aslst.vo.Aslst;

import java.util.List;

public class AdapterAslstSpinner extends ArrayAdapter<Aslst>
{


    private ActivityParent mContext;
    /**
     * Replaced by refreshList; every override reads this field rather than the list given to the
     * superclass.
     */
    private List<Aslst> list;


    public AdapterAslstSpinner(ActivityParent context, int textViewResourceId, List<Aslst> objects)
    {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.list   = objects;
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
        return list.get(position).getId();
    }

    /**
     * Stored as the row's tag so a reused row skips the view lookup.
     */
    protected static class AslstSpinnerViewHolder {
       TextView nameText;
    }

    public void refreshList(List<Aslst> objects){
        this.list = objects;
        this.notifyDataSetChanged();
    }


    /**
     * Reuses convertView when given; any exception while binding is caught, and the view is
     * returned as far as it was filled.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View current = convertView;
        try {
            final AslstSpinnerViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                current = inflater.inflate(R.layout.spin_layout, parent, false);
                holder = new AslstSpinnerViewHolder();
                holder.nameText = current.findViewById(R.id.spinner_text);
                current.setTag(holder);

            } else {
                holder = (AslstSpinnerViewHolder) current.getTag();
            }
            if (list != null) {
				// 4. Get record data and Set the data to a holder object
                holder.nameText.setText(list.get(position).getName());
				list.get(position).getId();
            }
        }catch(Exception e){}

        return current;

    }

    /**
     * Dropdown rows use the same layout and binding as the closed spinner.
     */
    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {

        return getView(position, convertView, parent);
    }
}
