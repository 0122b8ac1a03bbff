/*
 * Runs a small HTTP server on loopback for portal failure tests. The constructor starts it on a
 * free port and points the app's "portal.baseUrl" property at it; close() puts the previous value
 * back and stops the server. A token refresh request always gets 200, with new tokens or an error
 * body depending on refreshAccepted. Every other request gets the body {"success":"true"} under
 * the current status. Both kinds are counted separately, so a test can set status and
 * refreshAccepted and then read how often each path was hit.
 */
package rs.nis.agro.card;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: a portal that answers every members/ call with one HTTP status and a token refresh
 * as told, counting both; the app is pointed at it until close.
 */
final class FailingPortal implements AutoCloseable {

    /**
     * Read on the server's thread for each non-refresh reply, so a test can change it between
     * calls.
     */
    volatile int status = 200;
    volatile boolean refreshAccepted;
    final AtomicInteger calls = new AtomicInteger();
    final AtomicInteger refreshes = new AtomicInteger();
    private final HttpServer server;
    /**
     * Captured before the constructor overwrites the property, so close() can restore it.
     */
    private final String appBase = System.getProperty("portal.baseUrl");

    FailingPortal() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The request body is read fully before replying, though its content is not used.
            ex.getRequestBody().readAllBytes();
            boolean refresh = ex.getRequestURI().getPath().endsWith("security/refreshToken");
            (refresh ? refreshes : calls).incrementAndGet();
            String body = !refresh ? "{\"success\":\"true\"}" : refreshAccepted
                    ? "{\"success\":\"true\",\"accessTokenData\":{\"accessToken\":\"a2\",\"refreshToken\":\"r2\"}}"
                    : "{\"success\":\"false\",\"errorCode\":\"AUTH03006\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Refreshes always answer 200; only the body says whether the refresh was accepted.
            ex.sendResponseHeaders(refresh ? 200 : status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        System.setProperty("portal.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        System.setProperty("portal.baseUrl", appBase);
        // Stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
