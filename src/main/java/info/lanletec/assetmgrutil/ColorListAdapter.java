/*
 * Adapter that shows each _VONameValuePair as a row whose background is the colour written in the
 * pair's name, with the pair's id as the item id. Rows reuse inflated views through a holder
 * stored in the view tag, and getDropDownView renders the same rows so a spinner's open list
 * matches its closed view.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class ColorListAdapter extends ArrayAdapter<_VONameValuePair> {

    /**
     * Always listview_item_row_color, the same layout handed to the superclass.
     */
    private int layoutResId;

    private List<_VONameValuePair> colors;
    private BaseAssetActivity host;

    ColorListAdapter(BaseAssetActivity host, List colors) {
        super(host, R.layout.listview_item_row_color, colors);
        this.host = host;
        this.colors = colors;
        this.layoutResId = R.layout.listview_item_row_color;
    }

    @Override
    public final int getCount() {
        return colors.size();
    }

    @Override
    public final _VONameValuePair getItem(int position) {
        return colors.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Returns the pair's own id instead of the position.
        return colors.get(position).get_id();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {


        try {

            ColorViewHolder holder;

            // A row is inflated only when no recycled view is given; otherwise the holder saved in
            // its tag spares another findViewById lookup.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutResId, parent, false);

                holder = new ColorViewHolder();


                holder.colorView = (TextView) convertView.findViewById(R.id.color_view);

                convertView.setTag(holder);
            } else {
                holder = (ColorViewHolder) convertView.getTag();
            }

            if (colors != null) {
                _VONameValuePair color = colors.get(position);

                // The name is normalised to one leading hash: "ff0000" and "#ff0000" both become
                // "#ff0000".
                String hueColor = "#" + color.getName().replace("#", "");

                // Clearing first matters for recycled rows: if parsing fails, the row shows
                // transparent rather than the colour of whichever row last used this view.
                holder.colorView.setText("");
                holder.colorView.setBackgroundColor(Color.TRANSPARENT);
                // parseColor throws on a bad value. The empty catch then returns the row with no
                // colour.
                holder.colorView.setBackgroundColor(Color.parseColor(hueColor));
            }
        } catch (Exception e) {
        }


        return convertView;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    protected static final class ColorViewHolder {

        TextView colorView;
    }


}
