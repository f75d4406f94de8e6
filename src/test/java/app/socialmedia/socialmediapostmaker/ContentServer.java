/*
 * Runs a small JDK HttpServer on the loopback interface at a port chosen by the system, serving
 * files from stubs/content resolved against the working directory. It also offers waitUntil for
 * tests that need work posted to the main looper by other threads to finish.
 */
package app.socialmedia.socialmediapostmaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The content stand-in for tests: serves stubs/content like stubs/content-server.sh, on 127.0.0.1
 * at a free port, with 404 for a missing file.
 */
final class ContentServer {
    final HttpServer server;
    /** The base URL, for the "getPackagenamee" setting. */
    final String url;

    ContentServer() throws IOException {
        final Path root = Paths.get("stubs/content").toAbsolutePath().normalize();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", exchange -> {
            // The leading slash is dropped so the path resolves inside root. normalize folds any
            // ".." parts, and the startsWith check below refuses a path that would leave root,
            // e.g. /../x.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                // The exact content length is sent, then the whole body in one write.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // A length of -1 sends no body, so a missing file or a directory gets an empty
                // 404.
                exchange.sendResponseHeaders(404, -1);
            }
            // Closing the exchange ends the response in both branches.
            exchange.close();
        });
        this.server.start();
        // Built from the port actually bound, not the 0 that was requested.
        this.url = "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
    }

    void stop() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        this.server.stop(0);
    }

    /** Idles the main looper, where other threads post, until the condition holds; 15 s at most. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs whatever other threads posted, so a condition that depends on
            // main-thread callbacks can become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Tested after the condition, so a condition met at the last moment still passes; fail
            // throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // A short sleep gives the background threads time to post.
            Thread.sleep(50);
        }
    }
}
