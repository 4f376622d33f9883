/*
 * The stand-in for the app's server (see stubs/server/README.md): the JDK's HTTP server on
 * 127.0.0.1, answering the paths under /xczs/ as the app calls them, serving images and the radio
 * under /uploadImg/, and the weather under /WeatherApi. Run on its own with a port argument, or
 * started in-process by the tests and the start.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class StandInServer {

    /** One path under /xczs/: gives what to send back as JSON. */
    public interface Route {
        Object handle(Exchange ex) throws Exception;
    }

    public static final int DEFAULT_PORT = 18080;

    private static StandInServer running;

    private final Store store = Store.load();
    private final Map<String, Route> routes = new HashMap<>();
    private final Path uploads;
    private HttpServer http;

    private StandInServer() throws IOException {
        uploads = Files.createTempDirectory("standin-uploads");
        AccountApi.register(routes, store, this);
        CircleApi.register(routes, store, this);
        QaApi.register(routes, store, this);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server on http://127.0.0.1:" + running.http.getAddress().getPort());
    }

    /** Starts the stand-in on 127.0.0.1:port once per process, and gives it. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer();
            try {
                server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                throw new IOException("port " + port + " is taken", e);
            }
            server.http.createContext("/", server::serve);
            server.http.start();
            running = server;
        }
        return running;
    }

    public Store store() {
        return store;
    }

    /** A reply of status only, as BaseResponse reads it: code 0 is success. */
    public static Map<String, Object> result(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("resultCode", code);
        map.put("resultMessage", message);
        map.put("success", code == 0);
        return map;
    }

    /** An uploaded image: its name under /uploadImg/ and its size. */
    public static final class Upload {
        public final String name;
        public final int width, height;

        Upload(String name, int width, int height) {
            this.name = name;
            this.width = width;
            this.height = height;
        }
    }

    /** Saves an uploaded image under a new name. */
    public Upload saveUpload(byte[] image) throws IOException {
        String name = "up" + store.nextId() + ".jpg";
        Files.write(uploads.resolve(name), image);
        java.awt.image.BufferedImage read = ImageIO.read(new ByteArrayInputStream(image));
        return new Upload(name, read == null ? 1 : read.getWidth(), read == null ? 1 : read.getHeight());
    }

    private void serve(HttpExchange http) throws IOException {
        String path = http.getRequestURI().getPath();
        try {
            if (path.startsWith("/xczs/") && routes.containsKey(path.substring(6))) {
                Object reply;
                synchronized (store) {
                    reply = routes.get(path.substring(6)).handle(new Exchange(http));
                }
                send(http, 200, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/uploadImg/")) {
                serveFile(http, path.substring("/uploadImg/".length()));
            } else if (path.equals("/WeatherApi")) {
                send(http, 200, "text/xml", weather(new Exchange(http).param("city")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/xczs/") || path.startsWith("/app/")) {
                // the carousel's pages and the share links
                send(http, 200, "text/html", ("<html><body><h3>易驾</h3><p>" + path + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                send(http, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(http, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange http, String name) throws IOException {
        Path uploaded = uploads.resolve(name).normalize();
        byte[] bytes = null;
        if (uploaded.startsWith(uploads) && Files.isRegularFile(uploaded)) {
            bytes = Files.readAllBytes(uploaded);
        } else if (!name.contains("..")) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("uploadImg/" + name)) {
                bytes = in == null ? null : in.readAllBytes();
            }
        }
        if (bytes == null) {
            send(http, 404, "text/plain", new byte[0]);
        } else {
            send(http, 200, name.endsWith(".wav") ? "audio/wav" : name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        }
    }

    /** The weather of a city as XML: today's forecast, eight living indexes and the PM2.5. */
    private String weather(String city) {
        Store.Weather w = store.weather.get(city);
        if (w == null) {
            return "<resp><error>unknown city</error></resp>";
        }
        StringBuilder xml = new StringBuilder("<resp><city>").append(city).append("</city><environment><pm25>")
                .append(w.pm25).append("</pm25></environment><forecast><weather><date>")
                .append(new SimpleDateFormat("d日EEEE", Locale.CHINA).format(new Date()))
                .append("</date><high>").append(w.high).append("</high><low>").append(w.low)
                .append("</low><day><type>").append(w.type).append("</type></day></weather></forecast><zhishus>");
        for (String value : w.zhishus) {
            xml.append("<zhishu><value>").append(value).append("</value></zhishu>");
        }
        return xml.append("</zhishus></resp>").toString();
    }

    private static void send(HttpExchange http, int status, String type, byte[] body) throws IOException {
        http.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(body);
        }
    }
}
