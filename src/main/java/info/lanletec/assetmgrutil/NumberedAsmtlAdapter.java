/*
 * Presents Asmtl records as single-line white spinner entries numbered from 1. Each entry is
 * labeled with the asset name that the activity's loadAssetName returns for the record's
 * asmtl_ascd. The closed spinner and its drop-down both use the same getView, which styles a row
 * once when it is inflated and reuses it through a ViewHolder tag.
 */
package info.lanletec.assetmgrutil;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import info.lanletec.dbutils.asmtl.vo.Asmtl;

import java.util.List;

public final class NumberedAsmtlAdapter extends ArrayAdapter {

	private BaseAssetActivity activity;
	private List<Asmtl> items;
	private int layoutRes;

	public NumberedAsmtlAdapter(BaseAssetActivity activity, List items) {
		super(activity, R.layout.spinner_item_item, items);
		this.activity = activity;
		this.items = items;
		layoutRes = R.layout.spinner_item_item;
	}

	protected static final class ViewHolder {
		TextView nameView;
	}

	@Override
	public final View getDropDownView(int itemPosition, View convertView, ViewGroup parent) {
		// Delegating here keeps drop-down rows identical to the selected-item view.
		return getView(itemPosition, convertView, parent);
	}

	@Override
	public final View getView(int itemPosition, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		try {
			// Text size, single-line ellipsis, color and padding are set only when a row is first
			// inflated; recycled rows keep them.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
				view = inflater.inflate(layoutRes, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) view.findViewById(R.id.SpinnerItemItem);
				viewHolder.nameView.setTextSize(13.0F);
				viewHolder.nameView.setMaxLines(1);
				viewHolder.nameView.setEllipsize(TextUtils.TruncateAt.END);
				viewHolder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.white));
				TextView nameView = viewHolder.nameView;
				// Left padding comes from paddingLarge, and the other sides use paddingMedium.
				int leftPadding = activity.paddingLarge;
				int rightPadding = activity.paddingMedium;
				nameView.setPadding(leftPadding, rightPadding, rightPadding, rightPadding);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			if (items == null) {
				return view;
			}
			// Example: the record at position 0 is labeled "1. " followed by its asset name. The
			// text is cleared first, so a failing name lookup leaves a blank row rather than the
			// recycled row's old label.
			viewHolder.nameView.setText("");
			items.get(itemPosition).get_id();
			String numberLabel = (itemPosition + 1) + ". ";
			viewHolder.nameView.setText(numberLabel
					+ activity.loadAssetName(items.get(itemPosition).getAsmtl_ascd()));
		} catch (Exception ex) {
			// Binding errors are logged with the position, and the view is still returned.
			Log.e("NumberedAsmtlAdapter", "Failed to bind item at position " + itemPosition, ex);
		}
		return view;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return (Asmtl) items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return items.get(position).get_id();
	}
}
