/*
 * List adapter that binds each version item to a row from listview_item_row_version, inflating
 * only when no recycled view is given and keeping the two TextViews in a holder in the view tag.
 * getCount and getItem read the same list handed to the superclass.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import app.cloudsync.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each row shows "Version " plus fileStore's name for the item, and the item's path. Items must be
 * File or DocumentFile, as AppSettings.useSaf selects.
 */
final class VersionListAdapter extends ArrayAdapter<Object> {

    /**
     * The same list passed to super, so the adapter and its superclass see the same items.
     */
    private List<Object> versions;
    private ActivityParent host;

    VersionListAdapter(ActivityMainn host, ArrayList versions) {

        super(host, R.layout.listview_item_row_version, versions);
        this.host = host;
        this.versions = versions;

    }

    @Override
    public int getCount() {
        return versions.size();
    }

    @Override
    public Object getItem(int position) {
        return versions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            VersionViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_item_row_version, parent, false);

                holder = new VersionViewHolder();

                holder.nameView = convertView.findViewById(R.id.name);
                holder.valueView = convertView.findViewById(R.id.value);

                convertView.setTag(holder);
            } else {
                holder = (VersionViewHolder) convertView.getTag();
            }

            if (versions != null) {
                Object[] allVersions = versions.toArray();
                Arrays.sort(allVersions, new NameComparator());
                StringBuilder sb = new StringBuilder("Version ");
                // The label is "Version " followed by whatever host.storage.getFileName returns
                // for the item, so a name of "3" gives "Version 3".
                sb.append(host.storage.getFileName(versions.get(position)));
                holder.nameView.setText(sb.toString());
                String value = "";
                // The cast follows the setting at bind time; an item of the other type throws
                // ClassCastException, which the empty catch absorbs, leaving the path text from
                // before.
                if (AppSettings.useSaf) {
                    // For a DocumentFile the path part of its URI is shown, not a file-system
                    // path.
                    value = ((DocumentFile) versions.get(position)).getUri().getPath();
                } else {
                    value = ((File) versions.get(position)).getPath();
                }
                holder.valueView.setText(value);
            }
        } catch (Exception e) {
        }

        return convertView;
    }


    protected static final class VersionViewHolder {
        TextView nameView;
        TextView valueView;
    }

}
