/*
 * Shows asset states in a spinner by name only, for both the closed spinner and its dropdown. Rows
 * come from the list given to the constructor or to refreshList, and item ids are state ids.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.assta.vo.Assta;

import java.util.List;

public class AdapterAsstaSpinner extends ArrayAdapter<Assta> {

	private List<Assta> list;
	private ActivityParent mContext;

	public AdapterAsstaSpinner(ActivityParent context, int fullTextFeedback,
			List<Assta> assetStateList) {
		super(context, fullTextFeedback, assetStateList);
		mContext = context;
		list = assetStateList;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Delegating here gives dropdown entries the same spin_layout row as the selected item.
		return getView(position, convertView, parent);
		}

	@Override
	public Assta getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the state's own id, so a selection listener's id argument is the state id rather
		// than the position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			SpinnerViewHolder holder;
			Assta assta;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.spin_layout, parent,
						false);
				holder = new SpinnerViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.spinner_text);
				convertView.setTag(holder);
			} else {
				// Rows inflated by this adapter carry a SpinnerViewHolder tag, so a recycled view
				// needs no findViewById.
				holder = (SpinnerViewHolder) convertView.getTag();
			}
			if (list != null) {
				assta = list.get(position);
				// Update the TextView
				holder.textView.setText(assta.getName());
				int value = list.get(position).getId();

			}
		} catch (Exception e) {

		}
		return convertView;
	}

	/**
	 * Only this class's own list is swapped, followed by a redraw. The list handed to the
	 * ArrayAdapter constructor is left unchanged.
	 */
	public void refreshList(List<Assta> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	protected static class SpinnerViewHolder {
		TextView textView;
	}
}
