/*
 * Copies a compound button's checked state onto a TreeNode's selection flag on every change, so
 * the node follows the button.
 */
package info.lanletec.assetmgrutil;

import android.widget.CompoundButton;

import com.unnamed.b.atv.model.TreeNode;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
	CheckChangeListener(TreeNode a)
	{
		callback = a;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean check)
	{
		callback.setSelected(check);
	}

	final TreeNode callback;
}
