package app.cloudsync;

import android.app.Activity;

import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.IItemCollectionPage;
import com.onedrive.sdk.extensions.IOneDriveClient;

/**
 * OneDrive API calls
 *
 */
public final class OneDriveHelper {

    private IOneDriveClient client;

    public OneDriveHelper(final Activity activity, final IOneDriveClient oneDriveClient) {
        this.client = oneDriveClient;
    }

    public IItemCollectionPage getItemsAtPath(final String folderPath) {
        IItemCollectionPage pageList = null;
        try {
            // Returns the single page produced by one get() call. A ClientException yields null,
            // while other runtime errors reach the caller.
            pageList = client.getDrive().getRoot()
                    .getItemWithPath(folderPath)
                    .getChildren()
                    .buildRequest()
                    .get();
        } catch (ClientException exc) {
        }
        
        return pageList;
    }

    public IItemCollectionPage getItemsById(final String id) {
        IItemCollectionPage pageList = null;
        try {
            // Same as getItemsAtPath, but the folder is addressed by item id instead of a path
            // under the drive root.
            pageList = client.getDrive().getItems(id)
                    .getChildren()
                    .buildRequest()
                    .get();
        } catch (ClientException exc) {
        }
        
        return pageList;
    }
    
}
