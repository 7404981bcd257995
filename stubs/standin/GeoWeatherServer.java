// Stand-in for the weather service (api.worldweatheronline.com) and the map service's reverse geocoder (api.map.baidu.com), reached through http.proxyHost/http.proxyPort.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers from the observations it is given, one a line:
 * <pre>
 * weather DATE LAT LNG CODE TEMP_C MIN_C MAX_C WIND_KMPH WIND_DEGREE PRESSURE VISIBILITY DESCRIPTION
 * city LAT LNG NAME
 * </pre>
 * The weather for a request is the observation of the asked date nearest to the asked position; the
 * city is the nearest one within 50 km. Lines starting with # are comments.
 */
public class GeoWeatherServer implements HttpHandler {
    private static final double CITY_RANGE_KM = 50;
    private final HttpServer server;
    private final List<String[]> weathers = new ArrayList<String[]>();
    private final List<String[]> cities = new ArrayList<String[]>();
    private volatile int outage;

    /** Listens on the loopback address; port 0 takes a free one. */
    public GeoWeatherServer(int port, String observations) throws IOException {
        for (String line : observations.split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("weather") && f.length >= 13) weathers.add(f);
            else if (f[0].equals("city") && f.length >= 4) cities.add(f);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** A status other than 0 makes every answer that status with an empty body (an outage). */
    public void setOutage(int status) {
        outage = status;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String path = uri.getPath();
        if (outage != 0) {
            exchange.sendResponseHeaders(outage, -1);
            exchange.close();
        } else if ("api.worldweatheronline.com".equals(host) && "/premium/v1/weather.ashx".equals(path)) {
            answerWeather(exchange, query);
        } else if ("api.map.baidu.com".equals(host) && path.startsWith("/geocoder/v2")) {
            answerCity(exchange, query);
        } else {
            send(exchange, 404, "");
        }
    }

    private void answerWeather(HttpExchange exchange, Map<String, String> query) throws IOException {
        double[] position = parsePosition(query.get("q"));
        String date = query.containsKey("date") ? query.get("date") : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (position == null || !date.matches("\\d{4}-\\d{2}-\\d{2}") || !query.containsKey("key")
                || !"json".equals(query.get("format"))) {
            send(exchange, 400, error("Unable to find any matching weather location to the query submitted!"));
            return;
        }
        String[] o = nearest(weathers, 2, position, date, Double.MAX_VALUE);
        if (o == null) {
            send(exchange, 200, error("There is no weather data available for the date provided."));
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("type", "LatLon");
        request.addProperty("query", String.format(java.util.Locale.US, "Lat %.2f and Lon %.2f", position[0], position[1]));
        JsonObject condition = conditions(o, "temp_C");
        JsonObject day = new JsonObject();
        day.addProperty("date", o[1]);
        day.addProperty("maxtempC", o[7]);
        day.addProperty("mintempC", o[6]);
        // The hourly list here holds one entry that repeats the observation's conditions with the
        // key tempC, whereas the real weather service returns several hourly entries per day (one
        // every three hours by default), each with its own values.
        day.add("hourly", array(conditions(o, "tempC")));
        JsonObject data = new JsonObject();
        data.add("request", array(request));
        data.add("current_condition", array(condition));
        data.add("weather", array(day));
        JsonObject body = new JsonObject();
        body.add("data", data);
        send(exchange, 200, body.toString());
    }

    private void answerCity(HttpExchange exchange, Map<String, String> query) throws IOException {
        double[] position = parsePosition(query.get("location"));
        JsonObject body = new JsonObject();
        if (position == null || !query.containsKey("ak")) {
            body.addProperty("status", 2);
            body.addProperty("message", "Parameter Invalid");
        } else {
            String[] c = nearest(cities, 1, position, null, CITY_RANGE_KM);
            JsonObject address = new JsonObject();
            // Only the city is put in addressComponent here, while the real reverse geocoder also
            // fills in fields such as country, province, district and street, and adds a formatted
            // address.
            address.addProperty("city", c == null ? "" : join(c, 3));
            JsonObject result = new JsonObject();
            result.add("addressComponent", address);
            body.addProperty("status", 0);
            body.add("result", result);
        }
        String callback = query.get("callback");
        send(exchange, 200, callback == null ? body.toString() : callback + "&&" + callback + "(" + body + ")");
    }

    private static JsonObject conditions(String[] o, String tempKey) {
        JsonObject c = new JsonObject();
        c.addProperty("weatherCode", o[4]);
        c.addProperty(tempKey, o[5]);
        c.addProperty("windspeedKmph", o[8]);
        c.addProperty("winddirDegree", o[9]);
        c.addProperty("pressure", o[10]);
        c.addProperty("visibility", o[11]);
        JsonObject desc = new JsonObject();
        desc.addProperty("value", join(o, 12));
        c.add("weatherDesc", array(desc));
        return c;
    }

    /** The observation nearest to the position (lat and lng at index from), of that date if given. */
    private static String[] nearest(List<String[]> list, int from, double[] position, String date, double rangeKm) {
        String[] best = null;
        double bestKm = rangeKm;
        for (String[] o : list) {
            if (date != null && !date.equals(o[1])) continue;
            double km = distanceKm(position[0], position[1], Double.parseDouble(o[from]), Double.parseDouble(o[from + 1]));
            if (km <= bestKm) {
                best = o;
                bestKm = km;
            }
        }
        return best;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static double[] parsePosition(String text) {
        try {
            String[] parts = text.split(",");
            double[] p = {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            return Math.abs(p[0]) <= 90 && Math.abs(p[1]) <= 180 ? p : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static String error(String msg) {
        JsonObject m = new JsonObject();
        m.addProperty("msg", msg);
        JsonObject data = new JsonObject();
        data.add("error", array(m));
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body.toString();
    }

    private static JsonArray array(JsonObject element) {
        JsonArray a = new JsonArray();
        a.add(element);
        return a;
    }

    private static String join(String[] f, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < f.length; i++) sb.append(i > from ? " " : "").append(f[i]);
        return sb.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** java standin.GeoWeatherServer PORT OBSERVATIONS_FILE */
    public static void main(String[] args) throws IOException {
        String observations = new String(Files.readAllBytes(new File(args[1]).toPath()), "UTF-8");
        GeoWeatherServer server = new GeoWeatherServer(Integer.parseInt(args[0]), observations);
        System.out.println("weather and geocoding stand-in on 127.0.0.1:" + server.getPort()
                + "; run with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
    }
}
