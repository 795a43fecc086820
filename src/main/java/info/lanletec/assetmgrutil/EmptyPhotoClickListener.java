/*
 * On a click on the empty logo view, makes logoView the activity's current image view and opens
 * the photo options. It reaches the activity through the LoadLogoTask that installed it.
 */
package info.lanletec.assetmgrutil;

import android.view.View;

final class EmptyPhotoClickListener implements View.OnClickListener
{
    final AssetLogoActivity.LoadLogoTask task;

    EmptyPhotoClickListener(AssetLogoActivity.LoadLogoTask task)
    {
        super();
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
