/*
 * On confirmation, deletes the image file mapped to the activity's current image view. When the
 * delete succeeds, the view is removed from the image container and success is shown. A false
 * result or any exception gives the retry message.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;

import app.assetdb.StorageHelper;

final class PictureDeleteListener implements DialogInterface.OnClickListener
{
    final ActivityAssetDetails activity;

    PictureDeleteListener(ActivityAssetDetails context)
    {
        super();
        this.activity = context;
    }

    @Override
    public void onClick( DialogInterface dialog, int i )
    {
        Object key = activity.imageFileMap.get( activity.getCurrentImageView() );
        try
        {
            boolean deleted = StorageHelper.deleteFile( key );
            if ( deleted )
            {
                // The view is removed only after the file is gone, so a failed delete leaves the
                // picture visible.
                activity.imageContainer
                        .removeView( activity.getCurrentImageView() );
                activity.showMessage("Picture deleted successfully" );
            }
            else
            {
                activity.showMessage("Picture NOT deleted...Try again " );
            }
        }
        catch ( Exception e )
        {
            activity.showMessage("Picture NOT deleted...Try again " );
        }
    }
}
