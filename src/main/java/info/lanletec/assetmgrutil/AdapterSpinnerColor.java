/*
 * Fills a spinner with colour swatches. Each row is an empty text view whose background is parsed
 * from the value of a _VONameValuePair. The dropdown rows reuse getView, so the open and closed
 * spinner look the same, and item ids come from each pair's get_id.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import info.lanletec.assetmgr.free.R;

import java.util.List;

class AdapterSpinnerColor extends ArrayAdapter<_VONameValuePair> {
    private int resourse_id;
    private List<_VONameValuePair> list;
    private ActivityParent mContext;

    // constructor
     AdapterSpinnerColor(ActivityParent context, int resource, List<_VONameValuePair> list) {
        super(context, resource, list);
        this.mContext = context;
        this.list = list;
        this.resourse_id = resource;
    }

    // methods
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown uses the same swatch row as the selected view.
        return getView(position, convertView, parent);
    }


    @Override
    public long getItemId(int i) {
        // The spinner's item id is the pair's own id, so the selection can be matched back to it.
        return list.get(i).get_id();
    }

    @Override
    public _VONameValuePair getItem(int i) {
        return list.get(i);
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        try {

            ViewHolder holder;

            // Inflates the given layout once and caches its text view in the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resourse_id, parent, false);
                holder = new ViewHolder();
                holder.text = convertView.findViewById(R.id.spinner_text);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (list != null) { // get stuff
                _VONameValuePair aColor = list.get(position);
                // The background is reset to transparent first, so if the colour fails to parse,
                // the row does not keep the previous item's colour.
                holder.text.setBackgroundColor(Color.TRANSPARENT);

                aColor.get_id();
                String colorString = aColor.getValue();
                // The value gets exactly one leading '#': both "FF0000" and "#FF0000" become
                // "#FF0000".
                colorString = colorString.replace("#", "");
                colorString = "#" + colorString;

                // now assign to row components
                holder.text.setText("");
                // Color.parseColor throws on a value it cannot read; the catch ignores it and the
                // row stays transparent.
                holder.text.setBackgroundColor(Color.parseColor(colorString));
            }
        }
        catch (Exception e) {
        }

        return (convertView);
    }

    /**
     * Replaces the list read by getCount, getItem and getView, then notifies the view to redraw.
     */
    public void refreshList(List<_VONameValuePair> lites) {
        this.list = lites;
        this.notifyDataSetChanged();
    }


    protected static class ViewHolder {
        TextView text;
    }

}
