/*
 * Serves canned weather JSON over HTTP on the loopback address. start loads each non-blank, non-#
 * line of cities.csv into a map keyed by the city name without spaces and in lower case. The
 * /weather handler looks up the q parameter in that map and answers 200 with the stored JSON, or
 * 404 when q is absent or unknown.
 */
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather server (not reachable here): answers GET /weather?q=CITY&units=metric
 * on loopback for the cities of weather/cities.csv, in the JSON shape WeatherAsyncTask reads, and
 * 404 "city not found" for any other city.
 * Run: java -cp target/classes weather.WeatherServer PORT
 */
public class WeatherServer {

    public static HttpServer start(int port) throws IOException {
        final Map<String, String> cities = loadCities();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather", exchange -> {
            String city = query(exchange, "q");
            String json = city == null ? null : cities.get(key(city));
            if (json == null) {
                send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
            } else {
                send(exchange, 200, json);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Weather server on http://" + server.getAddress().getHostString() + ":"
                + server.getAddress().getPort() + "/");
    }

    private static Map<String, String> loadCities() throws IOException {
        Map<String, String> cities = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("cities.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split(",");
                cities.put(key(f[0]), String.format(Locale.US,
                        "{\"name\":\"%s\",\"weather\":[{\"id\":%s}],\"main\":{\"temp\":%s},"
                                + "\"wind\":{\"speed\":%s},\"sys\":{\"sunrise\":%s,\"sunset\":%s},\"cod\":200}",
                        f[0], f[1], f[2], f[3], f[4], f[5]));
            }
        }
        return cities;
    }

    /**
     * The app drops spaces from a city name, so names match without spaces and case.
     */
    private static String key(String city) {
        return city.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    private static String query(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
