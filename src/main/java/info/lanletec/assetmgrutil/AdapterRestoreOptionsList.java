/*
 * Lists backup files that can be restored, showing a "Version" label and the file path for each.
 * Each entry is either a DocumentFile or a java.io.File, depending on _AppInfo.useDocumentFiles.
 * The version comes from mContext.storage.getBackupVersion, and the path comes from the URI or the
 * file.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import info.lanletec.assetmgr.free.R;
import info.lanletec.integrationutils._AppInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Items are kept as Object so the same adapter can hold DocumentFile or File entries.
 */
class AdapterRestoreOptionsList extends ArrayAdapter<Object> {
    private List<Object> list;
    private ActivityParent mContext;

    // constructor
    AdapterRestoreOptionsList(ActivityParent context, int resource, List<Object> list) {
        super(context, resource, list);
        this.mContext = context;
        this.list = list;
    }

    // methods
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        try {
            ViewHolder holder;

            // Inflates the backup-file row once and caches its two text views in the tag, so
            // reused rows skip the lookups.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_backup_file_list, parent, false);

                // assign here
                holder = new ViewHolder();
                holder.fileName = (TextView) convertView.findViewById(R.id.backup_file_list_file_name);
                holder.fileDetails = (TextView) convertView.findViewById(R.id.backup_file_list_file_details);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (list != null) {
                List<Object> objectList = list;
                Object[] objArr = objectList.toArray();
                Arrays.sort(objArr, mContext.new RestoreFilesComparator());
                // Reads the entry at this position in the list field as it was stored.
                String label = "Version " + mContext.storage.getBackupVersion(list.get(position));
                holder.fileName.setText(label);
                String path;
                // The element type must match the flag. A mismatch throws a ClassCastException,
                // which the catch ignores, so the path view keeps its earlier text.
                if (_AppInfo.useDocumentFiles) {
                    DocumentFile documentFile = (DocumentFile) list.get(position);
                    Uri uri = documentFile.getUri();
                    // For a DocumentFile the path comes from the URI's path part, not from a
                    // file-system path.
                    path = uri.getPath();
                }
                else {
                    path = ((File) (list.get(position))).getPath();
                }
                holder.fileDetails.setText(path);
            }
        }
        catch (Exception e) {
        }

        return (convertView);
    }

    /**
     * Replaces the list read by getCount, getItem and getView, then notifies the view to redraw.
     */
    public void refreshList(List<Object> lites) {
        this.list = lites;
        this.notifyDataSetChanged();
    }

    protected static class ViewHolder {
        TextView fileName;
        TextView fileDetails;
    }

}
