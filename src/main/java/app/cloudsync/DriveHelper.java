/*
 * Runs Google Drive file operations for one account through the Drive service that CloudConnector
 * builds in the constructor. Each call executes its requests on the calling thread and reports
 * failure by returning null or a possibly partial list, never by throwing. Recoverable
 * authorization errors from uploads, downloads, trashing and child listing go to
 * connector.showAuthError so the user can grant access; other errors are dropped. If the service
 * build failed and left it null, the listing methods return empty lists and the other calls fall
 * into their catch blocks.
 */
package app.cloudsync;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drive Helper API class
 *
 */
public final class DriveHelper {
    private final CloudConnector connector;
    private final ExecutorService executor;
    private final Drive drive;

    public DriveHelper(final Activity activity, final String selectedAccountName) {
        this.executor = Executors.newSingleThreadExecutor();
        this.connector = new CloudConnector(activity);
        this.drive = connector.createDriveService(selectedAccountName);
    }

    // Get all non-trashed files named 'AssetManager'
    private ArrayList listAssetManagerFiles() {
        // Collects every page of non-trashed items named AssetManager, following nextPageToken
        // until it is null or empty. If a page request fails, the items already gathered are still
        // returned. An auth error here only resets the page token, with no prompt.
        final ArrayList result = new ArrayList();
        if (drive != null) {
            Drive.Files.List request = null;
            try {
                request = drive.files().list();
                request.setQ("name='AssetManager' and trashed=false");
                request.setSpaces("drive");

                do {
                    FileList files = request.execute();
                    result.addAll(files.getFiles());
                    request.setPageToken(files.getNextPageToken());
                } while (request.getPageToken() != null &&
                        request.getPageToken().length() > 0);
            } catch (UserRecoverableAuthIOException authIOException) {
                if (request != null) {
                    request.setPageToken(null);
                }
            } catch (Exception exception) {
            }
        }
        return result;
    }

    @Nullable
    public File findFolder(String name) {
        try {
            // Candidates come only from listAssetManagerFiles, so a match needs name to equal
            // AssetManager as well as the folder MIME type. A null MIME type throws into the catch
            // and yields null.
            ArrayList files = listAssetManagerFiles();
            for (Object obj : files) {
                File file = (File) obj;
                if (file == null || !file.getMimeType().equals("application/vnd.google-apps.folder")) {
                    continue; // skip non-folders
                }
                if (file.getName().equals(name)) {
                    return file;
                }
            }
        } catch (Exception exc) {
        }
        return null;
    }

    @Nullable
    public File findFileByName(String folderId, String fileName) {
        try {
            // Returns the first child whose name equals fileName exactly, so with duplicate names
            // the listing order decides. Trashed children are never considered.
            ArrayList<File> files = listChildren(folderId);
            for (File file : files) {
                if (file.getName().equals(fileName)) {
                    return file;
                }
            }
        } catch (Exception exc) {
        }
        return null;
    }

    @Nullable
    public File uploadFile(String fileName, String folderId, String mimeType, java.io.File source) {
        try {
            File metadata = new File()
                    .setName(fileName)
                    .setDescription(fileName)
                    .setMimeType(mimeType);
            // With a blank folderId no parent is set, and Drive places the file in the account's
            // root.
            if (!TextUtil.isBlank(folderId)) {
                List<String> parents = Collections.singletonList(folderId);
                metadata.setParents(parents);
            }

            File file;
            try {
                // Without a source file only metadata is sent. That creates an empty item, or a
                // folder when mimeType is the Drive folder type.
                if (source != null) {
                    FileContent mediaContent = new FileContent(mimeType, source);
                    file = drive.files().create(metadata, mediaContent).execute();
                } else {
                    file = drive.files().create(metadata).execute();
                }

                return file;
            } catch (UserRecoverableAuthIOException authExc) {
                connector.showAuthError(authExc);
            }
        } catch (Exception exc) {
        }
        return null;
    }

    @Nullable
    public ByteArrayOutputStream downloadFile(File driveFile) {
        try {
            String fileId = driveFile.getId();
            // The whole file content is buffered in memory before the stream is returned.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            drive.files().get(fileId).executeMediaAndDownloadTo(outputStream);
            return outputStream;
        } catch (UserRecoverableAuthIOException authExc) {
            connector.showAuthError(authExc);
        } catch (Exception exc) {
        }

        return null;
    }

    @Nullable
    public File getFile(String fileId) {
        File driveFile = null;
        try {
            // Unlike the upload, download, trash and listing calls, an auth error here gets no
            // prompt; null is returned.
            driveFile = drive.files().get(fileId).execute();
        } catch (Exception exc) {
        }
        return driveFile;
    }

    public void trashFile(String fileId) {
        try {
            File file = new File();
            // Sets the trashed flag instead of deleting. The file then drops out of listChildren
            // and listAssetManagerFiles, whose queries exclude trashed items.
            file.setTrashed(Boolean.TRUE);
            drive.files().update(fileId, file).execute();
        } catch (UserRecoverableAuthIOException authExc) {
            connector.showAuthError(authExc);
        } catch (Exception exc) {
        }
    }

    public ArrayList listChildren(String folderId) {
        ArrayList fileInfoList = new ArrayList();
        if (drive != null) {
            String pageToken = null;
            try {
                do {
                    // Requests only id, name and mimeType for each child, so other File fields
                    // stay unset. If a page request fails, the list keeps the pages fetched so
                    // far.
                    FileList result = drive.files().list()
                            .setQ("'" + folderId + "' in parents and trashed=false")
                            .setSpaces("drive")
                            .setFields("nextPageToken, files(id, name, mimeType)")
                            .setPageToken(pageToken)
                            .execute();

                    fileInfoList.addAll(result.getFiles());

                    pageToken = result.getNextPageToken();
                } while (!TextUtil.isBlank(pageToken));
            } catch (UserRecoverableAuthIOException authExc) {
                connector.showAuthError(authExc);
            } catch (Exception exc) {
            }
        }
        return fileInfoList;
    }
}
