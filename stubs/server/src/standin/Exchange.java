/*
 * Part of the stand-in for the app's server (see stubs/server/README.md): one request, with its
 * parameters read from the query string and the body, and the uploaded file, if any.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects one request's parameters into a map: the raw query string first, then either a
 * multipart/form-data body (named text parts become parameters, the first part with a filename
 * becomes the file) or a form-encoded body. Every source uses putIfAbsent, so the first value for
 * a name wins and query parameters take precedence over body ones. All text is read byte by byte
 * as ISO-8859-1 and then re-read as UTF-8.
 */
public class Exchange {

    private final Map<String, String> params = new HashMap<>();
    private byte[] file;

    Exchange(HttpExchange http) throws IOException {
        parseForm(http.getRequestURI().getRawQuery());
        byte[] body = readAll(http.getRequestBody());
        String type = http.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1));
        }
    }

    /** A parameter as text: %XX escapes and raw bytes both read as UTF-8; null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter that the app encoded twice (UTF-8 bytes taken as ISO-8859-1, then escaped). */
    public String doubleEncodedParam(String name) {
        String value = params.get(name);
        if (value == null) {
            return null;
        }
        for (char c : value.toCharArray()) {
            if (c > 0xFF) {
                return value;
            }
        }
        return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** A whole-number parameter, or def when it is absent or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The first file of a multipart body, or null. */
    public byte[] file() {
        return file;
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.putIfAbsent(decode(key), decode(value));
        }
    }

    /** Escapes decode as UTF-8; raw non-ASCII bytes arrive as ISO-8859-1 chars and are UTF-8 too. */
    private static String decode(String raw) {
        byte[] bytes = raw.getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(bytes, StandardCharsets.UTF_8);
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (headers.contains("filename=")) {
                if (file == null) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                }
            } else if (name.find()) {
                params.putIfAbsent(name.group(1),
                        new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
