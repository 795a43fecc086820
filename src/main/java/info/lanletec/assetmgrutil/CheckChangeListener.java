package info.lanletec.assetmgrutil;

import android.widget.CompoundButton;

import selection.SelectionList;

/**
 * Passes a button's checked state on to the owning selection list.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
	CheckChangeListener(SelectionList a)
	{
		callback = a;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean check)
	{
		callback.setChecked(check);
	}

	final SelectionList callback;
}
