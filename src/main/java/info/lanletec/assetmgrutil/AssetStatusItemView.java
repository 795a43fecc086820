/*
 * Renders one Assta status as a tree-node row and swaps its icon text when the node is toggled.
 * createNodeView inflates the row, links a hidden radio button to the node's selection through
 * CheckChangeListener, and shows the status name. toggle reads the PrintView stored by
 * createNodeView, so it must run after that call. The icon text comes from one of two string
 * resources chosen by the checked flag.
 */
package info.lanletec.assetmgrutil;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;

import info.lanletec.dbutils.assta.vo.Assta;
import com.unnamed.b.atv.model.TreeNode;

final class AssetStatusItemView extends TreeNode.BaseNodeViewHolder
{
	AssetStatusItemView(ActivityParent activity)
	{
		super(activity);
	}

	private RadioButton radioButton;
	private PrintView printView;

	@Override
	public final View createNodeView(TreeNode selectionList, Object item)
	{
		Assta status = (Assta) item;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(2131493020, null, false);
		radioButton = view.findViewById(R.id.radio_button);
		radioButton.setOnCheckedChangeListener(new CheckChangeListener(selectionList));
		// The listener is attached first, so any change made here is written back to the same
		// node.
		radioButton.setChecked(selectionList.isSelected());
		radioButton.setVisibility(View.GONE);
		printView = view.findViewById(R.id.print_view);
		TextView nameView = view.findViewById(R.id.name_content);
		String nameText = status.getName();
		nameView.setText(nameText);
		return view;
	}

	@Override
	public final void toggle(boolean checked)
	{
		Resources resources = context.getResources();
		int iconRes = checked ? 2131886445 : 2131886447;
		String iconString = resources.getString(iconRes);
		com.github.johnkil.print.PrintDrawable iconDrawable = (com.github.johnkil.print.PrintDrawable) printView.getDrawable();

		iconDrawable.setIconText(iconString);
	}
}
