/*
 * Stand-in for the exit-feed server that ExitActivity.dataUrl names, which can't be had here.
 * A small HTTP server on this machine that serves the files in stubs/feedserver/feed
 * (exitads.json and the icons it names); anything else is 404.
 * Start: java stubs/feedserver/feedserver/FeedServer.java [port]   (default 8765)
 */
package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {

    public static final int DEFAULT_PORT = 8765;

    public static HttpServer start(int port, final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type",
                    file.getName().endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port, new File("stubs/feedserver/feed"));
        System.out.println("Exit feed at http://127.0.0.1:" + port + "/exitads.json");
    }
}
