/*
 * Dialog button handler that creates a new LoadTask on the activity, stores it in loadTask and
 * executes it, whichever button was pressed.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class StartTaskClickListener implements DialogInterface.OnClickListener
{
	final ActivityMainn activity;

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.loadTask = activity.new LoadTask();
		activity.loadTask.execute(new Void[0]);
	}

	StartTaskClickListener(ActivityMainn activity2)
	{
		activity = activity2;
	}
}
