/*
 * Handles the app's file work on Android storage: it builds image, backup and database paths,
 * copies files, folder trees and streams, decodes bitmaps and deletes folder contents. Many
 * methods branch on AppSettings.useSaf. When the flag is set they take and return DocumentFile
 * objects, and otherwise java.io.File objects, so callers must pass whichever type matches the
 * flag where a parameter or result is typed as Object. Public paths sit under the Documents
 * directory inside a folder built from a fixed top-level name and an edition folder, while image
 * folders sit in the app-specific Pictures directory. The chosen SAF tree Uri is kept in default
 * SharedPreferences and resolved by getSafRoot, which builds the same two-level folder layout
 * inside the granted tree. Most errors are swallowed and reported as null, false or -1.
 */
package app.assetdb;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import info.lanletec.assetmgrutil.ActivityParent;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import app.cloudsync.AppSettings;
import app.cloudsync.TextUtil;

/**
 * Storage Helper.
 */
public final class StorageHelper {

    /**
     * Used for the content resolver, preferences, toasts and app-specific directories, so the
     * helper lives as long as this context.
     */
    private Context context;

    /**
     * Written only by checkMounted, which sets it to true when the media is mounted read-write and
     * to false otherwise.
     */
    private boolean storageAvailable = false;

    /**
     * Read once, when the helper is constructed, so checkMounted reports the media state at that
     * moment and not the state at call time.
     */
    private String storageState = Environment.getExternalStorageState();

    /**
     * Relative path made of the fixed top-level folder and the edition folder. getDocumentsSubdir
     * resolves it under the public Documents directory.
     */
    private String baseFolder;

