package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the host that serves the app's help and config text (storage.example, which can't
 * be had): a small HTTP server on this machine that answers a GET with the file of stubs/data/
 * named by the last part of its path, or 404. Point the app at it with the system property
 * autoclick.host=http://127.0.0.1:PORT.
 */
public final class HelpServer {
    private final HttpServer server;

    public HelpServer(Path dataDir, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = dataDir.resolve(path.substring(path.lastIndexOf('/') + 1));
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to give as autoclick.host. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves stubs/data on the given port (default 8765) until stopped. */
    public static void main(String[] args) throws IOException {
        HelpServer server = new HelpServer(Paths.get("stubs/data"), args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Serving stubs/data at " + server.host());
    }
}
