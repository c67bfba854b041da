// Stand-in for the Dropbox API v2 calls the app makes (list_folder, list_folder/continue, get_thumbnail, download under /2/files).
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Dropbox {

    /** path_lower of each entry; a name without an extension is a folder. */
    private static final String[] ENTRIES = {"/photos", "/cover.jpg", "/notes.txt", "/photos/beach.jpg", "/photos/sunset.png"};

    private final ObjectMapper mapper;
    private final Images images;

    Dropbox(ObjectMapper mapper, Images images) {
        this.mapper = mapper;
        this.images = images;
    }

    void handle(HttpExchange ex, Req r) throws IOException {
        // Only the word Bearer is checked, so any token passes, whereas the real Dropbox API
        // answers an invalid or expired token with this 401 error.
        if (!"Bearer".equals(r.auth().split(" ")[0])) {
            send(ex, 401, "application/json", mapper.writeValueAsBytes(Backend.obj("error_summary", "invalid_access_token/",
                    "error", Backend.obj(".tag", "invalid_access_token"))), null);
            return;
        }
        switch (r.path) {
            case "/2/files/list_folder":
                // the first page holds the folders, /2/files/list_folder/continue the files
                String folder = r.str("path").toLowerCase();
                if (!folder.isEmpty() && !exists(folder)) {
                    send(ex, 409, "application/json", error("path/not_found/"), null);
                    return;
                }
                send(ex, 200, "application/json", listing(folder, true), null);
                return;
            case "/2/files/list_folder/continue":
                send(ex, 200, "application/json", listing(r.str("cursor").substring(1), false), null);
                return;
            case "/2/files/download":
            case "/2/files/get_thumbnail":
                JsonNode arg = mapper.readTree(ex.getRequestHeaders().getFirst("Dropbox-API-Arg"));
                String path = arg.path("path").asText().toLowerCase();
                if (!exists(path) || !path.contains(".")) {
                    send(ex, 409, "application/json", error("path/not_found/"), null);
                    return;
                }
                // get_thumbnail returns the same bytes as download and ignores any size or format
                // in Dropbox-API-Arg; a .txt path yields text rather than the error the real
                // service gives for files it cannot thumbnail.
                byte[] body = path.endsWith(".txt") ? "notes".getBytes("UTF-8")
                        : images.get("/res/social/" + (8000 + index(path)) + (path.endsWith(".png") ? ".png" : ".jpg"));
                send(ex, 200, "application/octet-stream", body, mapper.writeValueAsString(file(path, body.length)));
                return;
            default:
                send(ex, 404, "text/plain", ("Unknown Dropbox call " + r.path).getBytes("UTF-8"), null);
        }
    }

    private byte[] listing(String folder, boolean folders) throws IOException {
        List<Object> entries = new ArrayList<>();
        for (String path : ENTRIES) {
            if (path.substring(0, path.lastIndexOf('/')).equals(folder) && path.contains(".") != folders) {
                entries.add(path.contains(".") ? file(path, 1024) : Backend.obj(".tag", "folder", "name", name(path),
                        "id", "id:" + index(path), "path_lower", path, "path_display", path));
            }
        }
        // has_more is always true on the first page and false after continue, even when a page is
        // empty, unlike the real API.
        return mapper.writeValueAsBytes(Backend.obj("entries", entries, "cursor", "c" + folder, "has_more", folders));
    }

    private static Map<String, Object> file(String path, long size) {
        return Backend.obj(".tag", "file", "name", name(path), "id", "id:" + index(path),
                "client_modified", "2017-05-01T10:00:00Z", "server_modified", "2017-05-01T10:00:00Z",
                "rev", String.format("%09x", 0x100000 + index(path)), "size", size, "path_lower", path, "path_display", path);
    }

    private static boolean exists(String path) {
        return index(path) >= 0;
    }

    private static int index(String path) {
        return java.util.Arrays.asList(ENTRIES).indexOf(path);
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private byte[] error(String summary) throws IOException {
        return mapper.writeValueAsBytes(Backend.obj("error_summary", summary, "error",
                Backend.obj(".tag", "path", "path", Backend.obj(".tag", "not_found"))));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String result) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (result != null) {
            ex.getResponseHeaders().set("Dropbox-API-Result", result);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
