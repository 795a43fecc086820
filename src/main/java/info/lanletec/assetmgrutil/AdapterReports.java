/*
 * Lists the available reports, each row holding a name, a PDF button, an Excel button, a share
 * button and an include-subitems checkbox. The report type is found by comparing the row label
 * with string resources, and only category and location reports show the checkbox. The PDF and
 * Excel buttons store a caption and the selection on mContext, then ask it to reload. The share
 * button builds the export file name from the report and the current category, location, status or
 * list, finds or creates that file in the reports store, and passes it to mContext.shareFiles.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import app.assetdb.AppConstants;
import info.lanletec.assetmgr.free.R;
import app.cloudsync.AppSettings;

import java.io.File;
import java.util.List;

/**
 * Rows are read from the list field rather than ArrayAdapter's own storage, because getCount and
 * getItem are overridden to use it.
 */
class AdapterReports extends ArrayAdapter<_VOReportsItem> {
    private int resource;
    private List<_VOReportsItem> list;
    private ActivityParent mContext;

    // constructor
    AdapterReports(ActivityParent context, int resource, List<_VOReportsItem> list) {
        super(context, resource, list);
        this.mContext = context;
        this.list = list;
        this.resource = resource;
    }

    // methods

    private void startProcessingSelectedReport(boolean isCategory, boolean isLocation,
                                               ViewHolder holder, _VOReportsItem aReportsListItem) {
        // All selection state is stored on mContext before onReloadRequested, so the reload sees
        // it. The checkbox value goes to setIncludeSubcategories for category reports and setIncludeSublocations for
        // location reports. Other reports clear both flags.
        mContext.setSelectedColorId(aReportsListItem.getId());
        if (isCategory) {
            mContext.setIncludeSubcategories(holder.includeSubs.isChecked());
        }
        else if (isLocation) {
            mContext.setIncludeSublocations(holder.includeSubs.isChecked());
        }
        else {
            mContext.setIncludeSubcategories(false);
            mContext.setIncludeSublocations(false);
        }
        mContext.setReportItem(aReportsListItem);
        mContext.onReloadRequested();
    }

    @Override
    public int getCount() {
        // Reads the field set by the constructor or refreshList, so the count follows the latest
        // list passed in.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the report item's own id, not its position.
        return list.get(position).getId();
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        try {
            ViewHolder holder;

            // A new row is inflated only when there is no view to reuse. Its child views are
            // looked up once and kept in the tag, so a reused row skips findViewById.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(this.resource, parent, false);

                // assign here
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.adapter_report_name);
                holder.shareButton = convertView.findViewById(R.id.adapter_report_share);
                holder.imageButton = convertView.findViewById(R.id.adapter_report_image);
                holder.imagePdfButton = convertView.findViewById(R.id.adapter_report_image_pdf);
                holder.includeSubs = convertView.findViewById(R.id.adapter_report_include_subs);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (list != null) {
                // get stuff.
                final _VOReportsItem aReportsListItem = list.get(position);

                // now assign to row components
                holder.name.setText(aReportsListItem.getLabel());

                // The type depends on exact equality with the localized resource strings, so a
                // label that matches none of the four gets no checkbox and no name suffix when
                // shared.
                final boolean isCategory = aReportsListItem.getLabel().equals(mContext.getString(R.string.reports_assets_in_a_cat));
                final boolean isLocation = aReportsListItem.getLabel().equals(mContext.getString(R.string.reports_assets_at_a_loc));
                final boolean isStatus = aReportsListItem.getLabel().equals(mContext.getString(R.string.reports_assets_for_a_sta));
                final boolean isList = aReportsListItem.getLabel().equals(mContext.getString(R.string.reports_assets_in_a_lst));

                if (isCategory || isLocation) {
                    holder.includeSubs.setVisibility(View.VISIBLE);
                    if (isCategory) {
                        // Gives "Include sub-categories?" here and "Include sub-locations?" in the
                        // else branch.
                        holder.includeSubs.setText("Include sub-cat?".replace("cat", "categories"));
                    }
                    else {
                        holder.includeSubs.setText("Include sub-cat?".replace("cat", "locations"));
                    }
                }
                else {
                    holder.includeSubs.setVisibility(View.GONE);
                }

                // The click listeners keep this holder so that, at click time, they read the
                // checkbox of the row that was tapped.
                final ViewHolder holder2 = holder;
                // All three listeners are replaced on every getView call, so a recycled row acts
                // on the item it currently shows.
                holder.imagePdfButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.setPendingCaption(AppConstants.pdfLabel);
                        startProcessingSelectedReport(isCategory, isLocation, holder2, aReportsListItem);
                    }
                });
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.setPendingCaption(AppConstants.excelLabel);
                        startProcessingSelectedReport(isCategory, isLocation, holder2, aReportsListItem);
                    }
                });
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Stays null unless the report type has a non-blank selection on mContext;
                        // the name of that selection is passed to buildExportFileName.
                        String appendString = null;
                        if (isCategory) {
                            if (!mContext.isBlank(mContext.getCategory())) {
                                appendString = mContext.getCategory().getAscatName();
                            }
                        }
                        else if (isLocation) {
                            if (!mContext.isBlank(mContext.getLocation())) {
                                appendString = mContext.getLocation().getAslocName();
                            }
                        }
                        else if (isStatus) {
                            if (!mContext.isBlank(mContext.getSelectedAssta())) {
                                appendString = mContext.getSelectedAssta().getName();
                            }
                        }
                        else if (isList) {
                            if (!mContext.isBlank(mContext.getSelectedList())) {
                                appendString = mContext.getSelectedList().getName();
                            }
                        }

                        String name = mContext.buildExportFileName(aReportsListItem, appendString);

                        // The backup file format from mContext is added as the extension after the
                        // base name.
                        name = name + mContext.getBackupFileFormat();
                        Object obj = null;
                        // With AppSettings.useSaf the reports store is treated as a DocumentFile
                        // folder; otherwise it is treated as a java.io.File directory.
                        if (AppSettings.useSaf) {
                            DocumentFile parentFile = (DocumentFile) mContext.getReportsStore();
                            if (parentFile != null) {
                                obj = parentFile.findFile(name);
                                if (obj == null) {
                                    // If no file with this name exists yet, one is created with
                                    // the Excel MIME type.
                                    obj = parentFile.createFile("application/vnd.ms-excel", name);
                                }
                            }
                        }
                        else {
                            File parentFile = (File) mContext.getReportsStore();
                            // new File never returns null, so this branch always reaches
                            // shareFiles, even when the file does not exist on disk.
                            obj = new File(parentFile, name);
                        }
                        // obj is null only in the SAF branch, when there is no reports store or
                        // the file cannot be found or created.
                        if (obj != null) {
                            // The report item is stored before the file and before shareFiles, so
                            // the share step has both.
                            mContext.setReportItem(aReportsListItem);
                            mContext.setPendingData(obj);
                            mContext.shareFiles();
                        }
                        else {
                            mContext.errorMessage("No file generated for this type yet");
                        }
                    }
                });
            }
        }
        catch (Exception e) {
        }

        return (convertView);
    }


    /**
     * Replaces the list used by getCount, getItem and getView, then notifies the view so it
     * redraws.
     */
    public void refreshList(List<_VOReportsItem> lites) {
        this.list = lites;
        this.notifyDataSetChanged();
    }

    @Override
    public _VOReportsItem getItem(int i) {
        return list.get(i);
    }


    protected static class ViewHolder {
        TextView name;
        ImageView shareButton;
        ImageView imageButton;
        ImageView imagePdfButton;
        CheckBox includeSubs;
    }


}
