/*
 * Wraps the splash screen's proceedFromSplash call in a Runnable so it can be posted or scheduled.
 */
package info.lanletec.assetmgrutil;

final class SplashRunnable implements Runnable
{
    final ActivitySplashScreen activity;

    SplashRunnable( ActivitySplashScreen activity )
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.proceedFromSplash();
    }
}
