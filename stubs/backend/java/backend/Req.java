// Stand-in for the app's backend: one parsed request (path, headers, form / JSON / multipart body).
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Req {

    static class Part {
        final String field;
        final String fileName;
        final byte[] data;

        Part(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    final String method;
    final String path;
    final String host;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();
    JsonNode json;
    Store.Device device;

    Req(HttpExchange ex, ObjectMapper mapper) throws IOException {
        method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath();
        path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8").replaceAll("/{2,}", "/");
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null || h.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : h;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            parseMultipart(body, type);
        } else if (lower.startsWith("application/json") || (body.length > 0 && body[0] == '{')) {
            json = mapper.readTree(body);
            if (json != null && json.isObject()) {
                for (Iterator<Map.Entry<String, JsonNode>> it = json.fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> e = it.next();
                    if (e.getValue().isValueNode() && !e.getValue().isNull()) {
                        params.put(e.getKey(), e.getValue().asText());
                    }
                }
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        params.put("@auth", auth != null ? auth.trim() : str("authorization"));
    }

    String auth() {
        return params.get("@auth");
    }

    String base() {
        return "http://" + host;
    }

    String res() {
        return base() + "/res";
    }

    /** First non-empty value among the given keys, or "". */
    String str(String... keys) {
        for (String k : keys) {
            String v = params.get(k);
            if (v != null && !v.isEmpty() && !v.equals("null")) {
                return v;
            }
        }
        return "";
    }

    int num(int def, String... keys) {
        String v = str(keys);
        try {
            return v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void parseForm(String s) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.add(new Part(name, fileName, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
