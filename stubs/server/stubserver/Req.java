/*
 * Stub backend (a stand-in for the product's server): one parsed HTTP request. Collects the
 * query-string parameters (kept in order, for the signature check) and the body parameters of
 * application/x-www-form-urlencoded and multipart/form-data bodies (file parts kept as bytes).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Req {
    /** One uploaded file part. */
    public static class Part {
        public final String name, filename, contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    /** Query-string parameters in the order they came. */
    public final List<String[]> query = new ArrayList<>();
    /** Query and body parameters by name; a body value wins over a query value of the same name. */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    /** The account the session check found, when the endpoint needs one. */
    public Store.Account account;

    public Req(String method, String path, String rawQuery, String contentType, InputStream body) throws IOException {
        this.method = method;
        this.path = path;
        for (String[] kv : parseUrlEncoded(rawQuery)) {
            query.add(kv);
            params.put(kv[0], kv[1]);
        }
        byte[] data = readAll(body);
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (data.length > 0) {
            if (ct.startsWith("multipart/form-data")) {
                parseMultipart(data, boundary(contentType));
            } else if (ct.startsWith("application/x-www-form-urlencoded") || ct.isEmpty()) {
                for (String[] kv : parseUrlEncoded(new String(data, StandardCharsets.UTF_8))) params.put(kv[0], kv[1]);
            } else if (ct.startsWith("application/json")) {
                Object o = Json.parse(new String(data, StandardCharsets.UTF_8));
                if (o instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                        Object v = e.getValue();
                        params.put(String.valueOf(e.getKey()), v instanceof String ? (String) v : Json.write(v));
                    }
                }
            }
        }
    }

    public static List<String[]> parseUrlEncoded(String s) {
        List<String[]> out = new ArrayList<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.add(new String[]{decode(k), decode(v)});
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) return new byte[0];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        throw new ApiException(Codes.BAD_PARAM, "multipart body without boundary");
    }

    /** Splits a multipart/form-data body on "--boundary" lines; each part has headers, a blank line, content. */
    private void parseMultipart(byte[] data, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break; // closing delimiter
            if (start + 1 < data.length && data[start] == '\r' && data[start + 1] == '\n') start += 2;
            else if (start < data.length && data[start] == '\n') start += 1;
            int next = indexOf(data, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && data[end - 2] == '\r' && data[end - 1] == '\n') end -= 2;
            else if (end >= 1 && data[end - 1] == '\n') end -= 1;
            readPart(data, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] data, int start, int end) {
        int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int skip = 4;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(data, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            skip = 2;
        }
        if (headerEnd < 0 || headerEnd > end) return;
        String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null, filename = null, type = null;
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                filename = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) return;
        int cs = headerEnd + skip;
        byte[] content = new byte[Math.max(0, end - cs)];
        System.arraycopy(data, cs, content, 0, content.length);
        if (filename != null) files.put(name, new Part(name, filename, type, content));
        else params.put(name, new String(content, StandardCharsets.UTF_8));
    }

    private static String attr(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            int i = p.indexOf('=');
            if (i > 0 && p.substring(0, i).trim().equalsIgnoreCase(key)) {
                String v = p.substring(i + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- parameter access ----

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    /** The value, or null when absent. */
    public String opt(String name) {
        String v = params.get(name);
        return v == null ? null : v.trim();
    }

    public String opt(String name, String def) {
        String v = opt(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The first non-empty value among the given names; fails with BAD_PARAM when none is present. */
    public String str(String... names) {
        for (String n : names) if (has(n)) return opt(n);
        throw new ApiException(Codes.BAD_PARAM, "缺少参数 " + names[0]);
    }

    public int integer(String name) {
        try {
            return Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            throw new ApiException(Codes.BAD_PARAM, "参数 " + name + " 不是整数");
        }
    }

    public int integer(String name, int def) {
        return has(name) ? integer(name) : def;
    }

    public double number(String name) {
        try {
            return Double.parseDouble(str(name));
        } catch (NumberFormatException e) {
            throw new ApiException(Codes.BAD_PARAM, "参数 " + name + " 不是数字");
        }
    }
}
