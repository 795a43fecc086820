/*
 * Adapts a list of Aslst records to a Spinner, showing only each list's name in one TextView. The
 * closed spinner and its drop-down use the same row layout, because getDropDownView delegates to
 * getView. Rows are recycled through a holder stored in the row's tag. The adapter's own list
 * backs the count, item and id lookups.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.lanletec.dbutils.aslst.vo.Aslst;

import java.util.ArrayList;
import java.util.List;

public final class AslstSpinnerAdapter extends ArrayAdapter {
    private List<Aslst> items;
    private BaseAssetActivity activity;

    public AslstSpinnerAdapter(BaseAssetActivity activity, final ArrayList items) {
        super(activity, R.layout.aslst_spinner_row, items);
        this.activity = activity;
        this.items = items;
    }

    protected static final class AslstSpinnerHolder {
        TextView nameView;
    }

    /**
     * Any exception while inflating or binding is swallowed, and the row is returned as far as it
     * was built.
     */
    public final View getView(int position, View row, ViewGroup parent) {
        try {
            AslstSpinnerHolder viewHolder;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) activity.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.aslst_spinner_row, parent, false);
                // no view recycling - initialise fields
                viewHolder = new AslstSpinnerHolder();
                viewHolder.nameView = (TextView)row.findViewById(R.id.spnListName);
                row.setTag(viewHolder);
            } else {
                // use recycled view
                viewHolder = (AslstSpinnerHolder) row.getTag();
            }

            // When items is null, binding is skipped and the row keeps whatever text a recycled
            // view already had.
            if (items != null) {
                Aslst aslist = items.get(position);
                viewHolder.nameView.setText(aslist.getName());
                aslist.getId();
            }
        } catch (Exception e) {
        }
        return row;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The item id is the record's id, not its position in the spinner.
     */
    public final long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public final View getDropDownView(int position, View row, ViewGroup parent) {
        return getView(position, row, parent);
    }
}
