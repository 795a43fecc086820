/*
 * On any click of the button it is attached to, logs the activity's OneDrive client out through
 * tokenGiver, passing the fragment's OneDrive preference.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

final class SaveConfirmListener implements DialogInterface.OnClickListener
{
    final SettingsFragment owner;

    SaveConfirmListener( SettingsFragment owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        owner.activity.tokenGiver.logoutOneDrive( owner.activity.oneDriveClient,
                owner.oneDrivePref );
    }
}
