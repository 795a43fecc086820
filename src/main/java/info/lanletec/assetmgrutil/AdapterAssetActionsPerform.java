/*
 * Lists assets (Asrec) that each carry a remove button. Every row shows the name, the description
 * and a status line built from the two barcode fields and the ISBN. Tapping the button hands that
 * row's asset to mContext.onRecordSelected, and the button is tinted white on each bind.
 * refreshList replaces the list and rebinds. Any exception while binding is swallowed and the view
 * is returned.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.List;

class AdapterAssetActionsPerform extends ArrayAdapter <Asrec> {

	private ActivityParent mContext;
	private List <Asrec> list;
	private int resource;
	
	AdapterAssetActionsPerform(
			ActivityParent context, 
			int resourceId, 
			List <Asrec> items) {

		super(context, resourceId, items);
		
		mContext = context;
		list = items;
		resource = resourceId;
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
	public long getItemId(int position) {
		return list.get(position).get_id();
	}
	@Override
	public View getView(int position, View convertView,	ViewGroup arg2) {
		
		View view = convertView;
		
		try {
		
		AssetActionsViewHolder holder = null;
		
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(resource, arg2, false);
				holder = new AssetActionsViewHolder();
				
				holder.nameView = view.findViewById(R.id.adapter_list_asset_name);
				holder.descView = view.findViewById(R.id.adapter_list_asset_desc);
				holder.statusView = view.findViewById(R.id.adapter_list_asset_status);
				holder.removeButton = view.findViewById(R.id.adapter_list_remove_asset_btn);
				
				view.setTag(holder);
			}
			else {
				holder = (AssetActionsViewHolder) view.getTag();
			}
			
			if (list == null){
				return view;
			}
			
			String brc1 = list.get(position).getAsrec_brc1();
			// Null or empty fields become "" so the joined line never holds the text "null".
			brc1 = mContext.isEmptyOrNull(brc1) ? "" : brc1;
			
			String brc2 = list.get(position).getAsrec_brc2();
			brc2 = mContext.isEmptyOrNull(brc2) ? "" : brc2;
			
			String isbn = list.get(position).getAsrec_isbn();
			isbn = mContext.isEmptyOrNull(isbn) ? "" : isbn;
			
			// Empty parts still leave their spaces: brc1 "A1", brc2 empty and isbn "978" give "A1
			// 978". Trimming strips only the outer spaces, so the double space inside stays.
			String status = brc1 + " " + brc2 + " " + isbn;
			// Captured as final for the listener. Rebinding sets a new listener, so a recycled row
			// removes the asset it currently shows.
			final Asrec asrec = list.get(position);
			
			holder.nameView.setText(list.get(position).getAsrec_name());
			holder.descView.setText(list.get(position).getAsrec_desc());
			
			// The test uses the untrimmed line, which is at least two spaces long, so whether an
			// all-blank line counts as empty depends on isEmptyOrNull.
			if (!mContext.isEmptyOrNull(status)) {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText (status.trim());
			}else {
				holder.statusView.setVisibility(View.GONE);
			}
			
			holder.removeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.onRecordSelected(asrec);
				}
			});
			
			mContext.tintImageWhite (holder.removeButton);
			
		}catch (Exception e) {

		}
		
		return view;
	}
	public void refreshList(List <Asrec> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	protected static class AssetActionsViewHolder {
		
		TextView nameView;
		TextView descView;
		TextView statusView;
		ImageView removeButton;
	}
}
