/*
 * Stand-in for the Google Drive v3 and Sheets v4 servers, which cannot be reached here: an HTTP
 * transport that the app's Drive and Sheets services (CloudConnector) send their requests to,
 * answered from a local folder, <app files>/google. Each Drive file is <id>.json (its metadata:
 * name, mimeType, parents, trashed) beside <id> (its content); a spreadsheet's content is its
 * sheets, each with its title, id, grid size and cell values. It serves the requests the app's
 * helpers make: file list by query, create (metadata, or resumable media upload), get, download,
 * update; spreadsheet get, add/delete sheet, values read and written.
 */
package google;

import android.content.Context;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * GoogleServer answers the app's Drive v3 and Sheets v4 HTTP calls inside the process, keeping
 * each file as <id>.json metadata beside <id> content under the app's files folder. buildRequest
 * sends every call to serve, under one lock on the server, and serve dispatches by path and method
 * to the Drive, upload or Sheets handlers. A spreadsheet's content holds its sheets as JSON, read
 * by readBook and saved by writeBook. A PUT to an upload session appends at the Content-Range
 * start, and the server answers 308 until the declared total is stored.
 */
public final class GoogleServer extends HttpTransport {
    private static final String SPREADSHEET = "application/vnd.google-apps.spreadsheet";

    private final File root;

    public GoogleServer(Context context) {
        this.root = new File(context.getFilesDir(), "google");
    }

    @Override
    public boolean supportsMethod(String method) {
        return true;
    }

    @Override
    protected LowLevelHttpRequest buildRequest(final String method, final String url) {
        return new MockLowLevelHttpRequest(url) {
            @Override
            public LowLevelHttpResponse execute() throws IOException {
                String override = getFirstHeaderValue("X-HTTP-Method-Override");
                try {
                    synchronized (GoogleServer.this) {
                        return serve(override != null ? override : method, new GenericUrl(url), this);
                    }
                } catch (JSONException e) {
                    return error(400, "Invalid JSON payload: " + e.getMessage());
                }
            }
        };
    }

