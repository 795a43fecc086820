package info.lanletec.assetmgrutil;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;

import info.lanletec.dbutils.assta.vo.Assta;
import selection.SelectionList;

/**
 * Selection-list entry showing one status name, with a radio button and an icon view.
 */
final class AssetStatusItemView extends SelectionList.SelectionItem
{
	AssetStatusItemView(BaseAssetActivity activity)
	{
		super(activity);
	}

	private RadioButton radioButton;
	private PrintView printView;

	@Override
	public final View createView(SelectionList selectionList, Object item)
	{
		Assta status = (Assta) item;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(2131493020, null, false);
		radioButton = (RadioButton) view.findViewById(R.id.radio_button);
		radioButton.setOnCheckedChangeListener(new CheckChangeListener(selectionList));
		// The radio starts checked in single-select mode but stays hidden; the icon reflects the
		// state instead.
		radioButton.setChecked(selectionList.isSingleSelect());
		radioButton.setVisibility(View.GONE);
		printView = (PrintView) view.findViewById(R.id.print_view);
		TextView nameView = (TextView) view.findViewById(R.id.name_content);
		String nameText = status.getAsstaName();
		nameView.setText(nameText);
		return view;
	}

	/**
	 * Switches the icon text between two string resources for checked and unchecked. createView
	 * must run first so that printView is set.
	 */
	@Override
	public final void setCheckedState(boolean checked)
	{
		Resources resources = context.getResources();
		int iconRes = checked ? 2131886445 : 2131886447;
		String iconString = resources.getString(iconRes);
		com.github.johnkil.print.b_2 iconDrawable = (com.github.johnkil.print.b_2) printView.getDrawable();

		iconDrawable.a(iconString);
	}
}
