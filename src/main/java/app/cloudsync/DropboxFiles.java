/*
 * Lists a Dropbox folder through a client that CloudConnector builds at construction; that build
 * may start the Dropbox sign-in when no token is stored.
 */
package app.cloudsync;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;

import info.lanletec.assetmgrutil.ActivityParent;

/**
 * Dropbox file API calls
 *
 */
public final class DropboxFiles {

    private DbxClientV2 client;

    public DropboxFiles(ActivityParent activity) {
        CloudConnector fileController = new CloudConnector(activity);
        client = fileController.createDropboxClient();
    }

    public ListFolderResult listFolder2(String folder) {
        ListFolderResult results = null;
        if (client != null) {
            try {
                // The folder name is made absolute, so Docs becomes /Docs. Null comes back when
                // the client is missing or the call fails.
                results = client.files().listFolder("/" + folder);
            } catch (Exception exc) {
            }
        }

        return results;
    }
}
