/*
 * Builds the row view for one tree node holding an Ascat: it inflates a single-selection item
 * layout, shows the category name and keeps a hidden radio button tied to the node's selected
 * flag. createNodeView sets arrowView, and toggle then swaps the arrow icon between down when
 * active and right when inactive.
 */
package info.lanletec.assetmgrutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.ascat.vo.Ascat;

class TreeItemHolderAscat extends TreeNode.BaseNodeViewHolder<Ascat> {
	private PrintView arrowView;
	private RadioButton nodeSelector;

	TreeItemHolderAscat (Context context) {
		super(context);
	}

	@Override
	public View createNodeView(final TreeNode node, final Ascat value) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent and attachToRoot false, so the returned view has no parent yet.
		final View view = inflater.inflate(R.layout.layout_selectable_item_single, null, false);
		nodeSelector = view.findViewById(R.id.node_selector);
		// The listener is attached before setChecked, so the initial state from node.isSelected() also
		// reaches node.setSelected. The selector is hidden, so only that call changes it.
		nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				node.setSelected(isChecked);
			}
		});
		nodeSelector.setChecked(node.isSelected());
		nodeSelector.setVisibility(View.GONE);

		arrowView = view.findViewById(R.id.arrow_icon);

		TextView tvValue = view.findViewById(R.id.node_value);
		// The row shows only the Ascat name.
		tvValue.setText(value.getAscatName());

		return view;
	}

	@Override
	public void toggle(boolean active) {
		// arrowView is set only in createNodeView, so toggle needs that call to have run first.
		arrowView.setIconText(context.getResources().getString(
				active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
	}
}
