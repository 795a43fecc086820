/*
 * Dialog button handler that empties the activity's search input, whichever button was pressed.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class ClearTextClickListener implements DialogInterface.OnClickListener
{
	final ActivityParent activity;

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.getSearchInput().setText("");
	}

	ClearTextClickListener(ActivityParent a)
	{
		activity = a;
	}
}
