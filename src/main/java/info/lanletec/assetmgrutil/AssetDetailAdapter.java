package info.lanletec.assetmgrutil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.GsonBuilder;

import info.lanletec.dbutils.asfld.vo.Asfld;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for detail rows: name, description, and the asset's barcode field values joined into one
 * line.
 */
final class AssetDetailAdapter extends ArrayAdapter<Asrec> {
	private ActivityParent activity;
	private List<Asrec> assets;

	@Override
	public final Asrec getItem(int position) {
		return this.assets.get(position);
	}

	@Override
	public final int getCount() {
		return this.assets.size();
	}

	@Override
	public final long getItemId(int position) {
		return this.assets.get(position).get_id();
	}

	/**
	 * Any exception leaves the row as it was, and the view is still returned.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		try {
			AssetDetailViewHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(2131492955, parent, false);
				holder = new AssetDetailViewHolder();
				holder.nameText = convertView.findViewById(2131297236);
				holder.descText = convertView.findViewById(2131297235);
				holder.extraText = convertView.findViewById(2131297234);
				convertView.setTag(holder);
			} else {
				holder = (AssetDetailViewHolder) convertView.getTag();
			}

			List<Asrec> currentAssets = this.assets;
			if (currentAssets != null) {
				Asrec asset = currentAssets.get(position);
				String extra = "";
				// Field codes are used as keys into the asset's JSON form, so they must match the
				// serialized member names of Asrec.
				ArrayList fields = (ArrayList) this.activity.getVisibleFieldsByType("Barcode", "FIELD_ASREC");
				fields.size();
				if (!this.activity.isListEmpty(fields)) {
					// Read the configured field values from the asset's JSON form
					String json = new GsonBuilder().serializeNulls().create().toJson(asset);
					JSONObject object = new JSONObject(json);
					for (Asfld field : (ArrayList<Asfld>) fields) {
						String fieldCode = field.getAsfld_code();
						try {
							// Each value gets a leading space, which is trimmed when shown. Values
							// "A1" and "B2" build " A1 B2" and show "A1 B2". A code with no key or
							// no value adds nothing (not "null") and the rest are still read.
							extra = extra + " " + (object.isNull(fieldCode) ? "" : object.getString(fieldCode));
						} catch (JSONException e) {
							// field not present on this asset
						}
					}
				}

				holder.nameText.setText(asset.getAsrec_name());
				holder.descText.setText(asset.getAsrec_desc());
				// Blank extras are hidden so a recycled view does not show the previous asset's
				// values.
				if (!this.activity.isEmptyOrNull(extra)) {
					holder.extraText.setVisibility(View.VISIBLE);
					holder.extraText.setText(extra.trim());
				} else {
					holder.extraText.setVisibility(View.GONE);
				}
			} else {
				// With no list, only the name text is set.
				holder.nameText.setText("No asset exists ");
			}
		} catch (Exception e) {
			// keep the row as it is
		}

		return convertView;
	}

	AssetDetailAdapter(ActivityParent activity, List assets) {
		super(activity, 2131492955, assets);
		this.activity = activity;
		this.assets = assets;
	}

	protected static final class AssetDetailViewHolder {
		TextView nameText;
		TextView descText;
		TextView extraText;
	}
}
