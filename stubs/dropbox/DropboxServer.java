/*
 * Stand-in for the Dropbox API servers, which cannot be reached here: the HTTP requestor that the
 * real dropbox-core-sdk client (DbxClientV2, built by CloudConnector) sends its requests to,
 * answered from a local folder, <app files>/dropbox, that holds the uploaded files under their
 * Dropbox paths. It serves the calls the app makes: files/list_folder, files/upload and
 * files/download, with Dropbox's JSON answers and its path/not_found error; a file that cannot be
 * written is a server error.
 */
package dropbox;

import android.content.Context;

import com.dropbox.core.http.HttpRequestor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each POST or PUT body is buffered in memory and handled by serve when the SDK calls finish,
 * under a lock on this server so that requests run one at a time. serve checks the Authorization
 * header, takes the endpoint from the URL after "/2/" and maps the JSON path argument onto the
 * local folder.
 */
public final class DropboxServer extends HttpRequestor {
    private final File root;

    public DropboxServer(Context context) {
        this.root = new File(context.getFilesDir(), "dropbox");
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) throws IOException {
        return answer(400, "text/plain", "Unsupported", null);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
        return startPost(url, headers);
    }

    @Override
    public Uploader startPost(final String url, final Iterable<Header> headers) {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        return new Uploader() {
            @Override
            public OutputStream getBody() {
                return body;
            }

            @Override
            public void close() {
            }

            @Override
            public void abort() {
            }

            @Override
            public Response finish() throws IOException {
                try {
                    synchronized (DropboxServer.this) {
                        return serve(url, headers, body.toByteArray());
                    }
                } catch (JSONException e) {
                    return answer(400, "text/plain", "Error in call: " + e.getMessage(), null);
                }
            }
        };
    }

    private Response serve(String url, Iterable<Header> headers, byte[] body) throws IOException, JSONException {
        String arg = null;
        boolean signedIn = false;
        for (Header header : headers) {
            if (header.getKey().equalsIgnoreCase("Dropbox-API-Arg")) {
                arg = header.getValue();
            }
            // Any value starting with "Bearer " counts as signed in here, unlike the Dropbox
            // servers, which check that the token itself is valid and reject a bad one with
            // invalid_access_token.
            signedIn |= header.getKey().equalsIgnoreCase("Authorization") && header.getValue().startsWith("Bearer ");
        }
        if (!signedIn) {
            return answer(401, "application/json", "{\"error_summary\":\"invalid_access_token/\",\"error\":{\".tag\":\"invalid_access_token\"}}", null);
        }
        String endpoint = url.replaceAll("^https://[^/]+/2/", "");
        if (endpoint.equals("files/list_folder")) {
            String path = clean(new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("path"));
            File folder = new File(root, path);
            if (!folder.isDirectory()) {
                return notFound();
            }
            JSONArray entries = new JSONArray();
            String[] names = folder.list();
            Arrays.sort(names);
            for (String name : names) {
                entries.put(metadata(path + "/" + name));
            }
            // The whole folder comes back in one answer, so has_more is always false and the
            // cursor only encodes the entry count, unlike Dropbox, which can split a large listing
            // and resume it from the cursor through list_folder/continue.
            JSONObject result = new JSONObject().put("entries", entries).put("cursor", "c" + entries.length()).put("has_more", false);
            return answer(200, "application/json", result.toString(), null);
        }
        if (endpoint.equals("files/upload") && arg != null) {
            String path = clean(new JSONObject(arg).getString("path"));
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(body);
            } catch (IOException e) {
                return answer(500, "text/plain", "Internal server error: " + e.getMessage(), null);
            }
            return answer(200, "application/json", metadata(path).toString(), null);
        }
        if (endpoint.equals("files/download") && arg != null) {
            String path = clean(new JSONObject(arg).getString("path"));
            File file = new File(root, path);
            if (!file.isFile()) {
                return notFound();
            }
            byte[] data;
            try (InputStream in = new FileInputStream(file)) {
                data = new byte[(int) file.length()];
                new java.io.DataInputStream(in).readFully(data);
            }
            return new Response(200, new ByteArrayInputStream(data), headers("application/octet-stream", metadata(path).toString()));
        }
        return answer(400, "text/plain", "Unknown API function: " + endpoint, null);
    }

    /** "/a//b/" gives "/a/b", as Dropbox reads a path. */
    private static String clean(String path) {
        StringBuilder out = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                out.append('/').append(part);
            }
        }
        return out.toString();
    }

    private JSONObject metadata(String path) throws JSONException {
        File file = new File(root, path);
        JSONObject entry = new JSONObject().put(".tag", file.isDirectory() ? "folder" : "file").put("name", file.getName())
                .put("id", "id:" + Integer.toHexString(path.toLowerCase().hashCode()))
                .put("path_lower", path.toLowerCase()).put("path_display", path);
        if (file.isFile()) {
            String time = java.time.Instant.ofEpochMilli(file.lastModified()).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
            entry.put("client_modified", time).put("server_modified", time)
                    .put("rev", String.format("%016x", file.lastModified())).put("size", file.length());
        }
        return entry;
    }

    private static Response notFound() {
        return answer(409, "application/json",
                "{\"error_summary\":\"path/not_found/\",\"error\":{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}}", null);
    }

    private static Map<String, List<String>> headers(String contentType, String result) {
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Content-Type", Collections.singletonList(contentType));
        if (result != null) {
            headers.put("Dropbox-API-Result", Collections.singletonList(result));
        }
        return headers;
    }

    private static Response answer(int status, String contentType, String text, String result) {
        return new Response(status, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), headers(contentType, result));
    }
}
