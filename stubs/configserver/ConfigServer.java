// Stand-in for the app's config server, which can't be reached from here: serves on this
// machine's loopback address the free server list (/free), the pro server list (/pro) and the
// country list (/countries) from free.json, pro.json and countries.json beside this class.
// The server lists are refused (HTTP 403) unless the query's `sign` is the lowercase hex MD5 of
// `t` + "_fast.free.vpn", as the app signs its requests.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class ConfigServer {
    private static HttpServer server;

    /** Starts the server on the given port (0: any free one) and returns the port it is bound to. */
    public static synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/free", exchange -> answer(exchange, "free.json", true));
        server.createContext("/pro", exchange -> answer(exchange, "pro.json", true));
        server.createContext("/countries", exchange -> answer(exchange, "countries.json", false));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange, String file, boolean signed) throws IOException {
        byte[] body;
        int status;
        if (signed && !isSigned(query(exchange.getRequestURI().getRawQuery()))) {
            status = 403;
            body = "{\"error\":\"bad sign\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 200;
            try (InputStream in = ConfigServer.class.getResourceAsStream(file)) {
                body = in.readAllBytes();
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static boolean isSigned(Map<String, String> params) {
        String t = params.get("t");
        return t != null && md5Hex(t + "_fast.free.vpn").equals(params.get("sign"));
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