    private LowLevelHttpResponse serve(String method, GenericUrl url, MockLowLevelHttpRequest request) throws IOException, JSONException {
        // The stub accepts any Authorization value, unlike Drive and Sheets, which check the token
        // and answer 401 for one that is not valid.
        if (request.getFirstHeaderValue("Authorization") == null) {
            return error(401, "Request is missing required authentication credential.");
        }
        root.mkdirs();
        List<String> parts = url.getPathParts();
        String path = String.join("/", parts.subList(1, parts.size()));
        if (path.startsWith("drive/v3/files")) {
            String id = parts.size() > 4 ? parts.get(4) : null;
            if (id == null && method.equals("GET")) {
                // The stub returns every matching file in one page with its full stored metadata,
                // ignoring pageSize, pageToken and fields, unlike Drive, which pages its results
                // and by default lists only kind, id, name and mimeType.
                return json(200, listFiles((String) url.getFirst("q")));
            }
            if (id == null && method.equals("POST")) {
                JSONObject meta = new JSONObject(body(request));
                String refused = refuseParents(meta);
                return refused != null ? error(400, refused) : json(200, createFile(meta));
            }
            JSONObject meta = readMeta(id);
            if (meta == null) {
                return error(404, "File not found: " + id);
            }
            if (method.equals("GET") && "media".equals(url.getFirst("alt"))) {
                return download(id, request.getFirstHeaderValue("Range"));
            }
            if (method.equals("GET")) {
                return json(200, meta);
            }
            if (method.equals("PATCH")) {
                JSONObject changes = new JSONObject(body(request));
                // The stub copies every key in the body, id and parents included, and ignores
                // addParents and removeParents, unlike Drive, which refuses parents in an update
                // body, wants those query parameters to move a file, and refuses a change of id.
                for (String key : iterable(changes.names())) {
                    meta.put(key, changes.get(key));
                }
                writeMeta(meta);
                return json(200, meta);
            }
        } else if (path.startsWith("upload/drive/v3/files")) {
            Object uploadId = url.getFirst("upload_id");
            if (method.equals("POST") && uploadId == null) {
                JSONObject meta = new JSONObject(body(request));
                String refused = refuseParents(meta);
                if (refused != null) {
                    return error(400, refused);
                }
                createFile(meta);
                MockLowLevelHttpResponse response = json(200, new JSONObject());
                url.set("upload_id", meta.getString("id"));
                response.addHeader("Location", url.build());
                return response;
            }
            JSONObject meta = uploadId == null ? null : readMeta(uploadId.toString());
            if (method.equals("PUT") && meta != null) {
                String range = request.getFirstHeaderValue("Content-Range");
                long start = range == null || range.contains("*") ? 0 : Long.parseLong(range.replaceAll("bytes (\\d+)-.*", "$1"));
                try (FileOutputStream out = new FileOutputStream(content(meta.getString("id")), start > 0)) {
                    out.write(bytes(request));
                }
                long total = range == null ? -1 : Long.parseLong(range.replaceAll(".*/", "").replace("*", "-1"));
                long have = content(meta.getString("id")).length();
                if (total > have) {
                    MockLowLevelHttpResponse response = new MockLowLevelHttpResponse().setStatusCode(308);
                    response.addHeader("Range", "bytes=0-" + (have - 1));
                    return response;
                }
                return json(200, meta);
            }
            return error(404, "No such upload session");
        } else if (path.startsWith("v4/spreadsheets/")) {
            String[] idAndVerb = parts.get(3).split(":");
            JSONObject meta = readMeta(idAndVerb[0]);
            if (meta == null || !SPREADSHEET.equals(meta.optString("mimeType"))) {
                return error(404, "Requested entity was not found.");
            }
            JSONObject book = readBook(meta);
            if (parts.size() == 4 && idAndVerb.length == 1 && method.equals("GET")) {
                return json(200, spreadsheet(meta, book));
            }
            if (parts.size() == 4 && method.equals("POST") && "batchUpdate".equals(idAndVerb[1])) {
                return batchUpdate(meta, book, new JSONObject(body(request)));
            }
            if (parts.size() == 6 && parts.get(4).equals("values") && method.equals("GET")) {
                return readValues(book, parts.get(5));
            }
            if (parts.size() == 5 && method.equals("POST") && parts.get(4).equals("values:batchUpdate")) {
                return writeValues(meta, book, new JSONObject(body(request)));
            }
        }
        return error(404, "Not Found: " + method + " " + path);
    }

    // ---- Drive ----

    private JSONObject listFiles(String query) throws IOException, JSONException {
        JSONArray found = new JSONArray();
        File[] metas = root.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(metas);
        for (File file : metas) {
            JSONObject meta = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            if (query == null || matches(meta, query)) {
                found.put(meta);
            }
        }
        return new JSONObject().put("kind", "drive#fileList").put("files", found);
    }

    /** Terms joined by "and": name='x', mimeType='x', 'id' in parents, trashed=true|false. */
    private static boolean matches(JSONObject meta, String query) throws JSONException {
        // The stub knows only these term forms and answers 400 for any other, unlike Drive, which
        // also takes or, not, contains and more fields.
        for (String term : query.split(" and ")) {
            term = term.trim();
            if (term.matches("'[^']*' in parents")) {
                JSONArray parents = meta.optJSONArray("parents");
                String parent = term.substring(1, term.indexOf("' in parents"));
                if (parents == null || !parents.toString().contains("\"" + parent + "\"")) {
                    return false;
                }
            } else if (term.matches("(name|mimeType)\\s*=\\s*'[^']*'")) {
                String key = term.substring(0, term.indexOf('=')).trim();
                if (!meta.optString(key).equals(term.substring(term.indexOf('\'') + 1, term.length() - 1))) {
                    return false;
                }
            } else if (term.matches("trashed\\s*=\\s*(true|false)")) {
                if (meta.optBoolean("trashed") != term.endsWith("true")) {
                    return false;
                }
            } else {
                throw new JSONException("Invalid Value: " + term);
            }
        }
        return true;
    }

