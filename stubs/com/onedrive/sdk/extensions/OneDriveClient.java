/*
 * Stand-in for the OneDrive SDK (com.onedrive.sdk), which no registry here serves: only the types
 * and members the app calls. The drive is a local folder, <app files>/onedrive: an item's id is its
 * path under that folder, folders are directories, an upload writes the file, a download reads it.
 * Sign-in is a plain stand-in: logging in always gives a client.
 */
package com.onedrive.sdk.extensions;

import android.app.Activity;

import com.onedrive.sdk.authentication.IAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.concurrency.IProgressCallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.IClientConfig;
import com.onedrive.sdk.options.Option;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every request object holds a cleaned path relative to the drive folder: getDrive with getRoot or
 * getItems, then getItemWithPath, build that path, and the children, content and upload requests
 * resolve it against the folder only when run, with toItem turning a path into the Item they
 * return.
 */
public final class OneDriveClient implements IOneDriveClient {
    private final IClientConfig config;
    private final File root;

    OneDriveClient(IClientConfig config, File root) {
        this.config = config;
        this.root = root;
    }

    @Override
    public IAuthenticator getAuthenticator() {
        return config.getAuthenticator();
    }

    @Override
    public DriveRequestBuilder getDrive() {
        return new DriveRequestBuilder();
    }

    /** "a//b/" and "/a/b" both give "a/b". */
    static String clean(String path) {
        StringBuilder out = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                out.append(out.length() == 0 ? "" : "/").append(part);
            }
        }
        return out.toString();
    }

    Item toItem(String path) {
        File file = new File(root, path);
        Item item = new Item();
        item.id = path;
        item.name = file.getName();
        if (file.isDirectory()) {
            item.folder = new Folder();
            String[] children = file.list();
            item.folder.childCount = children == null ? 0 : children.length;
        }
        int slash = path.lastIndexOf('/');
        item.parentReference = new ItemReference();
        item.parentReference.path = "/drive/root:" + (slash < 0 ? "" : "/" + path.substring(0, slash));
        return item;
    }

    public static class Builder {
        private IClientConfig config;

        public Builder fromConfig(IClientConfig config) {
            this.config = config;
            return this;
        }

        public void loginAndBuildClient(Activity activity, ICallback<IOneDriveClient> callback) {
            callback.success(new OneDriveClient(config, new File(activity.getFilesDir(), "onedrive")));
        }
    }

    public final class DriveRequestBuilder {
        public ItemRequestBuilder getRoot() {
            return new ItemRequestBuilder("");
        }

        public ItemRequestBuilder getItems(String id) {
            return new ItemRequestBuilder(clean(id));
        }
    }

    public final class ItemRequestBuilder {
        final String path;

        ItemRequestBuilder(String path) {
            this.path = path;
        }

        public ItemRequestBuilder getItemWithPath(String subPath) {
            return new ItemRequestBuilder(clean(path + "/" + subPath));
        }

        public ChildrenRequest getChildren() {
            return new ChildrenRequest(path);
        }

        public ContentRequest getContent() {
            return new ContentRequest(path);
        }

        /**
         * The descriptor is ignored in this stub and post() makes no network call, unlike the SDK,
         * where posting it opens an upload session on the OneDrive service.
         */
        public SessionRequest getCreateSession(ChunkedUploadSessionDescriptor descriptor) {
            return new SessionRequest(path);
        }
    }

    /** Lists a folder's children, one page. */
    public final class ChildrenRequest {
        final String path;

        ChildrenRequest(String path) {
            this.path = path;
        }

        public ChildrenRequest buildRequest() {
            return this;
        }

        /**
         * The result is a single page holding every child, in File.list order, unlike the SDK,
         * which can split a large folder into pages linked by a next-page request.
         */
        public IItemCollectionPage get() {
            String[] names = new File(root, path).list();
            if (names == null) {
                throw new ClientException("itemNotFound: " + path, null);
            }
            final List<Item> items = new ArrayList<>();
            for (String name : names) {
                items.add(toItem(clean(path + "/" + name)));
            }
            return () -> items;
        }
    }

    /** Reads a file's content. */
    public final class ContentRequest {
        final String path;

        ContentRequest(String path) {
            this.path = path;
        }

        public ContentRequest buildRequest() {
            return this;
        }

        public InputStream get() {
            try {
                return new FileInputStream(new File(root, path));
            } catch (IOException e) {
                throw new ClientException("itemNotFound: " + path, e);
            }
        }
    }

    public final class SessionRequest {
        final String path;

        SessionRequest(String path) {
            this.path = path;
        }

        public SessionRequest buildRequest() {
            return this;
        }

        public UploadSession post() {
            return new UploadSession(path);
        }
    }

    public final class UploadSession {
        final String path;

        UploadSession(String path) {
            this.path = path;
        }

        public <T> ChunkedUploadProvider<T> createUploadProvider(IOneDriveClient client, InputStream stream, int size, Class<T> type) {
            return new ChunkedUploadProvider<>(path, stream, size);
        }
    }

    /** Writes the stream to the item's path (parents made, an old file replaced), chunk by chunk. */
    public final class ChunkedUploadProvider<T> {
        final String path;
        final InputStream stream;
        final int size;

        ChunkedUploadProvider(String path, InputStream stream, int size) {
            this.path = path;
            this.stream = stream;
            this.size = size;
        }

        @SuppressWarnings("unchecked")
        public void upload(List<? extends Option> options, IProgressCallback<T> callback, int... configs) {
            File target = new File(root, path);
            target.getParentFile().mkdirs();
            byte[] chunk = new byte[configs.length > 0 ? configs[0] : 65536];
            long done = 0;
            try (OutputStream out = new FileOutputStream(target)) {
                for (int n; (n = stream.read(chunk)) > 0; ) {
                    out.write(chunk, 0, n);
                    done += n;
                    callback.progress(done, size);
                }
            } catch (IOException e) {
                callback.failure(new ClientException("upload failed: " + path, e));
                return;
            }
            callback.success((T) toItem(path));
        }
    }
}
