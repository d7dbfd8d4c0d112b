/*
 * Part of the transit server replacement (a stand-in for the app's own server, which cannot be
 * had): the sample data of server/transit.json and what is computed from it alone, namely the
 * trips of each route from its first and last times and headways, where a trip is at a given
 * moment, distances and the encoded polylines of the trip planner.
 */
package server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class TransitData {
    static final double EARTH_RADIUS = 6371000;

    String about;
    List<CityData> cities;
    /** Both directions of every route. */
    final transient List<Pattern> patterns = new ArrayList<>();

    static TransitData load() {
        try (InputStream in = TransitData.class.getResourceAsStream("/server/transit.json")) {
            TransitData data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), TransitData.class);
            for (CityData city : data.cities) {
                city.zone = ZoneId.of(city.timeZone);
                for (StopData stop : city.stops)
                    stop.city = city;
                for (AgencyData agency : city.agencies) {
                    agency.city = city;
                    for (RouteData route : agency.routes) {
                        route.agency = agency;
                        data.patterns.add(new Pattern(route, 0));
                        data.patterns.add(new Pattern(route, 1));
                    }
                }
            }
            return data;
        } catch (Exception e) {
            throw new IllegalStateException("server/transit.json cannot be read", e);
        }
    }

    static final class CityData {
        String name, state, country, weatherCity, timeZone;
        double lat, lon;
        boolean trip_planner;
        WeatherData weather;
        List<AgencyData> agencies;
        List<StopData> stops;
        List<AddressData> addresses;
        List<AlertData> alerts;
        transient ZoneId zone;

        StopData stop(String id) {
            for (StopData stop : stops)
                if (stop.id.equals(id))
                    return stop;
            throw new IllegalStateException("No stop " + id);
        }
    }

    static final class WeatherData {
        double celsius, swing;
        String windSpeed, condition;
    }

    static final class AgencyData {
        int id, datasource, customTransitAlert;
        String name, friendlyName, color, textColor, title, twitterId;
        boolean routeServiceAlert;
        List<MapData> maps;
        List<RouteData> routes;
        transient CityData city;
    }

    static final class MapData {
        String name, title;
    }

    static final class RouteData {
        int id, route_type;
        String route_short_name, route_long_name, route_color, route_text_color, first, last;
        List<String> headsigns, fancy, stops;
        int[] minutes, every;
        double[][] path;
        transient AgencyData agency;
    }

    static final class StopData {
        String id, code, name;
        double lat, lon;
        transient CityData city;
    }

    static final class AddressData {
        String title, subTitle;
        double lat, lon;
    }

    static final class AlertData {
        String agency, title, description, dateCreated;
        List<String> routes;
    }

    /** One direction of a route: its stops in riding order, running times and path. */
    static final class Pattern {
        final RouteData route;
        final int dir;
        final List<StopData> stops = new ArrayList<>();
        final int[] minutes;
        final Path path;
        /** Each stop's distance along the path in metres. */
        final double[] along;

        Pattern(RouteData route, int dir) {
            this.route = route;
            this.dir = dir;
            int n = route.stops.size(), total = route.minutes[n - 1];
            minutes = new int[n];
            List<double[]> points = new ArrayList<>(List.of(route.path));
            for (int k = 0; k < n; k++) {
                int source = dir == 0 ? k : n - 1 - k;
                stops.add(route.agency.city.stop(route.stops.get(source)));
                minutes[k] = dir == 0 ? route.minutes[source] : total - route.minutes[source];
            }
            if (dir == 1)
                Collections.reverse(points);
            path = new Path(points);
            along = new double[n];
            for (int k = 0; k < n; k++)
                along[k] = path.locate(stops.get(k).lat, stops.get(k).lon);
        }

        AgencyData agency() {
            return route.agency;
        }

        String headsign() {
            return route.headsigns.get(dir);
        }

        String fancy() {
            return route.fancy.get(dir);
        }

        /** The legacy feed's direction tag; it carries the direction as "_0_" or "_1_". */
        String dirTag() {
            return route.route_short_name + "_" + dir + "_" + route.route_short_name;
        }

        /** The index of the stop in riding order, or -1. */
        int indexOf(StopData stop) {
            return stops.indexOf(stop);
        }

        /** Whether riders can board here: every stop but the last one of the direction. */
        boolean boards(StopData stop) {
            int k = indexOf(stop);
            return k >= 0 && k < stops.size() - 1;
        }

        /** The trips of one service day: first to last every so many minutes for that weekday. */
        List<Trip> trips(LocalDate day) {
            DayOfWeek weekday = day.getDayOfWeek();
            int every = route.every[weekday == DayOfWeek.SATURDAY ? 1 : weekday == DayOfWeek.SUNDAY ? 2 : 0];
            long midnight = day.atStartOfDay(route.agency.city.zone).toInstant().toEpochMilli();
            List<Trip> trips = new ArrayList<>();
            int index = 0;
            for (int m = minuteOfDay(route.first); m <= minuteOfDay(route.last); m += every)
                trips.add(new Trip(this, day, m, index++, midnight + m * 60000L));
            return trips;
        }

        /** The trips of the service days before, of and after the local date of t, by start. */
        List<Trip> tripsAround(Instant t) {
            LocalDate today = t.atZone(route.agency.city.zone).toLocalDate();
            List<Trip> trips = new ArrayList<>();
            for (int d = -1; d <= 1; d++)
                trips.addAll(trips(today.plusDays(d)));
            trips.sort(Comparator.comparingLong(trip -> trip.startMs));
            return trips;
        }

        /** The next count trips that reach stop index k at or after t, soonest first. */
        List<Trip> nextAt(int k, Instant t, int count) {
            List<Trip> next = new ArrayList<>();
            for (Trip trip : tripsAround(t))
                if (trip.at(k) >= t.toEpochMilli() && next.size() < count)
                    next.add(trip);
            return next;
        }

        /** The trips under way at t. */
        List<Trip> running(Instant t) {
            List<Trip> running = new ArrayList<>();
            for (Trip trip : tripsAround(t))
                if (trip.startMs <= t.toEpochMilli() && t.toEpochMilli() < trip.at(stops.size() - 1))
                    running.add(trip);
            return running;
        }

        static int minuteOfDay(String hhmm) {
            String[] parts = hhmm.split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        }
    }

    /** One run of a pattern, leaving its first stop at startMs. */
    static final class Trip {
        final Pattern pattern;
        final LocalDate day;
        final int startMinute, index;
        final long startMs;

        Trip(Pattern pattern, LocalDate day, int startMinute, int index, long startMs) {
            this.pattern = pattern;
            this.day = day;
            this.startMinute = startMinute;
            this.index = index;
            this.startMs = startMs;
        }

        /** When the trip reaches stop index k. */
        long at(int k) {
            return startMs + pattern.minutes[k] * 60000L;
        }

        String id() {
            return pattern.route.route_short_name + "_" + pattern.dir + "_" + day.format(DateTimeFormatter.BASIC_ISO_DATE)
                    + "_" + String.format("%02d%02d", startMinute / 60, startMinute % 60);
        }

        /** The vehicle running the trip: the route, the direction and the trip's place in the day. */
        String vehicle() {
            return String.valueOf(pattern.route.id * 1000 + pattern.dir * 100 + index % 100);
        }

        /** Where the trip is at t: {lat, lon, heading}, between the stops it runs between then. */
        double[] position(long t) {
            double minute = (t - startMs) / 60000.0;
            int[] m = pattern.minutes;
            int k = 0;
            while (k < m.length - 2 && minute >= m[k + 1])
                k++;
            double f = Math.max(0, Math.min(1, (minute - m[k]) / (double) (m[k + 1] - m[k])));
            return pattern.path.at(pattern.along[k] + f * (pattern.along[k + 1] - pattern.along[k]));
        }
    }

    /** A polyline with the distance along it of each point. */
    static final class Path {
        final List<double[]> points;
        final double[] cumulative;

        Path(List<double[]> points) {
            this.points = points;
            cumulative = new double[points.size()];
            for (int i = 1; i < points.size(); i++)
                cumulative[i] = cumulative[i - 1] + distance(points.get(i - 1), points.get(i));
        }

        double length() {
            return cumulative[cumulative.length - 1];
        }

        /** The distance along the path of the path's point nearest to lat, lon. */
        double locate(double lat, double lon) {
            double best = Double.MAX_VALUE, along = 0;
            for (int i = 0; i + 1 < points.size(); i++) {
                double[] a = points.get(i), b = points.get(i + 1);
                // a flat projection is exact enough over one segment of a city route
                double scale = Math.cos(Math.toRadians(a[0]));
                double bx = (b[1] - a[1]) * scale, by = b[0] - a[0];
                double px = (lon - a[1]) * scale, py = lat - a[0];
                double len2 = bx * bx + by * by;
                double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len2));
                double dx = px - t * bx, dy = py - t * by, d = dx * dx + dy * dy;
                if (d < best) {
                    best = d;
                    along = cumulative[i] + t * (cumulative[i + 1] - cumulative[i]);
                }
            }
            return along;
        }

        /** The point at a distance along the path: {lat, lon, heading in degrees}. */
        double[] at(double along) {
            int i = 0;
            while (i < points.size() - 2 && along > cumulative[i + 1])
                i++;
            if (points.size() == 1)
                return new double[]{points.get(0)[0], points.get(0)[1], 0};
            double[] a = points.get(i), b = points.get(i + 1);
            double span = cumulative[i + 1] - cumulative[i];
            double f = span == 0 ? 0 : Math.max(0, Math.min(1, (along - cumulative[i]) / span));
            return new double[]{a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1]), bearing(a, b)};
        }

        /** The part of the path between two distances along it. */
        List<double[]> between(double from, double to) {
            List<double[]> part = new ArrayList<>();
            part.add(at(from));
            for (int i = 0; i < points.size(); i++)
                if (cumulative[i] > from && cumulative[i] < to)
                    part.add(points.get(i));
            part.add(at(to));
            return part;
        }
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    static double distance(double[] a, double[] b) {
        return distance(a[0], a[1], b[0], b[1]);
    }

    /** Compass bearing from a to b in degrees, 0 to 359. */
    static double bearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]), dLon = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Encoded polyline (five decimals, zig-zag, five-bit chunks), as map clients decode it. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lon - lastLon, out);
            lastLat = lat;
            lastLon = lon;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    static List<double[]> decode(String encoded) {
        List<double[]> points = new ArrayList<>();
        int i = 0;
        long lat = 0, lon = 0;
        while (i < encoded.length()) {
            long[] value = new long[2];
            for (int c = 0; c < 2; c++) {
                long result = 0;
                int shift = 0, b;
                do {
                    b = encoded.charAt(i++) - 63;
                    result |= (long) (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[c] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            lat += value[0];
            lon += value[1];
            points.add(new double[]{lat / 1e5, lon / 1e5});
        }
        return points;
    }
}