    /** Why the new file's parents are refused (one is missing or not a folder), or null. */
    private String refuseParents(JSONObject meta) throws IOException, JSONException {
        JSONArray parents = meta.optJSONArray("parents");
        for (int i = 0; parents != null && i < parents.length(); i++) {
            JSONObject parent = readMeta(parents.getString(i));
            if (parent == null) {
                return "File not found: " + parents.getString(i);
            }
            if (!"application/vnd.google-apps.folder".equals(parent.optString("mimeType"))) {
                return "The specified parent is not a folder: " + parents.getString(i);
            }
        }
        return null;
    }

    private JSONObject createFile(JSONObject meta) throws IOException, JSONException {
        meta.put("kind", "drive#file").put("id", UUID.randomUUID().toString().replace("-", ""));
        if (!meta.has("trashed")) {
            meta.put("trashed", false);
        }
        writeMeta(meta);
        new FileOutputStream(content(meta.getString("id"))).close();
        return meta;
    }

    private LowLevelHttpResponse download(String id, String range) throws IOException {
        byte[] data = Files.readAllBytes(content(id).toPath());
        if (range == null) {
            return new MockLowLevelHttpResponse().setStatusCode(200).setContent(data);
        }
        int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        String last = range.replaceAll("bytes=\\d+-", "");
        int to = last.isEmpty() ? data.length - 1 : (int) Math.min(Long.parseLong(last), data.length - 1);
        MockLowLevelHttpResponse response = new MockLowLevelHttpResponse().setStatusCode(206)
                .setContent(Arrays.copyOfRange(data, from, to + 1));
        response.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        return response;
    }

    // ---- Sheets ----

