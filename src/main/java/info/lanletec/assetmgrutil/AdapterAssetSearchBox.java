/*
 * Fills an autocomplete dropdown row with an asset's name, description and a line of barcode
 * values. The barcode fields are the visible fields of type "Barcode" for the asset table. Their
 * codes serve as keys into a JSON copy of the record built with Gson and org.json, so any record
 * property whose serialized name matches a code can supply a value. Errors while binding are
 * swallowed and the view is returned as is.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asfld.vo.Asfld;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class AdapterAssetSearchBox extends ArrayAdapter<Asrec> {

	private List<Asrec> list;
	private ActivityParent mContext;

	AdapterAssetSearchBox(ActivityParent context, int resource,
                          List<Asrec> objects) {
		super(context, resource, objects);
		mContext = context;
		list = objects;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
		SearchViewHolder holder;
		Asrec asrec;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.adapter_search_autocomplete_list, parent, false);
			holder = new SearchViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.search_list_asset_name);
			holder.descView = (TextView) convertView
					.findViewById(R.id.search_list_asset_desc);
			holder.barcodeView = (TextView) convertView
					.findViewById(R.id.search_list_asset_brcd);
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}

		if (list != null) {
			asrec = list.get(position);
			String possibleBarcodeFields = "";

			String tableName = "FIELD_ASREC";

			// This field list is fetched again for every row bound.
			ArrayList<Asfld> asfldList = (ArrayList<Asfld>) mContext.getVisibleFieldsByType(
					"Barcode",
					tableName);

			int len = asfldList.size();

			if (!mContext.isListEmpty(asfldList)) {
				// serializeNulls keeps null properties as JSON null, and isNull below treats those
				// the same as absent keys.
				Gson gson = new GsonBuilder().serializeNulls().create();
				String json = gson.toJson(asrec);
				JSONObject jsonObj = new JSONObject(json);

				for (Asfld asfld : asfldList) {
					String fieldLabel = asfld.getAsfld_code();

					String fieldValue = "";

					try {
						// A code with no matching key or no value adds nothing (not "null").
						fieldValue = jsonObj.isNull(fieldLabel) ? "" : jsonObj.getString(fieldLabel);
						// Each field adds a space and its value, even when the value is empty. For
						// values "123" and "", the result is " 123 ", which is trimmed to "123"
						// for display.
						possibleBarcodeFields = possibleBarcodeFields + " "
								+ fieldValue;

					} catch (JSONException e) {
					}
				}
			}

			holder.nameView.setText(asrec.getAsrec_name());
			holder.descView.setText(asrec.getAsrec_desc());

			if (!mContext.isEmptyOrNull(possibleBarcodeFields)) {
				holder.barcodeView.setVisibility(View.VISIBLE);
				holder.barcodeView.setText(possibleBarcodeFields.trim());
			} else
				holder.barcodeView.setVisibility(View.GONE);

		} // end list.get(position)
		else
			holder.nameView.setText("No asset exists ");
		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * Replaces the list used for counting and binding, then asks the dropdown to redraw.
	 */
	public void refreshList(List<Asrec> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	protected static class SearchViewHolder {
		TextView nameView;
		TextView descView;
		TextView barcodeView;
	}
}
