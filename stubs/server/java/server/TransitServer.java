/*
 * Stand-in: the transit server replacement. The app's own server (https://api.transit.example)
 * and the legacy XML prediction feed cannot be had, so this small HTTP server on 127.0.0.1 answers
 * each endpoint that TransitApi calls, in the format its model classes parse. Every answer is
 * computed from the sample data (server/transit.json: Boston, agency mbta, and Toronto, agency
 * ttc) and from the request and the clock: nearby stops by distance, predictions and vehicles from
 * the timetable and the clock, trip plans over the routes, and so on. The start and the tests
 * call start() and point NetworkConfig.apiBaseUrl at the base it returns and AuthStore.legacyUrl
 * at base + "/publicXMLFeed".
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import server.TransitData.AddressData;
import server.TransitData.AgencyData;
import server.TransitData.AlertData;
import server.TransitData.CityData;
import server.TransitData.MapData;
import server.TransitData.Path;
import server.TransitData.Pattern;
import server.TransitData.RouteData;
import server.TransitData.StopData;
import server.TransitData.Trip;

public final class TransitServer {
    /** How many coming trips a prediction lists. */
    private static final int PREDICTED_TRIPS = 3;
    /** The farthest the trip planner walks to or from a stop, in metres. */
    private static final double MAX_WALK = 1000;
    /** Vehicles report their position this often, in seconds. */
    private static final int REPORT_SECONDS = 15;

    private static String base;

    private final TransitData data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private TransitServer(TransitData data) {
        this.data = data;
    }

    /** Starts the server once, on a free port of 127.0.0.1, and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (base == null) {
            TransitServer server = new TransitServer(TransitData.load());
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "transit-server");
                thread.setDaemon(true);
                return thread;
            }));
            http.start();
            base = "http://127.0.0.1:" + http.getAddress().getPort();
        }
        return base;
    }

    /** An answer other than 200, with its status. */
    private static final class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/publicXMLFeed")) {
                legacyFeed(exchange, q);
                return;
            }
            // the app's own API: /o/ and registration take the app's fixed header, /v1/ a token
            if (path.startsWith("/v1/") && !issued(exchange.getRequestHeaders().getFirst("Authorization")))
                throw new Status(401, "Authorization is not a token this server gave");
            if (path.equals("/v1/transitMap/download/pdf")) {
                send(exchange, 200, "application/pdf", transitMap(required(q, "name")));
                return;
            }
            Object answer;
            switch (path) {
                case "/api/register/create": answer = register(body(exchange)); break;
                case "/o/city/getAll": answer = cities("true".equals(q.get("sortByPopular"))); break;
                case "/o/city/getRoutesByCity": answer = cityJson(city(required(q, "city")), true); break;
                case "/v1/transitData/getStops": answer = stops(q); break;
                case "/v1/transitData/getDirections": answer = directions(route(q.get("agency"), required(q, "route"))); break;
                case "/v1/transitData/getPath": answer = tripPath(q); break;
                case "/v1/transitData/getRoutePathByAgencies": answer = routePaths(q); break;
                case "/v1/transitData/getStop": answer = stop(q); break;
                case "/v1/transitData/getScheduledArrival": answer = scheduledArrivals(q); break;
                case "/v1/transitData/planTripV2": answer = planTrip(body(exchange)); break;
                case "/v1/transitData/getVehicleLocation": answer = vehicles(q); break;
                case "/v1/transitData/getPredictions": answer = predictions(q); break;
                case "/v1/transitData/getNearby": answer = nearby(q); break;
                case "/v1/transitData/getNearbyAgencyNames": answer = nearbyAgencies(q); break;
                case "/v1/transitData/searchAddress": answer = searchAddress(q); break;
                case "/v1/transitData/ReverseGeocode": answer = reverseGeocode(q); break;
                case "/v1/transitData/CalculateTripRemainingTime": answer = remainingTime(body(exchange)); break;
                case "/v1/transitAlert/getByRoutes": answer = alertsByRoutes(q); break;
                case "/v1/transitAlert/getV1": answer = alertsByAgency(required(q, "agency")); break;
                case "/v1/weather/get": answer = weather(q); break;
                default: throw new Status(404, "No endpoint " + path);
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Status status) {
            send(exchange, status.code, "application/json; charset=utf-8", gson.toJson(obj("error", status.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- HTTP and JSON helpers

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // every answer depends on the clock, so none may be cached
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query values, decoded; the app sends "null" for a missing value, which counts as none. */
    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null)
            return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!value.isEmpty() && !value.equals("null"))
                values.put(key, value);
        }
        return values;
    }

    private static String required(Map<String, String> q, String key) {
        String value = q.get(key);
        if (value == null)
            throw new Status(400, "Missing " + key);
        return value;
    }

    private static double number(Map<String, String> q, String key) {
        try {
            return Double.parseDouble(required(q, key));
        } catch (NumberFormatException e) {
            throw new Status(400, "Not a number: " + key);
        }
    }

    private static List<String> list(String value, String separator) {
        List<String> items = new ArrayList<>();
        if (value != null)
            for (String item : value.split(separator))
                if (!item.trim().isEmpty())
                    items.add(item.trim());
        return items;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST"))
            throw new Status(405, "POST only");
        try {
            return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Status(400, "The body is not a JSON object");
        }
    }

    /** A JSON object of key, value pairs; null values are left out. */
    private JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            if (keysAndValues[i + 1] != null)
                o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double[] point(JsonObject o) {
        if (o == null || !o.has("lat") || !o.has("lon"))
            throw new Status(400, "A place needs lat and lon");
        return new double[]{o.get("lat").getAsDouble(), o.get("lon").getAsDouble()};
    }

    private static JsonArray points(List<double[]> points) {
        JsonArray array = new JsonArray();
        for (double[] p : points) {
            JsonObject o = new JsonObject();
            o.addProperty("lat", p[0]);
            o.addProperty("lon", p[1]);
            array.add(o);
        }
        return array;
    }

    // ---- look-ups in the data

    private CityData city(String name) {
        for (CityData city : data.cities)
            if (city.name.equalsIgnoreCase(name) || city.weatherCity.equalsIgnoreCase(name))
                return city;
        throw new Status(404, "No city " + name);
    }

    /** The city whose centre is nearest to the point. */
    private CityData cityAt(double lat, double lon) {
        return data.cities.stream().min(Comparator.comparingDouble(c -> TransitData.distance(lat, lon, c.lat, c.lon))).get();
    }

    private List<AgencyData> agencies() {
        List<AgencyData> agencies = new ArrayList<>();
        for (CityData city : data.cities)
            agencies.addAll(city.agencies);
        return agencies;
    }

    private AgencyData agency(String name) {
        for (AgencyData agency : agencies())
            if (agency.name.equalsIgnoreCase(name))
                return agency;
        throw new Status(404, "No agency " + name);
    }

    /** A route by its short name, within the agency when one is given. */
    private RouteData route(String agency, String shortName) {
        for (AgencyData a : agencies())
            if (agency == null || a.name.equalsIgnoreCase(agency))
                for (RouteData route : a.routes)
                    if (route.route_short_name.equalsIgnoreCase(shortName))
                        return route;
        throw new Status(404, "No route " + shortName);
    }

    private Pattern pattern(RouteData route, int dir) {
        for (Pattern p : data.patterns)
            if (p.route == route && p.dir == dir)
                return p;
        throw new Status(404, "No direction " + dir + " of route " + route.route_short_name);
    }

    /** A stop by its id, else by its code, within the agency's city when an agency is given. */
    private StopData stop(String agency, String stopId, String stopCode) {
        for (CityData city : agency == null ? data.cities : List.of(agency(agency).city))
            for (StopData stop : city.stops)
                if (stop.id.equals(stopId) || stop.code.equals(stopId))
                    return stop;
        for (CityData city : agency == null ? data.cities : List.of(agency(agency).city))
            for (StopData stop : city.stops)
                if (stop.code.equals(stopCode))
                    return stop;
        throw new Status(404, "No stop " + stopId + " / " + stopCode);
    }

    /** The directions that riders board at the stop, of the agency (null: all) and route (null: all). */
    private List<Pattern> boardingAt(StopData stop, String agency, String route) {
        List<Pattern> patterns = new ArrayList<>();
        for (Pattern p : data.patterns)
            if (p.boards(stop) && (agency == null || p.agency().name.equalsIgnoreCase(agency))
                    && (route == null || p.route.route_short_name.equalsIgnoreCase(route)))
                patterns.add(p);
        return patterns;
    }

    private boolean issued(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") && tokens.contains(authorization.substring(7));
    }

    // ---- the model classes' JSON

    private JsonObject cityJson(CityData city, boolean withRoutes) {
        JsonArray agencies = new JsonArray();
        List<String> names = new ArrayList<>();
        for (AgencyData agency : city.agencies) {
            names.add(agency.name);
            agencies.add(agencyJson(agency, withRoutes));
        }
        return obj("name", city.name, "state", city.state, "country", city.country, "lat", city.lat, "lon", city.lon,
                "agencyNames", String.join(",", names), "weatherCity", city.weatherCity, "trip_planner", city.trip_planner,
                "agencies", agencies);
    }

    private JsonObject agencyJson(AgencyData agency, boolean withRoutes) {
        JsonObject o = obj("id", agency.id, "name", agency.name, "friendlyName", agency.friendlyName, "color", agency.color,
                "textColor", agency.textColor, "title", agency.title, "datasource", agency.datasource,
                "customTransitAlert", agency.customTransitAlert, "twitterId", agency.twitterId,
                "routeServiceAlert", agency.routeServiceAlert, "maps", agency.maps);
        if (withRoutes) {
            JsonArray routes = new JsonArray();
            for (RouteData route : agency.routes)
                routes.add(obj("id", route.id, "route_short_name", route.route_short_name, "route_long_name", route.route_long_name,
                        "route_color", route.route_color, "route_text_color", route.route_text_color, "route_type", route.route_type,
                        "routeBranch", route.route_short_name, "agency", agency.name, "agency_id", agency.id, "datasource", agency.datasource));
            o.add("routes", routes);
        }
        return o;
    }

    /** A stop, and when a direction is given, as riders of that direction of a route see it. */
    private JsonObject stopJson(StopData stop, Pattern p) {
        JsonObject o = obj("id", stop.city.stops.indexOf(stop) + 1, "stop_id", stop.id, "stop_code", stop.code,
                "stop_name", stop.name, "stop_lat", stop.lat, "stop_lon", stop.lon);
        if (p != null) {
            AgencyData agency = p.agency();
            obj("agency", agency.name, "agency_color", agency.color, "agency_text_color", agency.textColor,
                    "route", p.route.route_short_name, "routeTitle", p.route.route_long_name, "routeBranch", p.route.route_short_name,
                    "routeType", p.route.route_type, "route_color", p.route.route_color, "route_text_color", p.route.route_text_color,
                    "towards", p.headsign(), "fancyTowards", p.fancy(), "direction_id", p.dir, "dataSource", agency.datasource,
                    "routeSpecificPrediction", false).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        }
        return o;
    }

    /** "Red Line" for a subway line, "504 King" for a street route. */
    private static String routeName(RouteData route) {
        return route.route_type == 1 ? route.route_long_name : route.route_short_name + " " + route.route_long_name;
    }

    private JsonObject addressJson(AddressData address, CityData city) {
        return obj("id", city.addresses.indexOf(address) + 1, "type", 0, "title", address.title, "subTitle", address.subTitle,
                "lat", address.lat, "lon", address.lon);
    }

    private JsonObject alertJson(AlertData alert, int layout) {
        return obj("title", alert.title, "description", alert.description, "dateCreated", alert.dateCreated,
                "layout", layout, "affectedRoutes", alert.routes);
    }

    // ---- endpoints

    private JsonObject register(JsonObject request) {
        if (text(request, "deviceId") == null || text(request, "appName") == null)
            throw new Status(400, "A registration needs appName and deviceId");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return obj("token", token);
    }

    /** All cities; the popular order puts the cities with the most stops first. */
    private JsonArray cities(boolean byPopularity) {
        List<CityData> cities = new ArrayList<>(data.cities);
        cities.sort(byPopularity ? Comparator.comparingInt((CityData c) -> -c.stops.size()) : Comparator.comparing((CityData c) -> c.name));
        JsonArray array = new JsonArray();
        for (CityData city : cities)
            array.add(cityJson(city, false));
        return array;
    }

    /** The stops of one direction of a route in riding order, with the direction's path. */
    private JsonObject stops(Map<String, String> q) {
        RouteData route = route(q.get("agency"), required(q, "route"));
        int dir = q.containsKey("directionId") ? Integer.parseInt(q.get("directionId")) : 0;
        // without a direction id the towards text picks it; the URL may cut that text at a space
        if (!q.containsKey("directionId") && q.containsKey("direction") && route.headsigns.get(1).startsWith(q.get("direction")))
            dir = 1;
        Pattern p = pattern(route, dir);
        JsonArray stops = new JsonArray();
        for (StopData stop : p.stops)
            stops.add(stopJson(stop, p));
        JsonObject o = obj("stops", stops);
        if (!"false".equals(q.get("includePath")))
            o.add("path", points(p.path.points));
        return o;
    }

    private JsonArray directions(RouteData route) {
        JsonArray array = new JsonArray();
        for (int dir = 0; dir < 2; dir++) {
            Pattern p = pattern(route, dir);
            array.add(obj("direction_id", dir, "trip_head_sign", p.headsign(), "fancyTowards", p.fancy(), "branch", route.route_short_name));
        }
        return array;
    }

    /** The path of a trip's direction; trip ids are route_direction_date_time. */
    private JsonArray tripPath(Map<String, String> q) {
        RouteData route = route(q.get("agency"), required(q, "route"));
        String[] trip = required(q, "tripid").split("_");
        int dir = trip.length > 1 && trip[0].equalsIgnoreCase(route.route_short_name) && trip[1].equals("1") ? 1 : 0;
        return points(pattern(route, dir).path.points);
    }

    private JsonArray routePaths(Map<String, String> q) {
        List<String> types = list(q.get("routeTypes"), ",");
        JsonArray array = new JsonArray();
        for (String name : list(required(q, "agencies"), ","))
            for (RouteData route : agency(name).routes)
                if (types.isEmpty() || types.contains(String.valueOf(route.route_type)))
                    array.add(obj("agency", route.agency.name, "color", route.route_color, "path", points(List.of(route.path))));
        return array;
    }

    private JsonObject stop(Map<String, String> q) {
        StopData stop = stop(q.get("agency"), required(q, "stopId"), null);
        List<Pattern> patterns = boardingAt(stop, q.get("agency"), null);
        return stopJson(stop, patterns.isEmpty() ? null : patterns.get(0));
    }

    /**
     * The timetable of a route at a stop for one day, both directions, as HHmmss numbers of the
     * service day (past midnight counts on from 24). Day 0 is today, 1 to 7 Sunday to Saturday, as
     * the app's day picker numbers them.
     */
    private JsonArray scheduledArrivals(Map<String, String> q) {
        StopData stop = stop(q.get("agency"), q.get("stopId"), q.get("stopCode"));
        int day = q.containsKey("day") ? Integer.parseInt(q.get("day")) : 0;
        LocalDate date = LocalDate.now(stop.city.zone);
        if (day >= 1 && day <= 7)
            date = date.plusDays(Math.floorMod(day - 1 - date.getDayOfWeek().getValue() % 7, 7));
        List<int[]> times = new ArrayList<>();
        List<Pattern> patterns = boardingAt(stop, q.get("agency"), required(q, "route"));
        for (int n = 0; n < patterns.size(); n++) {
            Pattern p = patterns.get(n);
            for (Trip trip : p.trips(date)) {
                int minute = trip.startMinute + p.minutes[p.indexOf(stop)];
                times.add(new int[]{minute / 60 * 10000 + minute % 60 * 100, n});
            }
        }
        times.sort(Comparator.comparingInt(t -> t[0]));
        JsonArray array = new JsonArray();
        for (int[] t : times)
            array.add(obj("arrival_time", t[0], "branch", patterns.get(t[1]).route.route_short_name, "fancyTowards", patterns.get(t[1]).fancy()));
        return array;
    }

    /** Minutes to the next timetabled trips of each route and direction at a stop. */
    private JsonArray predictions(Map<String, String> q) {
        String agency = q.get("agency");
        StopData stop = stop(agency, q.get("stopId"), q.get("stopCode"));
        Instant now = Instant.now();
        String first = q.get("optionalRoute");
        List<JsonObject> rows = new ArrayList<>();
        for (Pattern p : boardingAt(stop, agency, q.get("route"))) {
            List<Trip> next = p.nextAt(p.indexOf(stop), now, PREDICTED_TRIPS);
            if (next.isEmpty())
                continue;
            List<Integer> minutes = new ArrayList<>(), crowds = new ArrayList<>();
            List<String> trips = new ArrayList<>(), vehicles = new ArrayList<>();
            for (Trip trip : next) {
                minutes.add((int) ((trip.at(p.indexOf(stop)) - now.toEpochMilli()) / 60000));
                trips.add(trip.id());
                vehicles.add(trip.vehicle());
                crowds.add(crowdLevel(trip));
            }
            RouteData route = p.route;
            AgencyData a = p.agency();
            rows.add(obj("route", route.route_short_name, "routeTitle", route.route_long_name, "branch", route.route_short_name,
                    "displayName", routeName(route),
                    "towards", p.headsign(), "fancyTowards", p.fancy(), "direction", p.dir, "route_type", route.route_type,
                    "route_color", route.route_color, "route_text_color", route.route_text_color, "agency", a.name,
                    "agency_friendly_name", a.friendlyName, "agency_color", a.color, "agency_text_color", a.textColor,
                    "layout", 1, "minutes", minutes, "trips", trips, "vehicle", vehicles, "crowdLevels", crowds,
                    "crowded", crowds.contains(0), "canTrackBuses", true, "serviceAlertExist", !alertsOf(a, List.of(route.route_short_name), false).isEmpty()));
        }
        // the route the rider came for first, then by the soonest arrival
        rows.sort(Comparator.comparing((JsonObject o) -> !o.get("route").getAsString().equalsIgnoreCase(first))
                .thenComparingInt(o -> o.getAsJsonArray("minutes").get(0).getAsInt()));
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    /** 0 crowded, 1 comfortable, 2 seats free: inbound morning and outbound evening rushes fill up. */
    private static int crowdLevel(Trip trip) {
        int hour = trip.startMinute / 60 % 24;
        boolean rush = trip.pattern.dir == 1 ? hour >= 7 && hour < 10 : hour >= 16 && hour < 19;
        if (rush)
            return 0;
        return hour >= 6 && hour < 21 ? 1 : 2;
    }

    /** The vehicles under way on a route, placed along its path from the timetable and the clock. */
    private JsonArray vehicles(Map<String, String> q) {
        RouteData route = route(q.get("agency"), required(q, "route"));
        List<String> trips = list(q.get("trips"), ",");
        String dir = q.get("directionId");
        JsonArray array = new JsonArray();
        long now = Instant.now().toEpochMilli();
        long reported = now - now % (REPORT_SECONDS * 1000L);
        for (int d = 0; d < 2; d++) {
            if (dir != null && !dir.equals(String.valueOf(d)))
                continue;
            for (Trip trip : pattern(route, d).running(Instant.ofEpochMilli(reported))) {
                if (!trips.isEmpty() && !trips.contains(trip.id()))
                    continue;
                double[] at = trip.position(reported);
                array.add(obj("id", trip.vehicle(), "lat", at[0], "lon", at[1], "secSinceReport", String.valueOf((now - reported) / 1000),
                        "heading", String.valueOf(Math.round(at[2])), "predictable", "true", "layout", 0));
            }
        }
        return array;
    }

    /** The stops within the radius, nearest first: one row per route direction, or per stop. */
    private JsonArray nearby(Map<String, String> q) {
        double lat = number(q, "lat"), lon = number(q, "lon");
        double radius = q.containsKey("radius") ? number(q, "radius") : 5000;
        boolean byStop = "true".equals(q.get("groupByStop"));
        List<String> agencies = list(q.get("agency"), ",");
        List<StopData> stops = new ArrayList<>();
        for (CityData city : data.cities)
            for (StopData stop : city.stops)
                if (TransitData.distance(lat, lon, stop.lat, stop.lon) <= radius)
                    stops.add(stop);
        stops.sort(Comparator.comparingDouble(s -> TransitData.distance(lat, lon, s.lat, s.lon)));
        JsonArray array = new JsonArray();
        for (StopData stop : stops)
            for (Pattern p : boardingAt(stop, null, null)) {
                if (!agencies.isEmpty() && agencies.stream().noneMatch(a -> a.equalsIgnoreCase(p.agency().name)))
                    continue;
                array.add(stopJson(stop, p));
                if (byStop)
                    break;
            }
        return array;
    }

    /** The agencies with a stop within 5 km, nearest first. */
    private JsonArray nearbyAgencies(Map<String, String> q) {
        double lat = number(q, "lat"), lon = number(q, "lon");
        Map<AgencyData, Double> nearest = new HashMap<>();
        for (Pattern p : data.patterns)
            for (StopData stop : p.stops) {
                double d = TransitData.distance(lat, lon, stop.lat, stop.lon);
                if (d <= 5000)
                    nearest.merge(p.agency(), d, Math::min);
            }
        List<AgencyData> agencies = new ArrayList<>(nearest.keySet());
        agencies.sort(Comparator.comparingDouble(nearest::get));
        JsonArray array = new JsonArray();
        for (AgencyData a : agencies)
            array.add(obj("name", a.name, "friendlyName", a.friendlyName, "title", a.title, "color", a.color, "textColor", a.textColor));
        return array;
    }

    /** The addresses holding every word of the query, nearest to the given point first. */
    private JsonArray searchAddress(Map<String, String> q) {
        double lat = number(q, "lat"), lon = number(q, "lon");
        List<String> words = list(required(q, "query").toLowerCase(Locale.ROOT), "[\\s,]+");
        List<JsonObject> found = new ArrayList<>();
        for (CityData city : data.cities)
            for (AddressData address : city.addresses) {
                String text = (address.title + " " + address.subTitle).toLowerCase(Locale.ROOT);
                if (words.stream().allMatch(text::contains))
                    found.add(addressJson(address, city));
            }
        found.sort(Comparator.comparingDouble(o -> TransitData.distance(lat, lon, o.get("lat").getAsDouble(), o.get("lon").getAsDouble())));
        JsonArray array = new JsonArray();
        found.forEach(array::add);
        return array;
    }

    private JsonObject reverseGeocode(Map<String, String> q) {
        double lat = number(q, "lat"), lon = number(q, "lon");
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (CityData city : data.cities)
            for (AddressData address : city.addresses) {
                double d = TransitData.distance(lat, lon, address.lat, address.lon);
                if (d < best) {
                    best = d;
                    nearest = addressJson(address, city);
                }
            }
        return nearest;
    }

    /** The map file an agency lists, from the server's resources. */
    private byte[] transitMap(String name) throws IOException {
        for (AgencyData agency : agencies())
            for (MapData map : agency.maps)
                if (map.name.equals(name))
                    try (InputStream in = TransitServer.class.getResourceAsStream("/server/" + name)) {
                        return in.readAllBytes();
                    }
        throw new Status(404, "No map " + name);
    }

    /** The city's weather now: its day temperature swings with the local hour, warmest at 15:00. */
    private JsonObject weather(Map<String, String> q) {
        CityData city = q.containsKey("city") ? city(q.get("city")) : cityAt(number(q, "lat"), number(q, "lon"));
        ZonedDateTime now = ZonedDateTime.now(city.zone);
        double hour = now.getHour() + now.getMinute() / 60.0;
        double celsius = city.weather.celsius + city.weather.swing * Math.cos((hour - 15) / 24 * 2 * Math.PI);
        return obj("cityName", city.weatherCity, "celsius", String.valueOf(Math.round(celsius)),
                "fahrenheit", String.valueOf(Math.round(celsius * 9 / 5 + 32)), "windSpeed", city.weather.windSpeed,
                "weatherCondition", city.weather.condition);
    }

    private List<AlertData> alertsOf(AgencyData agency, List<String> routes, boolean agencyWide) {
        List<AlertData> alerts = new ArrayList<>();
        for (AlertData alert : agency.city.alerts)
            if (alert.agency.equalsIgnoreCase(agency.name) && ((agencyWide && alert.routes.isEmpty())
                    || alert.routes.stream().anyMatch(r -> routes.stream().anyMatch(r::equalsIgnoreCase))))
                alerts.add(alert);
        return alerts;
    }

    /** The alerts of the given routes (";" list) of an agency, and the agency's own. */
    private JsonArray alertsByRoutes(Map<String, String> q) {
        AgencyData agency = agency(required(q, "agency"));
        List<String> routes = list(q.get("routes"), ";");
        if (routes.isEmpty())
            for (RouteData route : agency.routes)
                routes.add(route.route_short_name);
        JsonArray array = new JsonArray();
        for (AlertData alert : alertsOf(agency, routes, true))
            array.add(alertJson(alert, 0));
        return array;
    }

    /** An agency's alerts (or one route's), under a section title per route. */
    private JsonArray alertsByAgency(String name) {
        List<AgencyData> agencies = new ArrayList<>();
        RouteData only = null;
        for (AgencyData a : agencies())
            if (a.name.equalsIgnoreCase(name))
                agencies.add(a);
        if (agencies.isEmpty()) {
            only = route(null, name);
            agencies.add(only.agency);
        }
        JsonArray array = new JsonArray();
        for (AgencyData agency : agencies) {
            List<AlertData> general = only == null ? alertsOf(agency, List.of(), true) : List.of();
            if (!general.isEmpty()) {
                array.add(obj("title", agency.friendlyName, "layout", 2));
                general.forEach(alert -> array.add(alertJson(alert, 0)));
            }
            for (RouteData route : agency.routes) {
                if (only != null && route != only)
                    continue;
                List<AlertData> alerts = alertsOf(agency, List.of(route.route_short_name), false);
                if (!alerts.isEmpty()) {
                    array.add(obj("title", routeName(route), "layout", 2));
                    alerts.forEach(alert -> array.add(alertJson(alert, 0)));
                }
            }
        }
        return array;
    }

    // ---- trip planner

    /**
     * Itineraries that walk to a stop near the origin, ride one route to a stop near the
     * destination and walk on, soonest first; a walk alone when no route serves both ends.
     */
    private JsonObject planTrip(JsonObject request) {
        double[] from = point(request.getAsJsonObject("from")), to = point(request.getAsJsonObject("to"));
        CityData city = cityAt(from[0], from[1]);
        boolean arriveBy = request.has("arriveBy") && request.get("arriveBy").getAsBoolean();
        double speed = request.has("slowWalker") && request.get("slowWalker").getAsBoolean() ? 0.9 : 1.3;
        Instant when = requestTime(text(request, "date"), text(request, "time"), city);
        Set<String> bannedAgencies = new LinkedHashSet<>(), bannedTypes = new LinkedHashSet<>();
        if (request.has("bannedAgencies"))
            request.getAsJsonArray("bannedAgencies").forEach(e -> bannedAgencies.add(e.getAsString().toLowerCase(Locale.ROOT)));
        if (request.has("bannedRouteTypes"))
            request.getAsJsonArray("bannedRouteTypes").forEach(e -> bannedTypes.add(e.getAsString()));

        List<JsonObject> itineraries = new ArrayList<>();
        for (Pattern p : data.patterns) {
            if (bannedAgencies.contains(p.agency().name.toLowerCase(Locale.ROOT)) || bannedTypes.contains(String.valueOf(p.route.route_type)))
                continue;
            // the boarding and alighting stops that walk the least, boarding before alighting
            int board = -1, alight = -1;
            double least = Double.MAX_VALUE;
            for (int i = 0; i < p.stops.size(); i++)
                for (int j = i + 1; j < p.stops.size(); j++) {
                    double walkIn = TransitData.distance(from, at(p.stops.get(i))), walkOut = TransitData.distance(at(p.stops.get(j)), to);
                    if (walkIn <= MAX_WALK && walkOut <= MAX_WALK && walkIn + walkOut < least) {
                        least = walkIn + walkOut;
                        board = i;
                        alight = j;
                    }
                }
            if (board < 0)
                continue;
            long walkIn = Math.round(TransitData.distance(from, at(p.stops.get(board))) / speed) * 1000;
            long walkOut = Math.round(TransitData.distance(at(p.stops.get(alight)), to) / speed) * 1000;
            List<Trip> trips = p.tripsAround(when);
            if (arriveBy)
                Collections.reverse(trips);
            int taken = 0;
            for (Trip trip : trips) {
                boolean fits = arriveBy ? trip.at(alight) + walkOut <= when.toEpochMilli() : trip.at(board) - walkIn >= when.toEpochMilli();
                if (fits && taken++ < PREDICTED_TRIPS)
                    itineraries.add(rideItinerary(trip, board, alight, from, to, walkIn, walkOut, speed, city));
            }
        }
        if (arriveBy)
            itineraries.sort(Comparator.comparingLong((JsonObject o) -> -o.get("startTime").getAsLong()));
        else
            itineraries.sort(Comparator.comparingLong((JsonObject o) -> o.get("endTime").getAsLong()));
        if (itineraries.size() > PREDICTED_TRIPS)
            itineraries = itineraries.subList(0, PREDICTED_TRIPS);
        if (itineraries.isEmpty()) {
            long walk = Math.round(TransitData.distance(from, to) / speed) * 1000;
            long start = arriveBy ? when.toEpochMilli() - walk : when.toEpochMilli();
            JsonObject leg = walkLeg(place("Origin", from, null, start), place("Destination", to, start + walk, null), start, start + walk);
            itineraries.add(itinerary(List.of(leg), start, start + walk, walk, 0, TransitData.distance(from, to)));
        }
        JsonArray array = new JsonArray();
        itineraries.forEach(array::add);
        return obj("plan", obj("itineraries", array));
    }

    private static double[] at(StopData stop) {
        return new double[]{stop.lat, stop.lon};
    }

    /** The request's local date ("yyyy-MM-dd") and time ("hh:mm aa"), else now. */
    private static Instant requestTime(String date, String time, CityData city) {
        try {
            LocalTime clock = LocalTime.parse(time.toUpperCase(Locale.US), DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
            return LocalDate.parse(date).atTime(clock).atZone(city.zone).toInstant();
        } catch (RuntimeException e) {
            return Instant.now();
        }
    }

    private JsonObject rideItinerary(Trip trip, int board, int alight, double[] from, double[] to, long walkIn, long walkOut,
                                     double speed, CityData city) {
        Pattern p = trip.pattern;
        StopData on = p.stops.get(board), off = p.stops.get(alight);
        long depart = trip.at(board), arrive = trip.at(alight);
        long start = depart - walkIn, end = arrive + walkOut;
        List<JsonObject> legs = new ArrayList<>();
        legs.add(walkLeg(place("Origin", from, null, start), stopPlace(on, start + walkIn, depart), start, start + walkIn));

        JsonArray intermediate = new JsonArray();
        for (int k = board + 1; k < alight; k++)
            intermediate.add(stopPlace(p.stops.get(k), trip.at(k), trip.at(k)));
        List<double[]> geometry = p.path.between(p.along[board], p.along[alight]);
        RouteData route = p.route;
        String[] modes = {"TRAM", "SUBWAY", "RAIL", "BUS"};
        legs.add(obj("mode", route.route_type < modes.length ? modes[route.route_type] : "TRANSIT", "transitLeg", true,
                "agencyId", route.agency.name, "agencyName", route.agency.friendlyName, "agencyTimezone", city.timeZone,
                "route", route.route_short_name, "routeShortName", route.route_short_name, "routeLongName", route.route_long_name,
                "routeId", String.valueOf(route.id), "routeBranch", route.route_short_name, "routeColor", route.route_color,
                "routeTextColor", route.route_text_color, "routeType", route.route_type, "headsign", p.headsign(),
                "fancyHeadsign", p.fancy(), "direction", p.dir, "tripId", trip.id(),
                "serviceDate", trip.day.format(DateTimeFormatter.BASIC_ISO_DATE), "startTime", depart, "endTime", arrive,
                "duration", (int) ((arrive - depart) / 1000), "distance", (float) (p.along[alight] - p.along[board]),
                "from", stopPlace(on, depart, depart), "to", stopPlace(off, arrive, arrive), "intermediateStops", intermediate,
                "legGeometry", obj("points", TransitData.encode(geometry), "length", geometry.size())));
        legs.add(walkLeg(stopPlace(off, arrive, arrive), place("Destination", to, end, null), arrive, end));
        double walked = (walkIn + walkOut) / 1000.0 * speed;
        return itinerary(legs, start, end, walkIn + walkOut, arrive - depart, walked);
    }

    private JsonObject itinerary(List<JsonObject> legs, long start, long end, long walkMs, long transitMs, double walkDistance) {
        JsonArray array = new JsonArray();
        legs.forEach(array::add);
        return obj("duration", (int) ((end - start) / 1000), "startTime", start, "endTime", end,
                "walkTime", (int) (walkMs / 1000), "transitTime", (int) (transitMs / 1000),
                "waitingTime", (int) ((end - start - walkMs - transitMs) / 1000), "walkDistance", (float) walkDistance,
                "transfers", 0, "legs", array);
    }

    private JsonObject walkLeg(JsonObject from, JsonObject to, long start, long end) {
        List<double[]> line = List.of(point(from), point(to));
        int seconds = (int) ((end - start) / 1000);
        return obj("mode", "WALK", "transitLeg", false, "startTime", start, "endTime", end, "duration", seconds,
                "walkTime", seconds, "distance", (float) TransitData.distance(line.get(0), line.get(1)),
                "from", from, "to", to, "legGeometry", obj("points", TransitData.encode(line), "length", 2));
    }

    private JsonObject place(String name, double[] at, Long arrival, Long departure) {
        return obj("name", name, "lat", at[0], "lon", at[1], "arrival", arrival, "departure", departure, "vertexType", "NORMAL");
    }

    private JsonObject stopPlace(StopData stop, long arrival, long departure) {
        return obj("name", stop.name, "lat", stop.lat, "lon", stop.lon, "stopId", stop.id, "stopCode", stop.code,
                "stopIdSanitized", stop.id, "arrival", arrival, "departure", departure, "vertexType", "TRANSIT");
    }

    /**
     * Where the rider is on a planned itinerary (the leg whose geometry passes nearest) and when
     * they arrive: the rest of that leg at its planned pace, then the plan's later legs and waits.
     */
    private JsonObject remainingTime(JsonObject request) {
        JsonObject itinerary = request.getAsJsonObject("itinerary");
        if (itinerary == null || !itinerary.has("legs") || itinerary.getAsJsonArray("legs").size() == 0)
            throw new Status(400, "An itinerary with legs is needed");
        double[] rider = point(request);
        JsonArray legs = itinerary.getAsJsonArray("legs");
        long planEnd = itinerary.has("endTime") ? itinerary.get("endTime").getAsLong()
                : legs.get(legs.size() - 1).getAsJsonObject().get("endTime").getAsLong();
        JsonObject nearestLeg = null;
        double nearest = Double.MAX_VALUE, fraction = 0;
        for (JsonElement e : legs) {
            JsonObject leg = e.getAsJsonObject();
            if (!leg.has("legGeometry") || text(leg.getAsJsonObject("legGeometry"), "points") == null)
                continue;
            Path path = new Path(TransitData.decode(text(leg.getAsJsonObject("legGeometry"), "points")));
            if (path.points.isEmpty())
                continue;
            double along = path.locate(rider[0], rider[1]);
            double[] there = path.at(along);
            double d = TransitData.distance(rider[0], rider[1], there[0], there[1]);
            if (d < nearest) {
                nearest = d;
                nearestLeg = leg;
                fraction = path.length() == 0 ? 1 : along / path.length();
            }
        }
        if (nearestLeg == null)
            throw new Status(400, "The legs have no geometry");
        long legStart = nearestLeg.get("startTime").getAsLong(), legEnd = nearestLeg.get("endTime").getAsLong();
        long arrival = Instant.now().toEpochMilli() + Math.round((1 - fraction) * (legEnd - legStart)) + (planEnd - legEnd);
        boolean inTransit = nearestLeg.has("transitLeg") && nearestLeg.get("transitLeg").getAsBoolean() && nearest <= 100;
        CityData city = cityAt(rider[0], rider[1]);
        return obj("arriveBy", DateTimeFormatter.ofPattern("h:mm a", Locale.US).format(Instant.ofEpochMilli(arrival).atZone(city.zone)),
                "inTransit", inTransit);
    }

    // ---- the legacy XML feed

    /** command=predictions and command=vehicleLocations, gzipped when the client accepts it. */
    private void legacyFeed(HttpExchange exchange, Map<String, String> q) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<body copyright=\"Sample data of the transit server replacement\">\n");
        try {
            AgencyData agency = agency(required(q, "a"));
            String command = required(q, "command");
            if (command.equals("predictions"))
                xmlPredictions(xml, agency, q);
            else if (command.equals("vehicleLocations"))
                xmlVehicles(xml, agency, q);
            else
                throw new Status(400, "Command " + command + " is not known");
        } catch (Status status) {
            xml.append("<Error shouldRetry=\"false\">").append(escape(status.getMessage())).append("</Error>\n");
        }
        xml.append("</body>\n");
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accepted != null && accepted.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(exchange, 200, "text/xml; charset=utf-8", body);
    }

    /** By stop code (stopId=, route r= optional) or by stop tag and route (s= and r=). */
    private void xmlPredictions(StringBuilder xml, AgencyData agency, Map<String, String> q) {
        StopData stop = q.containsKey("stopId") ? stop(agency.name, null, q.get("stopId")) : stop(agency.name, required(q, "s"), null);
        Instant now = Instant.now();
        Set<RouteData> routes = new LinkedHashSet<>();
        for (Pattern p : boardingAt(stop, agency.name, q.get("r")))
            routes.add(p.route);
        for (RouteData route : routes) {
            xml.append("<predictions agencyTitle=\"").append(escape(agency.title)).append("\" routeTitle=\"")
                    .append(escape(route.route_short_name + "-" + route.route_long_name)).append("\" routeTag=\"").append(route.route_short_name)
                    .append("\" stopTitle=\"").append(escape(stop.name)).append("\" stopTag=\"").append(stop.id).append("\">\n");
            for (Pattern d : boardingAt(stop, agency.name, route.route_short_name)) {
                List<Trip> next = d.nextAt(d.indexOf(stop), now, PREDICTED_TRIPS);
                if (next.isEmpty())
                    continue;
                xml.append("  <direction title=\"").append(escape(d.headsign())).append("\">\n");
                for (Trip trip : next) {
                    long seconds = (trip.at(d.indexOf(stop)) - now.toEpochMilli()) / 1000;
                    xml.append("    <prediction epochTime=\"").append(trip.at(d.indexOf(stop))).append("\" seconds=\"").append(seconds)
                            .append("\" minutes=\"").append(seconds / 60).append("\" isDeparture=\"false\" branch=\"").append(route.route_short_name)
                            .append("\" dirTag=\"").append(d.dirTag()).append("\" vehicle=\"").append(trip.vehicle())
                            .append("\" block=\"").append(trip.vehicle()).append("\" tripTag=\"").append(trip.id()).append("\" />\n");
                }
                xml.append("  </direction>\n");
            }
            xml.append("</predictions>\n");
        }
    }

    private void xmlVehicles(StringBuilder xml, AgencyData agency, Map<String, String> q) {
        long now = Instant.now().toEpochMilli();
        long reported = now - now % (REPORT_SECONDS * 1000L);
        for (RouteData route : agency.routes) {
            if (q.containsKey("r") && !route.route_short_name.equalsIgnoreCase(q.get("r")))
                continue;
            for (int dir = 0; dir < 2; dir++) {
                Pattern p = pattern(route, dir);
                for (Trip trip : p.running(Instant.ofEpochMilli(reported))) {
                    double[] at = trip.position(reported);
                    xml.append("<vehicle id=\"").append(trip.vehicle()).append("\" routeTag=\"").append(route.route_short_name)
                            .append("\" dirTag=\"").append(p.dirTag()).append("\" lat=\"").append(String.format(Locale.US, "%.6f", at[0]))
                            .append("\" lon=\"").append(String.format(Locale.US, "%.6f", at[1])).append("\" secsSinceReport=\"")
                            .append((now - reported) / 1000).append("\" predictable=\"true\" heading=\"").append(Math.round(at[2])).append("\" />\n");
                }
            }
        }
        xml.append("<lastTime time=\"").append(reported).append("\" />\n");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