    private JSONObject readBook(JSONObject meta) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(content(meta.getString("id")).toPath()), StandardCharsets.UTF_8);
        if (text.isEmpty()) {
            // A new spreadsheet has one empty sheet.
            JSONObject first = new JSONObject().put("sheetId", 0).put("title", "Sheet1")
                    .put("rowCount", 1000).put("columnCount", 26).put("values", new JSONArray());
            return new JSONObject().put("nextId", 1).put("sheets", new JSONArray().put(first));
        }
        return new JSONObject(text);
    }

    private void writeBook(JSONObject meta, JSONObject book) throws IOException, JSONException {
        Files.write(content(meta.getString("id")).toPath(), book.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject properties(JSONObject sheet) throws JSONException {
        // The stub reports index 0 for every sheet, unlike Sheets, which gives each sheet its
        // position in the spreadsheet.
        return new JSONObject().put("sheetId", sheet.getInt("sheetId")).put("title", sheet.getString("title"))
                .put("index", 0).put("sheetType", "GRID")
                .put("gridProperties", new JSONObject().put("rowCount", sheet.getInt("rowCount"))
                        .put("columnCount", sheet.getInt("columnCount")));
    }

    private static JSONObject spreadsheet(JSONObject meta, JSONObject book) throws JSONException {
        JSONArray sheets = new JSONArray();
        for (int i = 0; i < book.getJSONArray("sheets").length(); i++) {
            sheets.put(new JSONObject().put("properties", properties(book.getJSONArray("sheets").getJSONObject(i))));
        }
        return new JSONObject().put("spreadsheetId", meta.getString("id"))
                .put("properties", new JSONObject().put("title", meta.optString("name"))).put("sheets", sheets);
    }

    private static JSONObject findSheet(JSONObject book, String title) throws JSONException {
        JSONArray sheets = book.getJSONArray("sheets");
        for (int i = 0; i < sheets.length(); i++) {
            if (sheets.getJSONObject(i).getString("title").equals(title)) {
                return sheets.getJSONObject(i);
            }
        }
        return null;
    }

    private LowLevelHttpResponse batchUpdate(JSONObject meta, JSONObject book, JSONObject body) throws IOException, JSONException {
        JSONArray requests = body.getJSONArray("requests");
        JSONArray replies = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            JSONArray sheets = book.getJSONArray("sheets");
            if (request.has("addSheet")) {
                JSONObject props = request.getJSONObject("addSheet").getJSONObject("properties");
                String title = props.getString("title");
                if (findSheet(book, title) != null) {
                    return error(400, "Invalid requests[" + i + "].addSheet: A sheet with the name \"" + title + "\" already exists.");
                }
                JSONObject grid = props.optJSONObject("gridProperties");
                // The stub ignores a sheetId or index given in the request and always takes nextId
                // and appends the sheet, unlike Sheets, which uses a requested sheetId and inserts
                // at the requested index.
                JSONObject sheet = new JSONObject().put("sheetId", book.getInt("nextId")).put("title", title)
                        .put("rowCount", grid == null ? 1000 : grid.optInt("rowCount", 1000))
                        .put("columnCount", grid == null ? 26 : grid.optInt("columnCount", 26)).put("values", new JSONArray());
                book.put("nextId", book.getInt("nextId") + 1);
                sheets.put(sheet);
                replies.put(new JSONObject().put("addSheet", new JSONObject().put("properties", properties(sheet))));
            } else if (request.has("deleteSheet")) {
                int sheetId = request.getJSONObject("deleteSheet").getInt("sheetId");
                int index = -1;
                for (int j = 0; j < sheets.length(); j++) {
                    index = sheets.getJSONObject(j).getInt("sheetId") == sheetId ? j : index;
                }
                if (index < 0 || sheets.length() == 1) {
                    return error(400, "Invalid requests[" + i + "].deleteSheet: " + (index < 0 ? "No sheet with id: " + sheetId
                            : "You can't remove all the sheets in a document."));
                }
                sheets.remove(index);
                replies.put(new JSONObject());
            } else {
                return error(400, "Invalid requests[" + i + "]: unsupported request");
            }
        }
        writeBook(meta, book);
        JSONObject response = new JSONObject().put("spreadsheetId", meta.getString("id")).put("replies", replies);
        if (body.optBoolean("includeSpreadsheetInResponse")) {
            response.put("updatedSpreadsheet", spreadsheet(meta, book));
        }
        return json(200, response);
    }

    /** Cells are read back as their shown text; empty cells at a row's end and empty rows at the end are left out. */
    private LowLevelHttpResponse readValues(JSONObject book, String range) throws JSONException {
        // The stub drops the cell part of the range, reads the whole sheet and names it title!A1,
        // unlike Sheets, which returns only the requested cells and reports the range they cover.
        String title = range.contains("!") ? range.substring(0, range.lastIndexOf('!')) : range;
        JSONObject sheet = findSheet(book, title.replaceAll("^'(.*)'$", "$1"));
        if (sheet == null) {
            return error(400, "Unable to parse range: " + range);
        }
        JSONArray rows = new JSONArray();
        JSONArray stored = sheet.getJSONArray("values");
        int lastRow = -1;
        for (int r = 0; r < stored.length(); r++) {
            JSONArray cells = stored.getJSONArray(r);
            int end = cells.length();
            while (end > 0 && cells.optString(end - 1).isEmpty()) {
                end--;
            }
            JSONArray row = new JSONArray();
            for (int c = 0; c < end; c++) {
                row.put(cells.optString(c));
            }
            rows.put(row);
            lastRow = end > 0 ? r : lastRow;
        }
        JSONObject response = new JSONObject().put("range", title + "!A1").put("majorDimension", "ROWS");
        if (lastRow >= 0) {
            JSONArray values = new JSONArray();
            for (int r = 0; r <= lastRow; r++) {
                values.put(rows.get(r));
            }
            response.put("values", values);
        }
        return json(200, response);
    }

    /** Each range starts at a cell such as A1; the grid grows to hold the values. */
    private LowLevelHttpResponse writeValues(JSONObject meta, JSONObject book, JSONObject body) throws IOException, JSONException {
        // The stub ignores valueInputOption and always stores values as a user would type them,
        // unlike Sheets, which requires that option on this call. Only the start cell of each
        // range is used here, and the end of a range never limits how much is written.
        JSONArray data = body.getJSONArray("data");
        int updatedRows = 0;
        for (int i = 0; i < data.length(); i++) {
            JSONObject valueRange = data.getJSONObject(i);
            String range = valueRange.getString("range");
            String title = range.contains("!") ? range.substring(0, range.lastIndexOf('!')) : range;
            String cell = range.contains("!") ? range.substring(range.lastIndexOf('!') + 1).replaceAll(":.*", "") : "A1";
            JSONObject sheet = findSheet(book, title.replaceAll("^'(.*)'$", "$1"));
            if (sheet == null || !cell.matches("[A-Z]+\\d+")) {
                return error(400, "Unable to parse range: " + range);
            }
            int col0 = 0;
            for (char ch : cell.replaceAll("\\d", "").toCharArray()) {
                col0 = col0 * 26 + (ch - 'A' + 1);
            }
            col0--;
            int row0 = Integer.parseInt(cell.replaceAll("[A-Z]", "")) - 1;
            JSONArray values = valueRange.optJSONArray("values");
            JSONArray stored = sheet.getJSONArray("values");
            for (int r = 0; values != null && r < values.length(); r++) {
                while (stored.length() <= row0 + r) {
                    stored.put(new JSONArray());
                }
                JSONArray cells = stored.getJSONArray(row0 + r);
                JSONArray row = values.getJSONArray(r);
                for (int c = 0; c < row.length(); c++) {
                    while (cells.length() <= col0 + c) {
                        cells.put("");
                    }
                    Object value = row.get(c);
                    if (value != JSONObject.NULL) {
                        cells.put(col0 + c, shown(value));
                    }
                    sheet.put("columnCount", Math.max(sheet.getInt("columnCount"), col0 + c + 1));
                }
                sheet.put("rowCount", Math.max(sheet.getInt("rowCount"), row0 + r + 1));
                updatedRows++;
            }
        }
        writeBook(meta, book);
        return json(200, new JSONObject().put("spreadsheetId", meta.getString("id")).put("totalUpdatedRows", updatedRows));
    }

    /** How a value entered by a user shows: whole numbers without a decimal part, booleans in capitals. */
    private static String shown(Object value) {
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? String.valueOf((long) number) : String.valueOf(number);
        }
        if (value instanceof Boolean) {
            return value.toString().toUpperCase();
        }
        return value.toString();
    }

    // ---- storage and HTTP ----

    private File content(String id) {
        return new File(root, id);
    }

    private JSONObject readMeta(String id) throws IOException, JSONException {
        File file = new File(root, id + ".json");
        if (!id.matches("[0-9a-f]+") || !file.isFile()) {
            return null;
        }
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private void writeMeta(JSONObject meta) throws IOException, JSONException {
        Files.write(new File(root, meta.getString("id") + ".json").toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] bytes(MockLowLevelHttpRequest request) throws IOException {
        if (request.getStreamingContent() == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        request.getStreamingContent().writeTo(out);
        if (!"gzip".equals(request.getContentEncoding())) {
            return out.toByteArray();
        }
        InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(out.toByteArray()));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            plain.write(buffer, 0, n);
        }
        return plain.toByteArray();
    }

    private static String body(MockLowLevelHttpRequest request) throws IOException {
        String text = new String(bytes(request), StandardCharsets.UTF_8);
        return text.isEmpty() ? "{}" : text;
    }

    private static Iterable<String> iterable(JSONArray names) throws JSONException {
        String[] keys = new String[names == null ? 0 : names.length()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = names.getString(i);
        }
        return Arrays.asList(keys);
    }

    private static MockLowLevelHttpResponse json(int status, JSONObject body) {
        return new MockLowLevelHttpResponse().setStatusCode(status)
                .setContentType("application/json; charset=UTF-8").setContent(body.toString());
    }

    private static MockLowLevelHttpResponse error(int status, String message) {
        try {
            return json(status, new JSONObject().put("error", new JSONObject().put("code", status).put("message", message)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
