/*
 * Shows Asmtl records in a spinner, with the same row used for the closed spinner and its
 * drop-down list. Each row reads "n. asset name", where n is the position plus one and the name
 * comes from mContext.getAssetName for the record's asset code. Text size, colour, single-line
 * ellipsis and padding are set only when a row is inflated, and recycled rows keep them.
 * refreshList swaps the list and rebinds. Any exception during binding is swallowed.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asmtl.vo.Asmtl;

import java.util.List;

public class AdapterAsmtlSpinner  extends ArrayAdapter <Asmtl> {

	private ActivityParent mContext;
	private List <Asmtl> list;
	private int resource;
	
	public AdapterAsmtlSpinner (
			ActivityParent context, 
			int resourceId, 
			List <Asmtl> items) {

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
	public Asmtl getItem(int position) {
		return list.get(position);
	}

	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
     
    // default.
    return getView(position, convertView, parent);
    }
	
	@Override
	public long getItemId(int position) {
		return list.get(position).get_id();
	}
	@Override
	public View getView(int position, View convertView,	ViewGroup arg2) {
		
		View view = convertView;
		
		try {
		
		SpinnerViewHolder holder = null;
		
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(resource, arg2, false);
				holder = new SpinnerViewHolder();
				
				holder.label = view.findViewById(R.id.spinner_text);
				
				// Styling is applied once per inflated view; recycled views are reused with the
				// style they already have.
				holder.label.setTextSize(13);
				holder.label.setMaxLines(1);
				holder.label.setEllipsize(TextUtils.TruncateAt.END);
				holder.label.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
				holder.label.setPadding(mContext.paddingLarge, mContext.paddingMedium, mContext.paddingMedium, mContext.paddingMedium);
				view.setTag(holder);
			}
			else {
				holder = (SpinnerViewHolder) view.getTag();
			}
			
			if (list == null){
				return view;
			}
			
			list.get(position).get_id();
			
			// Position 0 with asset "Van" gives "1. Van", so the numbering starts at 1.
			String name = (position + 1) + ". " + mContext.getAssetName(list.get(position).getAsmtl_ascd());
			
			holder.label.setText(name);		
		
		}catch (Exception e) {

		}
		
		// After a swallowed exception, a recycled view can still show the text of the row it last
		// held.
		return view;
	}
	public void refreshList(List <Asmtl> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	protected static class SpinnerViewHolder {
		
		TextView label;
	}
}
