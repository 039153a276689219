// Stand-in for the theme's wallpaper server: serves the wallpaper list (wallpapers.json) and its files on localhost.
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperServer {

    public static HttpServer start(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("wallpaperserver.dir", "stubs/wallpaperserver"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/files/")) {
                    Path files = dir.resolve("files").normalize();
                    Path file = files.resolve(path.substring(7)).normalize();
                    if (!files.equals(file.getParent()) || !Files.isRegularFile(file)) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
                    send(exchange, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                } else {
                    String base = "http://localhost:" + server.getAddress().getPort();
                    String json = Files.readString(dir.resolve("wallpapers.json")).replace("{base}", base);
                    List<String> items = items(json);
                    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                    if (query.containsKey("page") && query.containsKey("pageSize")) {
                        int size = Integer.parseInt(query.get("pageSize"));
                        int from = Math.min(items.size(), (Integer.parseInt(query.get("page")) - 1) * size);
                        items = items.subList(from, Math.min(items.size(), from + size));
                    }
                    String body = "{\"ret\":0,\"data\":[" + String.join(",", items) + "]}";
                    send(exchange, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static List<String> items(String json) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        int start = 0;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                if (depth++ == 1) {
                    start = i;
                }
            } else if ((c == '}' || c == ']') && --depth == 1) {
                items.add(json.substring(start, i + 1));
            }
        }
        return items;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port);
        System.out.println("Wallpaper server on http://localhost:" + server.getAddress().getPort());
    }
}
