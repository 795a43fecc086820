/*
 * When run, shows the back-press toast on the activity that owns the given SaveMaintenanceTask,
 * reached through the task's outer field.
 */
package info.lanletec.assetmgrutil;

final class RefreshRunnable implements Runnable
{
    final ActivityAsmtlDetails.SaveMaintenanceTask loadTask;

    RefreshRunnable( ActivityAsmtlDetails.SaveMaintenanceTask loadTask )
    {
        this.loadTask = loadTask;
    }

    @Override
    public void run()
    {
        loadTask.outer.showBackPressToast();
    }
}
