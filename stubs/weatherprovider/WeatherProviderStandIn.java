/*
 * Stand-in for the weather provider of WeatherCheckingService's engine 1, an HTTP service that
 * can't be reached here. It answers GET /weather?lat=..&lon=.. with the current weather in the
 * JSON shape the phone app reads: main.temp, main.temp_min and main.temp_max in kelvin,
 * weather[0].icon (a code "01d".."50n"), sys.sunrise and sys.sunset in epoch seconds, and the
 * asked coord. It answers with the conditions it was started with, or with a file's text as is.
 *
 * Start (JDK 17, from the project's root; every argument is optional):
 *   java stubs/weatherprovider/WeatherProviderStandIn.java PORT TEMP TEMP_MIN TEMP_MAX ICON SUNRISE SUNSET
 *   java stubs/weatherprovider/WeatherProviderStandIn.java PORT --file ANSWER.json
 * Defaults: PORT 8089, TEMP 293.15, TEMP_MIN 288.15, TEMP_MAX 298.15, ICON 01d, SUNRISE and SUNSET
 * today at 06:00 and 18:00 local time. It serves http://127.0.0.1:PORT/weather until stopped
 * (Ctrl-C); the phone app is pointed at it by the system property weather.engine.1.url.
 */
package weatherprovider;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Locale;

public final class WeatherProviderStandIn {

    public static final String PATH = "/weather";

    private WeatherProviderStandIn() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server;
        if (args.length > 2 && args[1].equals("--file")) {
            server = start(port, Paths.get(args[2]));
        } else {
            server = start(port,
                    args.length > 1 ? Double.parseDouble(args[1]) : 293.15,
                    args.length > 2 ? Double.parseDouble(args[2]) : 288.15,
                    args.length > 3 ? Double.parseDouble(args[3]) : 298.15,
                    args.length > 4 ? args[4] : "01d",
                    args.length > 5 ? Long.parseLong(args[5]) : todayAt(6),
                    args.length > 6 ? Long.parseLong(args[6]) : todayAt(18));
        }
        System.out.println("Weather provider stand-in: http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /**
     * Serves the given conditions on 127.0.0.1:port (0 picks a free port) until stopped.
     */
    public static HttpServer start(int port, double temperature, double minTemperature,
                                   double maxTemperature, String icon, long sunrise, long sunset) throws IOException {
        return serve(port, (lat, lon) -> String.format(Locale.US, "{\"coord\":{\"lat\":%s,\"lon\":%s},"
                        + "\"weather\":[{\"icon\":\"%s\"}],"
                        + "\"main\":{\"temp\":%s,\"temp_min\":%s,\"temp_max\":%s},"
                        + "\"sys\":{\"sunrise\":%d,\"sunset\":%d}}",
                lat, lon, icon, temperature, minTemperature, maxTemperature, sunrise, sunset));
    }

    /**
     * Serves the file's text, read at each request, on 127.0.0.1:port until stopped.
     */
    public static HttpServer start(int port, Path file) throws IOException {
        return serve(port, (lat, lon) -> new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    private interface Answer {
        String get(String lat, String lon) throws IOException;
    }

    private static HttpServer serve(int port, Answer answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String lat = parameter(query, "lat"), lon = parameter(query, "lon");
            int status = 200;
            byte[] body;
            if (!exchange.getRequestURI().getPath().equals(PATH)) {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            } else if (lat == null || lon == null) {
                status = 400;
                body = "lat and lon are needed".getBytes(StandardCharsets.UTF_8);
            } else {
                body = answer.get(lat, lon).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * The number given for name in the query, or null.
     */
    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    try {
                        return String.valueOf(Double.parseDouble(parts[1]));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private static long todayAt(int hour) {
        return LocalDate.now().atTime(LocalTime.of(hour, 0)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
