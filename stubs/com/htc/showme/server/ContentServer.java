// Stands for the how-to content server (R.string.server_host), which can't be had: a small HTTP
// server on 127.0.0.1 serving the package listing and the package zips from a folder.
package com.htc.showme.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Serves a folder whose sub-folders are the server's paths, e.g. ROOT/MYDEVICE/ holds the zips
 * the app asks for under http://127.0.0.1:PORT/MYDEVICE/.
 * GET of a folder path ending in "/" answers the listing CheckUpdateTask reads: one line per zip
 * in that folder, "NAME.zip SIZE". GET of a file path answers the file. Anything else is 404.
 * The query (the app's ?rand=...) is ignored.
 */
public class ContentServer {
    private final File root;
    private HttpServer server;

    public ContentServer(File root) {
        this.root = root;
    }

    /** Starts on a free port of 127.0.0.1 and returns the host URL to give the app, ending in "/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return getHost();
    }

    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File target = new File(root, path);
            if (!target.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                send(exchange, 404, new byte[0]);
            } else if (path.endsWith("/") && target.isDirectory()) {
                send(exchange, 200, listing(target).getBytes(StandardCharsets.UTF_8));
            } else if (target.isFile()) {
                exchange.sendResponseHeaders(200, target.length());
                try (InputStream in = new FileInputStream(target);
                        OutputStream out = exchange.getResponseBody()) {
                    in.transferTo(out);
                }
            } else {
                send(exchange, 404, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static String listing(File folder) {
        File[] zips = folder.listFiles((dir, name) -> name.endsWith(".zip"));
        StringBuilder text = new StringBuilder();
        if (zips != null) {
            Arrays.sort(zips);
            for (File zip : zips) {
                text.append(zip.getName()).append(' ').append(zip.length()).append('\n');
            }
        }
        return text.toString();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
