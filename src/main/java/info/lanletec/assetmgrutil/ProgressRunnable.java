/*
 * Hides the activity's indeterminate progress indicator, then shows dialog 1 when loading is true
 * and dialog 0 otherwise.
 */
package info.lanletec.assetmgrutil;

final class ProgressRunnable implements Runnable
{
	final ActivityLicenceCheck activity;
	final boolean loading;

	@Override
	public final void run()
	{
		activity.setProgressBarIndeterminateVisibility(false);
		activity.showDialog(loading ? 1 : 0);
	}

	ProgressRunnable(ActivityLicenceCheck a, boolean b)
	{
		activity = a;
		loading = b;
	}
}