    /**
     * The edition folder is chosen here the same way getSafRoot chooses it, so the file-based
     * layout and the SAF layout use matching folder names.
     */
    public StorageHelper(Context context) {
        this.context = context;
        baseFolder = "com.segbaysoft" + File.separator + (new AppSettings(this.context).isFreeApp() ? "AssetManagerFree" : "AssetManager");
        // Must be set before getSafUri or setSafUri is used. It is assigned here even though the
        // field is declared further down.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    /**
     * Save bitmap image to a local file.
     * @param image bitmap image to be saved.
     * @param fileObject file path for a bitmap image
     * @return true if image saved successfully, false otherwise.
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted"})
    public boolean saveBitmap(Bitmap image, Object fileObject) {
        // Stays false unless every step, from opening the stream to closing it, completes without
        // an exception. A null image returns false straight away.
        boolean status = false;
        if (image != null) {
            ParcelFileDescriptor pfd = null;
            OutputStream outStream = null;
            try {
                // fileObject must be a DocumentFile in SAF mode and a File otherwise. A mismatched
                // type throws ClassCastException, which the catch turns into false.
                if (AppSettings.useSaf) {
                    DocumentFile file = (DocumentFile) fileObject;
                    // The "rwt" mode truncates the target, so a shorter new image never leaves
                    // trailing bytes from a previous, larger file.
                    pfd = this.context.getContentResolver().openFileDescriptor(file.getUri(), "rwt");
                    outStream = new BufferedOutputStream(new FileOutputStream(pfd.getFileDescriptor()));
                } else {
                    File file = (File) fileObject;
                    String path = file.getPath();
                    File pathFile = new File(path);
                    if (pathFile.exists()) {
                        // previous version of this file will be replaced
                    } else {
                        // Creates only a temporary file in the cache directory. The target file
                        // itself is created by the FileOutputStream on the next line.
                        StorageHelper.touchTempFile(this.context, pathFile.getAbsolutePath());
                    }
                    outStream = new BufferedOutputStream(new FileOutputStream(pathFile));
                }
                // Written as JPEG at quality 100 whatever the file name's extension is.
                image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                // The stream is closed here so that write errors surface inside the try.
                // closeQuietly in finally then handles the early-failure paths, and closing a
                // second time is harmless.
                outStream.close();
                status = true;
            } catch (Exception e) {
                // "Unable to save image to sd card."
            } finally {
                closeQuietly(outStream);
                closeQuietly(pfd);
            }
        }
        return status;
    }

    /**
     * Streams one document's bytes into another existing document through the content resolver.
     * Any failure is swallowed, so the caller gets no signal and may be left with a partial copy.
     */
    public void copyDocument(DocumentFile sourceTreeFile, DocumentFile targetTreeFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        ParcelFileDescriptor pfd = null;

        try {
            inputStream = this.context.getContentResolver().openInputStream(sourceTreeFile.getUri());
            // Opened with "rw", not the "rwt" that saveBitmap uses, so the target is not truncated
            // before it is written.
            pfd = this.context.getContentResolver().openFileDescriptor(targetTreeFile.getUri(), "rw");

            outputStream = new FileOutputStream(pfd.getFileDescriptor());
            // 1 MiB buffer. The loop ends when read returns 0 or -1.
            byte[] buff = new byte[1024 * 1024];
            int count;
            while ((count = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, count);
            }


        } catch (Exception e) {
        } finally {
            // Closes in the order output, descriptor, input. An exception from one close skips the
            // closes after it.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (pfd != null) {
                    pfd.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copies a document or a whole folder tree into destDirectory. Files go through copyDocument,
     * and sub-folders are matched by name or created and then filled recursively.
     */
    @SuppressWarnings("ConstantConditions")
    public void copyDocumentTree(DocumentFile srcDirectory, DocumentFile destDirectory) {

        try {
            if (srcDirectory.isDirectory()) {
                String srcName = srcDirectory.getName();

                if (destDirectory != null && !destDirectory.exists()) {
                    destDirectory.getParentFile();
                }

                DocumentFile[] arrayFiles = srcDirectory.listFiles();
                if (destDirectory != null) {
                    // A null destDirectory skips the children. Each recursive call has its own
                    // catch, so a failure in one entry does not stop its siblings.
                    for (DocumentFile sourceTreeFile : arrayFiles) {
                        if (sourceTreeFile.isFile()) {
                            // A new file gets the source's MIME type and name. If createFile
                            // returns null, the recursive call fails inside its own try and only
                            // that entry is skipped.
                            DocumentFile targetTreeFile = destDirectory.createFile(sourceTreeFile.getType(), sourceTreeFile.getName());
                            copyDocumentTree(sourceTreeFile, targetTreeFile);
                        } else {
                            // A folder that already exists in the target is reused and merged
                            // into, instead of a duplicate being created.
                            DocumentFile existingDocFile = destDirectory.findFile(sourceTreeFile.getName());
                            if (existingDocFile != null) {
                                copyDocumentTree(sourceTreeFile, existingDocFile);
                            } else {
                                DocumentFile newSubDir = destDirectory.createDirectory(sourceTreeFile.getName());
                                copyDocumentTree(sourceTreeFile, newSubDir);
                            }
                        }
                    }
                }
            } else {
                DocumentFile parentDest = destDirectory.getParentFile();
                if (parentDest != null && !parentDest.exists()) {
                    parentDest.getParentFile();
                }

                // Reached for a non-directory source, including every file entry passed down from
                // the loop above.
                copyDocument(srcDirectory, destDirectory);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors a document or document tree into the java.io.File tree rooted at file. Directories
     * are created with mkdirs, and each child is copied under its own display name.
     */
    public void copyDocumentToFile(DocumentFile sourceTreeFile, File file) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            if (sourceTreeFile.isDirectory()) {
                sourceTreeFile.getName();
                if (!file.exists()) {
                    boolean parentsWereCreated = file.mkdirs();
                }
                DocumentFile[] arrayFiles = sourceTreeFile.listFiles();
                // listFiles on a directory document returns its direct children. The recursion
                // handles deeper levels.
                for (DocumentFile tempSourceTreeFile : arrayFiles) {
                    File tempFile = new File(file, tempSourceTreeFile.getName());
                    copyDocumentToFile(tempSourceTreeFile, tempFile);
                }
            } else {
                // The parent folders are made first so that the FileOutputStream can create the
                // target file.
                File parentDest = file.getParentFile();
                if (parentDest != null && !parentDest.exists()) {
                    boolean parentsWereCreated = parentDest.mkdirs();
                }

                inputStream = this.context.getContentResolver().openInputStream(sourceTreeFile.getUri());
                outputStream = new FileOutputStream(file);

                byte[] buff = new byte[1024 * 1024];
                int count;
                // Streams in 1 MiB chunks until read returns 0 or -1. FileOutputStream(file)
                // truncates any existing content first.
                while ((count = inputStream.read(buff)) > 0) {
                    outputStream.write(buff, 0, count);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
            }
            closeQuietly(inputStream);
        }
    }

    /**
     * Returns Documents/<baseFolder>/backup/<folderName>, creating folders as needed, or null when
     * the final folder cannot be created or an exception occurs.
     */
    @SuppressWarnings({"SameParameterValue", "WeakerAccess"})
    public File getBackupDir(String folderName) {
        File file = null;

        try {
            File backupPath = null;
            StringBuilder sb = new StringBuilder();
            // Check whether user sdcard is mounted.
            try {
                // checkMounted shows a toast when the media is not writable, so this call can
                // display UI.
                if (checkMounted()) {
                    // Get the backup folder in the public documents
                    // directory.
                    backupPath = this.getDocumentsSubdir("backup");
                    try {
                        if (!backupPath.exists()) {
                            // The result of mkdirs is checked so that a backup folder which could
                            // not be created is not used as the parent.
                            if (!backupPath.mkdirs()) {
                                backupPath = null;
                            }
                        }
                    } catch (Exception e) {
                        // the path is kept as it is
                    }
                } else {
                    backupPath = null;
                }
            } catch (Exception e) {
                backupPath = null;
            }
            // StringBuilder.append(Object) is used, so a null backupPath is written as text rather
            // than throwing.
            String path = sb.append(backupPath).append(File.separator).append(folderName).toString();
            file = new File(path);

            if (!file.exists()) {
                // Create the storage directory if it does not exist
                if (!file.mkdirs()) {
                    // Unable to create the directory
                    file = null;
                }
            }
        } catch (Exception e) {
        }

        return file;
    }

    /**
     * Returns a DocumentFile in SAF mode and a File otherwise, in both cases for the
     * Pictures/<assetTable[1]>/<id> folder. Callers must cast the result to match
     * AppSettings.useSaf.
     */
    public Object getImageDir(int id) {
        String imageType = AssetContract.assetTable[1];

        return  AppSettings.useSaf ?
                getSafIndexedDir(id, imageType) :
                getIndexedDir(this.context, imageType, id);
    }

    /**
     * Builds the path <backup>/db/<folderName>/<fileName>. getBackupDir creates the folders, but
     * the database file itself is not created here.
     */
    public File getDbFile(String folderName, String fileName) {
        File dbPath = this.getBackupDir("db" + File.separator + folderName);

        String dbFileName = dbPath + File.separator + fileName;

        return new File(dbFileName);
    }

    /**
     * Create File from Uri
     * @param uri to be written to File
     * @param file to be written to be copied to
     * @param fileName to be written to be copied as
     */
    public File copyUriToFile(Uri uri, File file, String fileName) {
        InputStream inputStream = null;
        File writeFile = null;
        // A Uri without an authority is not opened at all and yields null.
        if (uri.getAuthority() != null) {
            try {
                ContentResolver contentResolver = this.context.getContentResolver();
                inputStream = contentResolver.openInputStream(uri);
                // writeStream may throw IOException partway through. The catch then returns null
                // even when a partial file was already written.
                writeFile = writeStream(inputStream, file, fileName);
            } catch (Exception e) {
                writeFile = null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return writeFile;
    }

    /**
     * Create File from Stream
     * @param inputStream to be written to File
     * @param file destination folder
     * @param fileName to be written as
     */
    public File writeStream(InputStream inputStream, File file, String fileName) throws IOException {
        // A null stream writes nothing and returns null. Otherwise the File that was written is
        // returned in both modes, and read or write errors propagate to the caller.
        if (inputStream != null) {
            OutputStream output = null;
            ParcelFileDescriptor pfd = null;
            byte[] buffer = new byte[1024 * 1024];
            File writeFile = new File(file, fileName);
            try {
                if (AppSettings.useSaf) {
                    // In SAF mode the local path is wrapped as a file-scheme DocumentFile and
                    // opened through the content resolver. The bytes still go to the same path as
                    // in file mode.
                    DocumentFile docFile = DocumentFile.fromFile(writeFile);
                    Uri uri = docFile.getUri();
                    // "rwt" truncates, so any earlier content at this path is replaced completely.
                    pfd = this.context.getContentResolver().openFileDescriptor(uri, "rwt");
                    output = new FileOutputStream(pfd.getFileDescriptor());
                } else {
                    output = new FileOutputStream(writeFile);
                }
                int read;
                // Copies in 1 MiB chunks until the end of the stream, marked by -1.
                while ((read = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }

                output.flush();
                try {
                    output.close();
                } catch (IOException e) {
                }
            } finally {
                closeQuietly(output);
                closeQuietly(pfd);
            }

            return writeFile;
        }
        return null;
    }

    /**
     * Decodes the image behind the Uri, from the content resolver when SAF is used.
     * @return the bitmap, or null if it could not be decoded
     */
    public Bitmap decodeBitmap(Uri uri, BitmapFactory.Options options) {
        // A null Uri, an unopenable stream or a decode error all give null. With
        // inJustDecodeBounds set, a successful decode also returns null and fills only
        // options.outWidth and outHeight.
        if (uri != null) {
            try {
                if (AppSettings.useSaf) {
                    // A content resolver stream is used because a SAF Uri has no usable file path.
                    InputStream inputStream = this.context.getContentResolver().openInputStream(uri);
                    try {
                        return BitmapFactory.decodeStream(inputStream, null, options);
                    } finally {
                        closeQuietly(inputStream);
                    }
                }
                // Outside SAF the Uri must be a file Uri. Its decoded path is used as a file
                // path.
                return BitmapFactory.decodeFile(uri.getPath(), options);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Decodes the image behind the Uri, sampled down towards the requested size.
     */
    public Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight) {
        // Decodes twice: first only the bounds, to measure the image, then the pixels at the
        // chosen sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        int inSampleSize = 1;
        options.inJustDecodeBounds = true;
        decodeBitmap(uri, options);
        // These stay at their defaults when the bounds decode fails. The size check below then
        // leaves inSampleSize at 1.
        int height = options.outHeight;
        int width = options.outWidth;
        // Example: a 4000x3000 image requested at 1000x1000 gives a height ratio of round(3.0)=3
        // and a width ratio of round(4.0)=4, and the smaller value, 3, is kept. A 1200x400 image
        // at the same request gives round(0.4)=0 and round(1.2)=1, so inSampleSize becomes 0,
        // which BitmapFactory treats as 1.
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            // use the smaller of the two ratios
            if (inSampleSize >= widthRatio) {
                inSampleSize = widthRatio;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return decodeBitmap(uri, options);
    }

    /**
     * Returns the display name in SAF mode or the file name otherwise, and null for a null
     * argument.
     */
    public static String getFileName(Object objectFile) {
        return objectFile != null ?
                (AppSettings.useSaf ?
                    ((DocumentFile) objectFile).getName() :
                    ((File) objectFile).getName()) :
                null;
    }

    /**
     * Path checked for an existing backup.
     * @param freeEdition true for the free edition, false otherwise
     */
    public static String getBackupPath(boolean freeEdition) {
        // Static and built from the edition flag passed in, not from the instance's AppSettings,
        // so it can check either edition's backup folder.
        File documentsDir = Environment.getExternalStoragePublicDirectory("Documents");
        // Matches the path that getDocumentsSubdir("backup") builds when freeEdition agrees with
        // the running edition.
        String folderName = "com.segbaysoft" + File.separator + (freeEdition ? "AssetManagerFree" : "AssetManager") + File.separator + "backup";
        return new File(documentsDir, folderName).getPath();
    }

    /**
     * @param backup true for the free edition, false otherwise
     * @return true if exists, false otherwise
     */
    public static boolean backupExists(boolean backup) {
        // The parameter is the edition flag, passed on unchanged to getBackupPath.
        String path = StorageHelper.getBackupPath(backup);
        if (TextUtil.isBlank(path)) {
            return false;
        } else {
            File file = new File(path);
            return file.exists();
        }
    }

    /**
     * Returns Pictures/<innerFolderName1>/<innerFolderName2> in app-specific storage, or null when
     * it cannot be created.
     */
    public static File getNestedDir(ActivityParent activity, String innerFolderName1, String innerFolderName2) {
        File nestedDir = null;

        try {
            nestedDir = StorageHelper.getPicturesDir(activity, innerFolderName1 + File.separator + innerFolderName2);
            // getPicturesDir already tries to create the folder. If it returned null, the exists
            // call throws, and the catch leaves the result null.
            if (!nestedDir.exists()) {
                if (!nestedDir.mkdirs()) {
                    // "Failed to create directory
                    nestedDir = null;
                }
            }
        } catch (Exception e) {
        }
        return nestedDir;
    }

    /**
     * Builds a path for a new JPEG in Documents/<baseFolder>/<folderName> without creating the
     * file. It returns null when storage is not writable or the folder cannot be created.
     */
    public File createImageFile(int pageLevel, String folderName, String imageSubName, boolean directoryLevel) {
        File imageFile = null;

        try {
            // Check whether user sd card is mounted.
            if (checkMounted()) {
                // Get the folder in the public documents
                // directory.
                File picturesPath = getDocumentsSubdir(folderName);
                // A null imageSubName adds no suffix. The suffix only appears when directoryLevel
                // is true, because it is appended inside dateStamp.
                String imageSuffix = imageSubName == null ? "" : "_" + imageSubName;
                // index, date stamp and suffix are only added at directory level
                String dateStamp = directoryLevel ? "_" + pageLevel + "_"
                    + AppConstants.formatCompactDateTime.format(new Date()) + imageSuffix : "";

                // Separators in folderName become underscores in the file name. Example:
                // folderName "a/b", pageLevel 3, imageSubName "x" and directoryLevel true give
                // <docs>/a/b/a_b_3_<stamp>_x.jpg, and directoryLevel false gives
                // <docs>/a/b/a_b.jpg.
                String filePath = picturesPath.getPath() + File.separator
                    + folderName.replace(File.separator, "_") + dateStamp + ".jpg";

                // Get a file name for the export file
                File pathFile = new File(filePath);

                imageFile = pathFile;
            } else {
                imageFile = null;
            }

        } catch (Exception e) {
            imageFile = null;
        }

        return imageFile;
    }

    /**
     * Returns a Uri for a new image file.
     * @param pageLevel the page level recno
     * @param folderName the folder name
     */
    public Uri getImageUri(String folderName, int pageLevel, boolean directoryLevel) {
        File imageFile = createImageFile(pageLevel, folderName, null, directoryLevel);
        if (imageFile == null) {
            return null;
        }
        // With useFileProvider set, the authority <package>.fileprovider must match a FileProvider
        // declared for the app. Otherwise a plain file Uri is returned.
        return AppSettings.useFileProvider ?
                FileProvider.getUriForFile(this.context,
                        this.context.getPackageName() + ".fileprovider",
                        imageFile) :
                Uri.fromFile(imageFile);
    }

    /**
     * Returns <app external files>/Pictures/<folderName>, created on demand. This app-specific
     * area is removed when the app is uninstalled.
     */
    public static File getPicturesDir(Context context, String folderName) {
        File folder = null;

        try {
            folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);

            // Returns null when the folder is missing and mkdirs fails. A folder that already
            // exists is returned without any further checks.
            if (!folder.exists() && !folder.mkdirs()) {
                folder = null;
            }
        } catch (Exception e) {
        }

        return folder;
    }

    /**
     * Get a file path for a folder seen by the user.
     * {@link android.os.Environment#DIRECTORY_DOCUMENTS} subdirectory with the
     * specified name.
     * @param folderName Name of a subdirectory where files will be.
     * @return File path for a folder seen by the user.
     */
    public File getDocumentsSubdir(String folderName) {
        File folder = null;

        try {
            // Both branches resolve the same public Documents directory, because
            // DIRECTORY_DOCUMENTS is "Documents". Example: folderName "backup" gives
            // Documents/<baseFolder>/backup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                folder = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS), this.baseFolder + File.separator + folderName);
            } else {
                folder = new File(Environment.getExternalStoragePublicDirectory(
                        "Documents"), this.baseFolder + File.separator + folderName);
            }
            if (!folder.exists() && !folder.mkdirs()) {
                // "Failed to create directory
                folder = null;
            }
        } catch (Exception e) {
        }

        return folder;
    }

    /**
     * Joins the folder and file name as a string. The file itself is not created, but the folder
     * is, through getDocumentsSubdir.
     */
    public File getDocumentsFile(String folderName, String fileName) {
        File documentFolder = getDocumentsSubdir(folderName);
        return new File(documentFolder + File.separator + fileName);
    }

    /**
     * ActivityParent is passed where getPicturesDir expects a Context. The folder is created on
     * demand, the file is not.
     */
    public static File getPicturesFile(ActivityParent activity, String imageType, String fileName) {
        File picturesFolder = getPicturesDir(activity, imageType);
        return new File(picturesFolder + File.separator + fileName);
    }

    /**
     * Pictures subdirectory for the given folder and page level.
     * @param pageLevel the page level
     * @param folderName the folder name
     */
    public static File getIndexedDir(Context context, String folderName, int pageLevel) {
        // Example: folderName "images" and pageLevel 5 give Pictures/images/5 in app-specific
        // storage. A null from getPicturesDir makes the exists call throw, and the catch returns
        // null.
        File pathFile = null;

        try {
            pathFile = StorageHelper.getPicturesDir(context, folderName + File.separator + pageLevel);
            if (!pathFile.exists() && !pathFile.mkdirs()) {
                pathFile = null;
            }
        } catch (Exception e) {
        }

        return pathFile;
    }

    /**
     * Default shared preferences of the app, assigned in the constructor.
     */
    SharedPreferences prefs;

    /**
     * Preference key under which the granted SAF tree Uri is stored as a string.
     */
    public final static String PREF_STORAGE_PERMISSIONS_SAF = "PREF_STORAGE_PERMISSIONS_SAF";

    public String getSafUri() {
        // Returns null until setSafUri has stored a value.
        return this.prefs.getString(StorageHelper.PREF_STORAGE_PERMISSIONS_SAF, null);
    }

    public void setSafUri(String uri) {
        // apply writes the value asynchronously, but the in-memory preferences already hold the
        // new value when this returns.
        this.prefs.edit().putString(StorageHelper.PREF_STORAGE_PERMISSIONS_SAF, uri).apply();
    }

    /**
     * Check if all requested URIs can be accessed.
     * @return if it is not accessible, we will show permission controls to the user
     */
    public boolean isStorageReady() {
        // Returns true only when a non-blank tree Uri is stored and getSafRoot resolves or creates
        // the edition folder inside it. Any exception gives false.
        String safUri = getSafUri();
        // This call also creates Documents/<baseFolder>/temp as a side effect of
        // getDocumentsSubdir.
        File documentsBackupFolder = getDocumentsSubdir("temp");
        try {
            // The blank check comes first because getSafRoot parses the stored string, and
            // Uri.parse throws on null.
            if (!TextUtil.isBlank(safUri) && getSafRoot() != null) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    @SuppressWarnings("JavaDoc")
    /** Check to see if storage is available
    * @return boolean
    */
    public boolean checkMounted() {
        try {
            // Compares against the state saved at construction. Read-only media counts as
            // unavailable, just like unmounted media.
            if (Environment.MEDIA_MOUNTED.equals(this.storageState)) {
                // We can read and write the media
                this.storageAvailable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(this.storageState)) {
                // We can only read the media
                this.storageAvailable = false;
            } else {
                // Something else is wrong. We cannot read or write media this way
                this.storageAvailable = false;
            }

            if (!this.storageAvailable) {
                // Shown on every call that finds storage unavailable, so the calling thread must
                // be able to show a Toast.
                Toast.makeText(this.context, "SD Card is not available...", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // method handles but returns false
        }

        return this.storageAvailable;
    }

    /**
     * Copies one file's bytes when the source exists. A missing source does nothing, and errors
     * are swallowed.
     */
    public static void copyFile(File srcFile, File destFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if (srcFile.exists()) {
                // FileOutputStream would create the file anyway and also truncates existing
                // content, so an existing destination is overwritten.
                if (!destFile.exists()) {
                    boolean fileCreated = destFile.createNewFile();
                }
                inputStream = new FileInputStream(srcFile);
                outputStream = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int length;
                // 1 KiB buffer. Copying stops when read returns 0 or -1.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                inputStream.close();
                outputStream.close();
            }
        } catch (Exception e) {
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return;
    }


    /**
     * Copies a file, or a directory tree, into destFile. Directories are recreated with mkdirs and
     * each entry is copied under its own name.
     */
    public static void copyRecursive(File srcFile, File destFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            if (srcFile.isDirectory()) {
                String srcName = srcFile.getName();
                if (!destFile.exists()) {
                    boolean dirsMade = destFile.mkdirs();
                }
                // listFiles returns null for an unreadable directory. The loop then throws, and
                // the catch ends this level's copy.
                for (File aFile : srcFile.listFiles()) {
                    // Builds the same path as aFile, by joining the parent with the child's name.
                    File datFile = new File(srcFile, aFile.getName());
                    File newDestFile = new File(destFile, aFile.getName());
                    copyRecursive(datFile, newDestFile);
                }
            } else {

                // The parent folders are created so the single-file copy works even when called
                // directly on a nested path.
                File parentDest = destFile.getParentFile();
                if (parentDest != null && !parentDest.exists()) {
                    parentDest.mkdirs();
                }
                inputStream = new FileInputStream(srcFile);
                outputStream = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                inputStream.close();
                outputStream.close();
            }
        } catch (Exception e) {
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return;
    }

    /**
     * Maps a content Uri to a File in Documents/<baseFolder>/<assetTable[1]> named after its
     * display name. Nothing is copied, and the file is not created.
     */
    public File resolveFileFromUri(Context context, Uri uri) {
        File file = null;

        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // A null cursor or an empty result returns null before any column is read.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            // getName keeps only the last path segment. Example: a display name of "a/b/pic.jpg"
            // becomes "pic.jpg", so the result stays inside the target folder.
            String baseName = new File(displayName).getName();
            // An empty name, "." or ".." would resolve to the folder itself or its parent, so
            // these give null.
            if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
                return null;
            }
            file = new File(getDocumentsSubdir(AssetContract.assetTable[1]), baseName);
        } catch (IllegalArgumentException e) {
            file = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return file;
    }

    /**
     * Creates an empty temporary file in the app cache directory, named after the last path
     * segment plus a random part. It does not create the path itself.
     */
    public static void touchTempFile(Context context, String path) {
        try {
            //noinspection ResultOfMethodCallIgnored
            File.createTempFile(Uri.parse(path).getLastPathSegment(),
                    null, context.getCacheDir());
        } catch (IOException e) {
            // can't touch file
        }
    }

    @SafeVarargs
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeAsync(
            AsyncTask<T, ?, ?> asyncTask,
            T... params) {
        // THREAD_POOL_EXECUTOR lets several tasks run in parallel, instead of the one-at-a-time
        // default of execute.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Empties the Pictures/<imageType> folder but keeps the folder itself. In SAF mode it uses the
     * same local folder, wrapped as a DocumentFile.
     */
    public void clearFolder(String imageType) {
        if (AppSettings.useSaf) {
            clearDirectory(getFileDocument(imageType));
        } else {
            clearDirectory(getPicturesDir(this.context, imageType));
        }
    }

    /**
     * Returns 0 once clearing has been attempted, and -1 in SAF mode when any of the three folder
     * levels is missing. clearDirectory swallows its own errors, so 0 does not confirm that
     * anything was deleted.
     */
    public int removeItem(String childFolder, int recno, String dataFolder) {
        int status = -1;
        // In SAF mode the path is Pictures/<fieldTable[1]>/<dataFolder>/<recno>. In file mode
        // childFolder alone picks the folder, and recno and dataFolder are not used.
        String imageType = AssetContract.fieldTable[1];
        if (AppSettings.useSaf) {
            DocumentFile item1 = getFileDocument(imageType);
            if (item1 != null) {
                DocumentFile item2 = item1.findFile(dataFolder);
                if (item2 != null) {
                    // The record number is matched as a folder name in decimal text, for example
                    // 12 becomes "12".
                    DocumentFile item3 = item2.findFile("" + recno);
                    if (item3 != null) {
                        clearDirectory(item3);
                        status = 0;
                    }
                }
            }
        } else {
            clearDirectory(getPicturesDir(this.context, childFolder));
            status = 0;
        }
        return status;
    }


    /**
     * Empties the indexed folder Pictures/<imageType>/<id> but keeps the folder. The File and
     * DocumentFile branches point to the same local path.
     */
    public void clearIndexedDir(int id, String imageType) {
        if (AppSettings.useSaf) {
            clearDirectory(getSafIndexedDir(id, imageType));
        } else {
            File file = getIndexedDir(this.context, imageType, id);
            clearDirectory(file);
        }
    }

    public static boolean deleteFile(Object objectFile) {
        // The SAF branch is evaluated first. If it is not taken, or its delete fails, the file
        // branch is tried only when useFileAccess is set, and false is returned when neither
        // branch deletes.
        return AppSettings.useSaf && ((DocumentFile) objectFile).delete() ||
               AppSettings.useFileAccess && ((File)objectFile).delete();
    }

    /**
     * Deletes children depth-first before the item itself. It stops at the first child that fails,
     * leaving the rest and the parent in place.
     */
    public static boolean deleteRecursive(Object objectFile) {

        if (objectFile != null) {
            if (AppSettings.useSaf) {
                DocumentFile file = (DocumentFile) objectFile;
                if (file.isDirectory()) {
                    for (DocumentFile child : file.listFiles()) {
                        boolean success = deleteRecursive(child);
                        String childName = child.getName();
                        if (!success) {
                            return false;
                        }
                    }
                }
            } else {
                File file = (File) objectFile;
                if (file.isDirectory()) {
                    for (String fileName : file.list()) {
                        File child = new File(file, fileName);
                        boolean success = deleteRecursive(child);
                        String childPath = child.toString();
                        if (!success) {
                            return false;
                        }
                    }
                }
            }
        }

        // Reached for files, for emptied directories and for null. A null argument goes on to
        // deleteFile.
        return deleteFile(objectFile);
    }

    /**
     * Deletes everything inside a directory but not the directory. Results of the individual
     * deletes are ignored, and exceptions are swallowed.
     */
    public static void clearDirectory(Object objectFile) {
        try {
            if (objectFile != null) {
                if (AppSettings.useSaf) {
                    DocumentFile item = ((DocumentFile) objectFile);
                    if (item.isDirectory()) {
                        for (DocumentFile nestedRow : item.listFiles()) {
                            deleteRecursive(nestedRow);
                        }
                    } else {
                        // In SAF mode a plain file is deleted outright. The File branch does
                        // nothing for a non-directory.
                        DocumentFile file = ((DocumentFile) objectFile);
                        if (file.exists()) {
                            deleteFile(objectFile);
                        }
                    }
                } else {
                    File item = ((File) objectFile);
                    if (item.isDirectory()) {
                        // listFiles returns null for an unreadable folder. The loop then throws
                        // and the catch ends the clearing.
                        for (File nestedRow : item.listFiles()) {
                            deleteRecursive(nestedRow);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void deleteIfExists(Object objectFile) {
        try {
            if (AppSettings.useSaf) {
                // The object is cast according to the flag, so a mismatched type throws. The catch
                // swallows that, and the delete result is ignored.
                DocumentFile file = (DocumentFile) objectFile;
                if (file.exists()) {
                     file.delete();
                }
            } else {
                File file = (File) objectFile;
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the local app-specific Pictures/<folderName> folder as a file-backed DocumentFile and
     * creates the folder through getPicturesDir. It does not use the granted SAF tree.
     */
    public DocumentFile getFileDocument(String folderName) {
        return DocumentFile.fromFile(StorageHelper.getPicturesDir(this.context, folderName));
    }

    public DocumentFile getBackupDocument(String folderName) {
        // Requires a stored tree Uri that resolves. A null root makes the next line throw
        // NullPointerException to the caller.
        DocumentFile rootFolder = getSafRoot();
        DocumentFile childFolder0 = rootFolder.findFile("backup");

        if (childFolder0 == null) {
            // The folder is looked up again after createDirectory, so the result is whatever the
            // tree actually holds, or null if creation failed.
            rootFolder.createDirectory("backup");
            childFolder0 = rootFolder.findFile("backup");
        }

        // Also throws NullPointerException if the backup folder could not be created.
        DocumentFile childFolder1 = childFolder0.findFile(folderName);
        if (childFolder1 == null) {
            childFolder0.createDirectory(folderName);
            childFolder1 = childFolder0.findFile(folderName);
        }

        return childFolder1;
    }

    /**
     * Resolves <tree>/<top-level folder>/<edition folder> inside the granted tree, creating each
     * missing level. It returns null when the tree cannot be opened or a level cannot be found
     * after creation.
     */
    public DocumentFile getSafRoot() {
        DocumentFile docFolder = null;

        String safUri = getSafUri();
        // Uri.parse throws on null, so a tree Uri must already be stored. isStorageReady checks
        // this before calling.
        final Uri uri = Uri.parse(safUri);
        DocumentFile rootFolder = DocumentFile.fromTreeUri(this.context, uri);
        if (rootFolder != null) {
            DocumentFile childFolder0 = rootFolder.findFile("com.segbaysoft");
            if (childFolder0 == null) {
                rootFolder.createDirectory("com.segbaysoft");
                childFolder0 = rootFolder.findFile("com.segbaysoft");
            }
            if (childFolder0 != null) {
                Uri uri0 = childFolder0.getUri();
                // Same edition choice as the constructor uses for baseFolder, so SAF and file
                // paths share folder names.
                String editionFolder = new AppSettings(this.context).isFreeApp() ? "AssetManagerFree" : "AssetManager";
                DocumentFile childFolder1 = childFolder0.findFile(editionFolder);
                if (childFolder1 == null) {
                    childFolder0.createDirectory(editionFolder);
                    childFolder1 = childFolder0.findFile(editionFolder);
                }
                if (childFolder1 != null) {
                    Uri uri1 = childFolder1.getUri();
                    docFolder = childFolder1;
                }
            }
        }

        return docFolder;
    }

    /**
     * Finds or creates a direct child folder of the SAF root. A null root throws
     * NullPointerException.
     */
    public DocumentFile getSafChild(String folderName) {
        DocumentFile rootFolder = getSafRoot();
        DocumentFile childFolder0 = rootFolder.findFile(folderName);

        if (childFolder0 == null) {
            rootFolder.createDirectory(folderName);
            childFolder0 = rootFolder.findFile(folderName);
        }

        return childFolder0;
    }

    /**
     * Finds or creates <root>/<fieldTable[1]>/<childName1>/<childName2> in the SAF tree. A level
     * that cannot be created makes the next lookup throw.
     */
    public DocumentFile getSafNested(String childName1, String childName2) {
        String childName3 = null;

        DocumentFile rootFolder = getSafChild(AssetContract.fieldTable[1]);

        DocumentFile childDirectory2 = rootFolder.findFile(childName1);
        if (childDirectory2 == null) {
            rootFolder.createDirectory(childName1);
            childDirectory2 = rootFolder.findFile(childName1);
        }

        DocumentFile childDirectory3 = childDirectory2.findFile(childName2);

        if (childDirectory3 == null) {
            childDirectory2.createDirectory(childName2);
            childDirectory3 = childDirectory2.findFile(childName2);
        }

        // childName3 is null, so this returns the second-level folder and the lines below are not
        // reached.
        if (TextUtil.isBlank(childName3)) {
            return childDirectory3;
        }

        DocumentFile docFolder = childDirectory3.findFile(childName3);
        if (docFolder == null) {
            childDirectory3.createDirectory(childName3);
        }

        return docFolder;
    }

    /**
     * Despite the SAF name, this wraps the local Pictures/<folderName>/<pageLevel> folder from
     * getIndexedDir as a file-backed DocumentFile.
     */
    public DocumentFile getSafIndexedDir(int pageLevel, String folderName) {

        return getFileDocument(folderName) != null ?
                DocumentFile.fromFile(getIndexedDir(context, folderName, pageLevel)) : null;
    }

    /**
     * Closes any stream or descriptor, ignoring null and any exception from close. The copy and
     * save methods use it in their finally blocks.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

}
