/*
 * Lists report types for a BaseAssetActivity. Each row has a title, three tappable icons and, for
 * category and location reports, an include-sub-items check box. getView reuses rows through a
 * tag-held ReportItemViewHolder and works out the report kind by comparing the label with string
 * resources. The first two icons set an Excel or PDF action title, then call applySelection to
 * push the selection into the activity and refresh it. The third icon finds or creates an .xls
 * file in the reports directory and starts sharing it.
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

import androidx.documentfile.provider.DocumentFile;

import assetdb.AppConstants;
import settings.AppSettings;

import java.io.File;
import java.util.List;

final class ReportItemAdapter extends ArrayAdapter
{

	/**
	 * Same layout id as the one passed to super, used when inflating new rows.
	 */
	private int layoutId;
	private BaseAssetActivity activity;
	private List<_VOReportsItem> items;

	ReportItemAdapter(BaseAssetActivity activity, List<_VOReportsItem> items)
	{
		super(activity, 2131492954, items);
		this.activity = activity;
		this.items = items;
		layoutId = 2131492954;
	}

	@Override
	public final View getView(int position, View row, ViewGroup parent)
	{
		try {
			ReportItemViewHolder holder = null;

			// A new row is inflated and tagged with its holder; a recycled row reuses the holder
			// stored in its tag.
			if(row == null){
				LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = layoutInflater.inflate(layoutId, parent, false);
				holder = new ReportItemViewHolder();
				holder.titleView = row.findViewById(R.id.item_title);
				holder.iconView = row.findViewById(R.id.item_icon);
				holder.firstIconView = row.findViewById(R.id.item_first_icon);
				holder.secondIconView = row.findViewById(R.id.item_second_icon);
				holder.checkBox = row.findViewById(R.id.category_check);
				row.setTag(holder);
			} else {
				holder = (ReportItemViewHolder)row.getTag();
			}

			if(items != null) {
				final _VOReportsItem item = items.get(position);

				holder.titleView.setText(item.getLabel());

				// The kind flags come from exact label matches. A label that matches none of them
				// hides the check box and gets no filter text when sharing.
				final boolean isCategory = item.getLabel().equals(activity.getString(2131886794));
				final boolean isLocation = item.getLabel().equals(activity.getString(2131886792));
				final boolean isStatus = item.getLabel().equals(activity.getString(2131886793));
				final boolean isList = item.getLabel().equals(activity.getString(2131886795));
				if (isCategory || isLocation)
				{
					holder.checkBox.setVisibility(View.VISIBLE);
					if (isCategory)
					{
						// "Include sub-cat?" becomes "Include sub-categories?" here and "Include
						// sub-locations?" in the other branch.
						String checkedText = "Include sub-cat?"
															   .replace("cat", "categories");
						holder.checkBox.setText(checkedText);
					} else
					{
						String checkedText = "Include sub-cat?"
															   .replace("cat", "locations");
						holder.checkBox.setText(checkedText);
					} //...@end of if (isCategory)...else...
				} else
				{
					holder.checkBox.setVisibility(View.GONE);
				} //...@end of if (isCategory || isLocation)...else...

				// Final copy so the anonymous listeners can read this row's check box when
				// clicked.
				final ReportItemViewHolder viewHolder = holder;

				// Listeners are rebuilt on every getView, so a recycled row acts on its current
				// item.
				holder.secondIconView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						activity.setActionTitle(AppConstants.pdfLabel);
						applySelection(ReportItemAdapter.this, isCategory, isLocation, viewHolder, item);
					}

				});

				holder.firstIconView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						activity.setActionTitle(AppConstants.excelLabel);
						applySelection(ReportItemAdapter.this, isCategory, isLocation, viewHolder, item);
					}

				});

				holder.iconView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						// Filter text comes from the activity's current selection for this report
						// kind. It stays null when nothing is selected or the label matched no
						// kind.
						String filterText = null;
						if (isCategory)
						{
							if (!activity.isBlank(activity.getCategory()))
								filterText = activity.getCategory().getAscatName();
						} else if (isLocation)
						{
							if (!activity.isBlank(activity.getLocation()))
								filterText = activity.getLocation().getAslocName();
						} else if (isStatus) {
							if (!activity.isBlank(activity.getStatus()))
								filterText = activity.getStatus().getAsstaName();
						} else if (isList) {
							if (!activity.isBlank(activity.getSelectedList()))
								filterText = activity.getSelectedList().getAslstName();
						}

						String excelFilename = activity.buildExportFileName(item, filterText) + ".xls";

						Object fileHandle = null;
						// In document-file mode an existing file with this name is reused,
						// otherwise one is created with the Excel MIME type. The handle stays null
						// when the reports directory is null. In plain-file mode new File is never
						// null, so the toast can appear only in document-file mode.
						if (AppSettings.useDocumentFiles) {
							DocumentFile documentsDir = (DocumentFile)activity.getReportsDir();
							if(documentsDir != null) {
								fileHandle = documentsDir.findFile(excelFilename);
								if (fileHandle == null)
									fileHandle = documentsDir.createFile("application/vnd.ms-excel", excelFilename);
							}
						} else {
							fileHandle = new File((File)activity.getReportsDir(), excelFilename);
						} //...@end of if (AppSettings.useDocumentFiles)...else...
						
						if(fileHandle != null) {
							// The report item and file handle are stored before shareFilesAction,
							// which runs against that stored state.
							activity.setReportItem(item);
							activity.setEditingValue(fileHandle);
							activity.shareFilesAction();
						} else {
							activity.showShortToast("No file generated for this type yet");
						}
					}
				});
			}
		} catch(Exception e) {
		}
		return row;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return items.get(position).getId();
	}

	protected final static class ReportItemViewHolder
	{
		TextView titleView;
		ImageView iconView;
		ImageView firstIconView;
		ImageView secondIconView;
		CheckBox checkBox;
	}

	/**
	 * Sets the asset id and applies the check box to the flag for its own kind, leaving the other
	 * flag as it was. For any other kind both flags are cleared. The report item is stored before
	 * onDataRefresh so the refresh sees the full selection.
	 */
	static void applySelection(ReportItemAdapter adapter, boolean isCategory, boolean isLocation, ReportItemViewHolder holder, _VOReportsItem item) {
		adapter.activity.setAssetId(item.getId());
		if(isCategory) {
			adapter.activity.setIncludeSubcategories(holder.checkBox.isChecked());
		} else if (isLocation) {
			adapter.activity.setIncludeSublocations(holder.checkBox.isChecked());
		} else {
			adapter.activity.setIncludeSubcategories(false);
			adapter.activity.setIncludeSublocations(false);
		}
		adapter.activity.setReportItem(item);
		adapter.activity.onDataRefresh();
	}
}
