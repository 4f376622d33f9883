/*
 * Starts StandInServer on the port of the carbuddy.server system property and lets tests shape the
 * network. withSlowReply and behindLoginPage swap the JVM-wide ProxySelector while a body runs and
 * restore it afterwards. waitFor drives Robolectric's main looper until a condition holds.
 * formatErrors counts parse-failure messages captured by ShadowLog.
 */
package com.galveto.carbuddy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import standin.Store;

/** The server stand-in, started in-process where carbuddy.server points, and waiting for it. */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the stand-in once per run on the port of carbuddy.server and gives its state. */
    public static Store store() {
        try {
            return StandInServer.start(URI.create(System.getProperty("carbuddy.server")).getPort()).store();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the body while each request whose URL holds part is answered a second late. */
    public static void withSlowReply(String part, Runnable body) {
        route(uri -> {
            if (uri.toString().contains(part)) {
                try {
                    // The sleep runs inside ProxySelector.select, on the thread opening the
                    // connection, so the request is delayed before it connects; the connection
                    // itself goes direct.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return Proxy.NO_PROXY;
        }, body);
    }

    /** Runs the body while each request whose URL holds part gets an HTML page, as a Wi-Fi login page does. */
    public static void behindLoginPage(String part, Runnable body) {
        HttpServer page;
        try {
            page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The "/" context matches every path, so any request the proxy forwards gets the same
        // page.
        page.createContext("/", exchange -> {
            byte[] html = "<html><body>请先登录 Wi-Fi</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The length is the UTF-8 byte count, not the character count, since the page holds
            // Chinese text.
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        // As an HTTP proxy, the page receives the matching requests instead of the real server;
        // other URLs go direct.
        Proxy toPage = new Proxy(Proxy.Type.HTTP, page.getAddress());
        try {
            route(uri -> uri.toString().contains(part) ? toPage : Proxy.NO_PROXY, body);
        } finally {
            // Stopped in finally, so the page closes even when the body fails.
            page.stop(0);
        }
    }

    /** How many "数据格式异常" (a reply that does not parse) the screen of this log tag logged. */
    public static long formatErrors(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith("数据格式异常")).count();
    }

    private static void route(Function<URI, Proxy> proxy, Runnable body) {
        ProxySelector direct = ProxySelector.getDefault();
        // The default selector is global to the JVM; connections that consult it, such as
        // HttpURLConnection, see this routing while the body runs.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(proxy.apply(uri));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            body.run();
        } finally {
            // Restored in finally, so a failing body does not leave the routing in place for later
            // tests.
            ProxySelector.setDefault(direct);
        }
    }

    /** Runs the main looper until the condition holds, while requests go to the stand-in. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Each pass first runs what is queued on the main looper, such as replies posted from
            // network threads, then tests the condition, so it holds only once the UI has handled
            // the reply.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stand-in");
            }
            try {
                // The short sleep gives background threads time between passes; the 30-second
                // limit turns a stuck wait into a test failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
