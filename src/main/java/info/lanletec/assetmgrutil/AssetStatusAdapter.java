/*
 * Lists status records with their name, an optional description, the number of assets in that
 * status and the sum of those assets' values. Each bind asks assetDao for the status's assets, so
 * the totals are read fresh every time a row is drawn. Selection is a SparseBooleanArray keyed by
 * status id and changed through toggleSelection and clearSelection, both of which redraw the list.
 * The row checkbox does not toggle anything here; it passes the status id to the activity's
 * onPageChanged.
 */
package info.lanletec.assetmgrutil;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AssetStatusAdapter extends ArrayAdapter {
	private BaseAssetActivity activity;
	/**
	 * A key is present only while its status is selected, so size() is the selected count.
	 */
	private SparseBooleanArray checkedPositions;
	private List<Assta> statuses;

	@Override
	public final int getCount() {
		return this.statuses.size();
	}

	@Override
	public final Object getItem(int position) {
		return (Assta) this.statuses.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return this.statuses.get(position).get_id();
	}

	/**
	 * A new empty array drops every selection. An array fetched earlier through
	 * getSelectedPositions is not cleared.
	 */
	protected final void clearSelection() {
		this.checkedPositions = new SparseBooleanArray();
		this.notifyDataSetChanged();
	}

	/**
	 * A selected id is deleted rather than set to false, keeping size() equal to the selected
	 * count.
	 */
	protected final void toggleSelection(int id) {
		if (!this.checkedPositions.get(id)) {
			this.checkedPositions.put(id, true);
		} else {
			this.checkedPositions.delete(id);
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live array, not a copy.
	 */
	protected final SparseBooleanArray getSelectedPositions() {
		return this.checkedPositions;
	}

	protected final int getSelectedCount() {
		return this.checkedPositions.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		try {
			AssetStatusViewHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(2131492942, parent, false);
				holder = new AssetStatusViewHolder();
				holder.nameText = (TextView) convertView.findViewById(2131297027);
				holder.statusText = (TextView) convertView.findViewById(2131297026);
				holder.totalText = (TextView) convertView.findViewById(2131297023);
				holder.valueText = (TextView) convertView.findViewById(2131297024);
				holder.checkBox = (CheckBox) convertView.findViewById(2131297025);
				convertView.setTag(holder);
			} else {
				holder = (AssetStatusViewHolder) convertView.getTag();
			}

			List<Assta> currentStatuses = this.statuses;
			if (currentStatuses != null) {
				Assta status = currentStatuses.get(position);
				holder.nameText.setText(status.getAssta_name());
				// Compact mode hides the description (8 is GONE, 0 is VISIBLE) and leaves the name
				// in its default colour.
				if (!this.activity.settings.isCompactMode()) {
					holder.statusText.setVisibility(0);
					holder.statusText.setText(status.getAssta_desc());
					String statusHex = this.activity.getStatusHex(status.get_id());
					try {
						// The hex is accepted with or without a leading "#". A value that does not
						// parse leaves the colour unchanged.
						holder.nameText.setTextColor(ColorStateList.valueOf(Color.parseColor("#" + statusHex.replace("#", ""))));
					} catch (Exception e) {
						// keep the default colour
					}
				} else {
					holder.statusText.setVisibility(8);
				}

				ArrayList statusAssets = this.activity.assetDao.getAssetsByStatus(status.get_id());
				Iterator iterator = statusAssets.iterator();

				// Null or blank values add 0, so "10", "" and "2.5" total 12.5. A non-numeric
				// value is logged and adds 0.
				double total = 0.0D;
				while (iterator.hasNext()) {
					String value = ((Asrec) iterator.next()).getAsrec_valu();
					try {
						total += value != null && !value.trim().equals("") ? Double.valueOf(value).doubleValue() : 0.0D;
					} catch (NumberFormatException e) {
						Log.w("AssetStatusAdapter", "Non-numeric asset value: " + value, e);
					}
				}

				String totalLabel = "Total assets: " + statusAssets.size();
				holder.totalText.setText(totalLabel);
				String valueLabel = "Est. val: " + this.activity.formatCurrency(total);
				holder.valueText.setText(valueLabel);
				// Kept on the holder, so the click listener reports the status bound most recently
				// to this row.
				holder.statusId = status.get_id();
				holder.checkBox.setTag(status);
				// A missing key reads as false, which clears a recycled checkbox.
				holder.checkBox.setChecked(this.checkedPositions.get(holder.statusId));
				final AssetStatusViewHolder clickedHolder = holder;
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						AssetStatusAdapter.this.activity.onPageChanged(clickedHolder.statusId);
					}
				});
			}
		} catch (Exception e) {
			// keep the row as it is
		}

		return convertView;
	}

	AssetStatusAdapter(BaseAssetActivity activity, List statuses) {
		super(activity, 2131492942, statuses);
		this.activity = activity;
		this.statuses = statuses;
		this.checkedPositions = new SparseBooleanArray();
	}

	protected static final class AssetStatusViewHolder {
		int statusId;
		TextView nameText;
		TextView statusText;
		TextView totalText;
		TextView valueText;
		CheckBox checkBox;
	}
}
