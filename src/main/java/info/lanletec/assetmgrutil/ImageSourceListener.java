/*
 * Acts on the choice made in the logo screen's source dialog by matching the clicked label against
 * three resource strings. The camera option captures into pendingUri with request 100. The
 * existing-image option picks from the gallery with request 105. The clear option deletes the logo
 * files and reloads the view.
 */
package info.lanletec.assetmgrutil;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

final class ImageSourceListener implements DialogInterface.OnClickListener
{
    final AssetLogoActivity activity;
    final String[] items;

    ImageSourceListener( AssetLogoActivity context,
                         String[] items )
    {
        this.activity = context;
        this.items = items;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        if ( items[which]
                .equals( activity.getString( R.string.photo_option_1_label ) ) )
        {
            Intent in = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE );
            // pendingUri is already set here, because onPermissionResult assigns it before showing
            // this dialog.
            in.putExtra( MediaStore.EXTRA_OUTPUT, activity.pendingUri );
            activity.startActivityForResult( in, 100 );
        } else if ( items[which]
                .equals( activity.getString( R.string.title_choose_existing ) ) )
        {
            final Intent in = new Intent( Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
            activity.startActivityForResult( in, 105 );
        } else if ( items[which]
                .equals( activity.getString( R.string.title_clear_image ) ) )
        {
            activity.removeFile( "logo" );
            // Reloading after the removal leaves the view in its empty state with the empty-photo
            // listener.
            AssetLogoActivity.loadLogo( activity );
        }
    }
}
