/*
 * On a click on the shown logo, makes logoView the activity's current image view and opens the
 * photo options, reaching the activity through the task.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

final class PhotoClickListener implements View.OnClickListener
{
    final AssetLogoActivity.LoadLogoTask task;

    PhotoClickListener( AssetLogoActivity.LoadLogoTask task )
    {
        this.task = task;
    }

    @Override
    public void onClick( View vv )
    {
        AssetLogoActivity context = task.outer;
        context.setImageView( context.logoView );
        task.outer.promptPhotoOptions();
    }
}
