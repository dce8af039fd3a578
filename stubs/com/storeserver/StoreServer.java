/*
 * Stand-in for the app store whose web pages AppCategoryFetcher reads. No store can be reached
 * here, so this small HTTP server answers on 127.0.0.1 from a data file of
 * "package=Category" lines (stubs/com/storeserver/categories.properties). The page of a package
 * is GET /details?id=<package>; it names the category in <span class="category">. A package
 * that is not in the file gets 404. Run alone: java com.storeserver.StoreServer <data file> [port]
 */
package com.storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Properties;

public class StoreServer {

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param dataFile The file of package=Category lines
     * @param port The port, 0 for any free one (see getAddress().getPort())
     * @return The running server; stop it with stop(0)
     */
    public static HttpServer start(String dataFile, int port) throws IOException {
        final Properties categories = new Properties();
        InputStream in = new FileInputStream(dataFile);
        categories.load(in);
        in.close();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/details", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String category = categories.getProperty(packageOf(exchange.getRequestURI().getRawQuery()));
                byte[] body = (category == null ? "<html><body>Not found</body></html>"
                        : "<html><body><h1>App</h1><span class=\"category\">" + escape(category)
                        + "</span></body></html>").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(category == null ? 404 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static String packageOf(String query) throws UnsupportedEncodingException {
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("id=")) {
                    return URLDecoder.decode(part.substring(3), "UTF-8");
                }
            }
        }
        return "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8766);
        System.out.println("Store stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/details?id=");
    }
}
