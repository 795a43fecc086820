/*
 * Builds each cell in code with no layout file: a vertical, horizontally centered stack of the
 * icon and, unless iconsOnly is set, its label. The count comes from icons alone, so labels must
 * be at least as long unless iconsOnly is set. An item's id is simply its position.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The sort choices of the asset list: an icon and its label per cell. An item is its icon's
 * drawable id, which the list compares to tell the choices apart.
 */
final class SortOptionAdapter extends BaseAdapter {
    private final Context context;
    private final Integer[] icons;
    private final String[] labels;
    private final boolean iconsOnly;

    SortOptionAdapter(Context context, Integer[] icons, String[] labels, boolean iconsOnly) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
        this.iconsOnly = iconsOnly;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call creates a fresh cell.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(icons[position]);
        cell.addView(icon);
        // With iconsOnly the labels array is never read, so it may be shorter or null.
        if (!iconsOnly) {
            TextView label = new TextView(context);
            label.setText(labels[position]);
            cell.addView(label);
        }
        return cell;
    }
}
