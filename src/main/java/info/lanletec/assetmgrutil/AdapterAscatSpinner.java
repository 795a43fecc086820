/*
 * Binds Ascat records into spinner rows that show only the record name, using the same row view
 * for the closed spinner and its drop-down list. Rows are inflated once, with the text view cached
 * in a holder kept as the view's tag, and refreshList swaps the backing list and redraws.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.ascat.vo.Ascat;

import java.util.List;

public class AdapterAscatSpinner extends ArrayAdapter<Ascat > {

	private List<Ascat> list;
	private ActivityParent mContext;

	public AdapterAscatSpinner(ActivityParent activity, int resId,
                               List<Ascat> memosList) {
		super(activity, resId, memosList);
		mContext = activity;
		list = memosList;
	}
	
	protected static class SpinnerViewHolder {
		TextView textView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Ascat getItem(int listPk) {
		return list.get(listPk);
	}

	@Override
	public long getItemId(int listPk) {
		Ascat core = list.get(listPk);
		// The item id is the record's Ascat id, so selection ids follow records rather than
		// positions.
		return core.getAscatId();
	}

	public void refreshList(List<Ascat> new_list) {
		list = new_list;
		notifyDataSetChanged();
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup parent) {
		// The drop-down reuses getView, so both show the same layout and name.
		return getView(position, cnvtView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerViewHolder viewHolder;
		try {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.spin_layout, parent, false);
				// configure view holder
				viewHolder = new SpinnerViewHolder();
				viewHolder.textView = convertView.findViewById(R.id.spinner_text);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SpinnerViewHolder) convertView.getTag();
			}

			// With a null list a recycled row keeps its earlier text.
			if(list != null) {
				Ascat ascat = list.get(position);
				
				viewHolder.textView.setText( ascat.getAscatName());
				list.get(position).getAscatId();
			}
		} catch (Exception e) {

		}
	
		return convertView;
	}
	


}//adapter
