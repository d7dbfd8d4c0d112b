/*
 * Wraps the transit backend's HTTP endpoints for an Android app. Most public methods build a URL
 * or JSON body, choose the Gson response type with a TypeToken, attach headers from buildHeaders,
 * set a Volley tag and retry policy, and enqueue the request on the shared VolleySingleton queue,
 * so results reach the caller only through its listeners. Several responses are post-processed
 * first, for example by wrapping rows in CommonModel or filling derived fields. Predictions and
 * vehicle positions for some stops first query an XML feed at AuthStore.legacyUrl and parse it
 * with XmlPullParser, then fall back to the JSON API when that feed fails or yields nothing. The
 * only instance state is the Context used to reach the queue; tokens and base URLs are read from
 * static config on each call.
 */
package com.mellavio.transitprediction.Server;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellavio.transitprediction.Database.Model.Agency;
import com.mellavio.transitprediction.Database.Model.Alert;
import com.mellavio.transitprediction.Database.Model.City;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Direction;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Shape;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Database.Model.StopAndPath;
import com.mellavio.transitprediction.Model.AgencyLite;
import com.mellavio.transitprediction.Model.CalculateTripRemainingTimeResponse;
import com.mellavio.transitprediction.Model.Prediction;
import com.mellavio.transitprediction.Model.Register;
import com.mellavio.transitprediction.Model.RegisterResponse;
import com.mellavio.transitprediction.Model.Request.CalculateTripRemainingTimeRequest;
import com.mellavio.transitprediction.Model.Request.GetRoutePathByAgenciesRequest;
import com.mellavio.transitprediction.Model.Request.TripPlanRequest;
import com.mellavio.transitprediction.Model.RoutePath;
import com.mellavio.transitprediction.Model.SavedAddress;
import com.mellavio.transitprediction.Model.ScheduledArrival;
import com.mellavio.transitprediction.Model.Vehicle;
import com.mellavio.transitprediction.Model.Weather;
import com.mellavio.transitprediction.TripPlanner.Model.TripResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mellavio.myttc.old.Util.NetworkConfig;

import util.AuthStore;
import util.DateAdapter;
import util.TimeAgo;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransitApi {

    /**
     * Used only to reach VolleySingleton's queue; nothing else is kept between calls.
     */
    private final Context context;

    public TransitApi(Context context) {
        this.context = context;
    }

    /**
     * Reads AuthStore.authToken on every call, so a token stored later applies to requests built
     * afterwards. downloadPdf uses this map on its own, so that request carries no Content-Type
     * header.
     */
    private Map buildAuthHeaders() {
        Map headers = new HashMap<>();
        headers.put("Authorization", AuthStore.authToken);
        return headers;
    }

    /**
     * With useAuth true the stored token goes out as Authorization; with false a fixed AuthToken
     * header is sent instead, as the /o/ city calls and registerUser do. Both variants declare a
     * UTF-8 JSON body, GET requests included.
     */
    private Map buildHeaders(boolean useAuth) {
        Map headers = new HashMap<>();
        if (useAuth) {
            headers.putAll(buildAuthHeaders());
        } else {
            headers.put("AuthToken", "YOUR_AUTH_TOKEN");
        }
        headers.put("Content-Type", "application/json; charset=UTF-8");
        return headers;
    }

    private void logError(VolleyError error) {
    }

    public void fetchCityRoutes(String city, String state, String countryName, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // Only the free-text place names are URL-encoded, so spaces and commas survive the query
        // string. Locale.ENGLISH keeps the formatted output independent of the device locale.
        String url = NetworkConfig.apiBaseUrl + "/o/" + String.format(Locale.ENGLISH, "city/getRoutesByCity?city=%s&state=%s&country=%s&directions=false&mapType=2", URLEncoder.encode(city), URLEncoder.encode(state), URLEncoder.encode(countryName));
        Type type = new TypeToken<City>() {
        }.getType();
        // The error lambda runs logError before the caller's listener; every request in this class
        // wraps its error path in the same order.
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(false), listener, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        // Tags let the queue cancel requests by kind through Volley's cancelAll(tag). Each
        // endpoint has its own number, except that a feed request and its API fallback share one.
        request.setTag(4);
        // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry. With 10000 ms,
        // 3 retries and 1f, the attempts time out at 10, 20, 40 and 80 seconds. A retry count of
        // 0, as in fetchRoutePath, gives a single 10-second attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchRoutePath(String tripId, String route, String agency, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // tripId, agency and route are inserted as given, so callers pass values that are already
        // valid in a query string.
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/getPath?tripid=%s&agency=%s&route=%s", tripId, agency, route);
        Type type = new TypeToken<List<Shape>>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), listener, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(7);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchRoutePaths(GetRoutePathByAgenciesRequest model, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // Both lists are joined with commas. For example, agencies [a, b] and route types [3] give
        // agencies=a,b&routeTypes=3, and an empty list yields an empty parameter.
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/getRoutePathByAgencies?agencies=%s&routeTypes=%s", String.join(",", model.getAgencies()), String.join(",", model.getRouteTypesString()));
        Type type = new TypeToken<List<RoutePath>>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), listener, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(26);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchStopsAndPath(String route, String agency, String towards, int direction, int routeType, final Response.Listener listener, Response.ErrorListener onErrorListener) {
        // directionId carries the numeric direction and direction the encoded headsign text; today
        // and includePath are always sent as true.
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/getStops?today=true&includePath=true&agency=%s&route=%s&directionId=%d&direction=%s", agency, route, direction, URLEncoder.encode(towards));
        Type type = new TypeToken<StopAndPath>() {
        }.getType();
        // The listener type is cast to StopAndPath so the lambda can read the stops;
        // post-processing runs before delivery.
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), (Response.Listener<StopAndPath>) response -> {
            if (response != null) {
                List<CommonModel> allRouteStops = new ArrayList<>();
                // Each stop is stamped with the caller's agency, route, towards and routeType,
                // then wrapped as a CommonModel with code 6. Rows in stopsCommon therefore carry
                // the request's context.
                for (Stop stop : response.getStops()) {
                    stop.setAgency(agency);
                    stop.setRoute(route);
                    stop.setTowards(towards);
                    stop.setRouteType(routeType);
                    allRouteStops.add(new CommonModel(stop, 6));
                }
                response.setStopsCommon(allRouteStops);
                listener.onResponse(response);
            } else {
                // A null body becomes a StopAndPath whose shapes, stops and stopsCommon are all
                // empty lists, so the listener never receives null here.
                StopAndPath nullResponse = new StopAndPath();
                nullResponse.setShapes(new ArrayList<>());
                nullResponse.setStops(new ArrayList<>());
                nullResponse.setStopsCommon(new ArrayList<>());
                listener.onResponse(nullResponse);
            }
        }, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(9);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchStop(String stopCodeOrId, String agency, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // The stop may be named by code or by id; either value goes into the stopId parameter.
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/getStop?stopId=%s&agency=%s", stopCodeOrId, agency);
        Type type = new TypeToken<Stop>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), listener, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(10);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchScheduledArrivals(String route, String stopId, String stopCode, String agency, int serviceId, final Response.Listener listener, Response.ErrorListener onErrorListener) {
        // serviceId fills the day parameter as an integer.
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/getScheduledArrival?route=%s&agency=%s&stopId=%s&stopCode=%s&day=%d", route, agency, stopId, stopCode, serviceId);
        Type type = new TypeToken<List<ScheduledArrival>>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), (Response.Listener<List<ScheduledArrival>>) response -> {
            // Always delivers a list, empty when the body is null or empty. Each arrival is
            // wrapped with CommonModel's one-argument constructor.
            List<CommonModel> commonModels = new ArrayList<>();
            if (response != null && response.size() > 0) {
                for (ScheduledArrival arrival : response) {
                    CommonModel commonModel = new CommonModel(arrival);
                    commonModels.add(commonModel);
                }
            }
            listener.onResponse(commonModels);
        }, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(8);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void planTrip(TripPlanRequest model, Response.Listener listener, Response.ErrorListener onErrorListener) {
        Type type = new TypeToken<TripResponse>() {
        }.getType();
        // A POST whose JSON body is set below. Its 20-second timeout with 3 retries is longer than
        // the 10-second timeout most calls here use.
        GsonRequest request = new GsonRequest(Request.Method.POST, NetworkConfig.apiBaseUrl + "/v1/transitData/planTripV2", type, buildHeaders(true), listener, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        // setRequestBody runs before the request is queued, because the queue's dispatcher threads
        // may send the request as soon as it is added.
        request.setRequestBody(model);
        request.setTag(18);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 3, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchAlerts(String agency, String stopId, String stopCode, final List predictions, final String routes, final String routeTypes, final Response.Listener listener, final Response.ErrorListener onErrorListener) {

        // The caller's routes and routeTypes are used only when predictions is null; otherwise
        // both strings are rebuilt from the predictions that have data.
        String allRoutes = routes, allRouteTypes = routeTypes;
        if (predictions != null) {
            String[] routeRouteTypes = collectRouteStrings(predictions, routes, routeTypes);
            allRoutes = routeRouteTypes[0];
            allRouteTypes = routeRouteTypes[1];
        }

        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitAlert/getByRoutes?agency=%s&stopId=%s&stopCode=%s&routes=%s&routeTypes=%s", agency, stopId, stopCode, allRoutes, allRouteTypes);
        Type type = new TypeToken<List<Alert>>() {
        }.getType();
        // A dedicated Gson registers DateAdapter for Date fields, serializes nulls and skips HTML
        // escaping. It is passed as the GsonRequest's last argument, so alert dates are parsed
        // through that adapter.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).serializeNulls().disableHtmlEscaping().create();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), (Response.Listener<List<Alert>>) response -> {
            if (response != null) {
                for (Alert alert : response) {
                    // timeAgo is computed once, when the response arrives. Alerts without a
                    // creation date are left as parsed, and a null list is still delivered as
                    // null.
                    if (alert.getDateCreated() != null) {
                        alert.setTimeAgo(TimeAgo.format(null, null, alert.getDateCreated()));
                    }
                }
            }
            listener.onResponse(response);
        }, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        }, gson);
        request.setTag(17);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchAlertsByVersion(String agency, int version, String lang, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // version and lang select the alert set. The Gson setup matches fetchAlerts, but the list
        // is delivered unmodified.
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitAlert/getV1?agency=%s&version=%d&lang=%s", agency, version, lang);
        Type type = new TypeToken<List<Alert>>() {
        }.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).serializeNulls().disableHtmlEscaping().create();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), listener, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        }, gson);
        request.setTag(2);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchVehicles(Stop stop, String tripIds, boolean allVehicles, boolean bypassFetch, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // Stops from data source 0 try the XML vehicle feed first and fall back to the API
        if (!bypassFetch && stop.getDataSource() == 0) {
            // The legacy feed is queried by agency and route only; parseVehicles filters by
            // direction unless allVehicles is set.
            String vehicleUrl = AuthStore.legacyUrl + String.format(Locale.ENGLISH, "?command=vehicleLocations&a=%s&r=%s", stop.getAgency(), stop.getRoute());
            // Success goes through deliverVehiclesOrFetchFromApi, which falls back when the list
            // is null or empty. A network error falls back directly, so the caller's error
            // listener fires only if the API call fails too.
            fetchXmlVehicles(stop, vehicleUrl, allVehicles, vehicles -> deliverVehiclesOrFetchFromApi(listener, stop, tripIds, allVehicles, onErrorListener, (List) vehicles), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    fetchVehicleLocations(stop, tripIds, allVehicles, listener, onErrorListener);
                }
            });
        } else
            fetchVehicleLocations(stop, tripIds, allVehicles, listener, onErrorListener);
    }

    /**
     * A list with at least one vehicle is delivered as is. Null, which comes from a parse failure
     * in fetchXmlVehicles, or an empty list triggers the API request with the same arguments.
     */
    private void deliverVehiclesOrFetchFromApi(Response.Listener listener, Stop stop, String tripIds, boolean allVehicles, Response.ErrorListener onErrorListener, List vehicles) {
        if (vehicles != null && vehicles.size() > 0) {
            listener.onResponse(vehicles);
        } else
            fetchVehicleLocations(stop, tripIds, allVehicles, listener, onErrorListener);
    }

    private static void deliverVehicles(Response.Listener listener, List vehicles) {
        listener.onResponse(vehicles);
    }

    /**
     * When parsing throws, this delivers null instead of an error. Parse failures and empty feeds
     * therefore both reach the API fallback through the success path.
     */
    private void fetchXmlVehicles(Stop stop, String vehicleUrl, boolean allVehicles, Response.Listener listener, Response.ErrorListener onErrorListener) {
        XmlRequest xmlRequest = new XmlRequest(Request.Method.GET, vehicleUrl, (Response.Listener<XmlPullParser>) parser -> {
            try {
                List vehicles = parseVehicles(stop, allVehicles, parser);
                listener.onResponse(vehicles);
                return;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            listener.onResponse(null);
        }, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        // Shares tag 1 with fetchVehicleLocations, so cancelling that tag stops either stage. No
        // retry policy is set on this request, unlike the JSON requests.
        xmlRequest.setTag(1);
        VolleySingleton.getInstance(context).addToRequestQueue(xmlRequest);
    }

    private void fetchVehicleLocations(Stop stop, String tripIds, boolean allVehicles, Response.Listener listener, Response.ErrorListener onErrorListener) {
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/getVehicleLocation?agency=%s&route=%s&trips=%s&stopId=%s&stopCode=%s&routeType=%d", stop.getAgency(), stop.getRoute(), tripIds, stop.getStop_id(), stop.getStop_code(), stop.getRouteType());
        // Without allVehicles the server is asked for the stop's direction only, the same filter
        // that the dirTag check applies to the XML feed.
        if (!allVehicles) {
            url += "&directionId=" + stop.getDirection_id();
        }
        Type type = new TypeToken<List<Vehicle>>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), (Response.Listener<List<Vehicle>>) vehicles -> deliverVehicles(listener, vehicles), error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(1);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchStopPredictions(Stop stop, boolean submitRoute, boolean bypassFetch, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // TTC stops try the XML prediction feed first and fall back to the API
        if (bypassFetch || !stop.getAgency().equals("ttc")) {
            fetchApiPredictions(stop, submitRoute, listener, onErrorListener);
        } else {
            String agencyTag = stop.getAgency();
            String predictionUrl;
            // With a stop code, the feed is queried by stopId and the route is added only when
            // submitRoute is set. Without a code, the s parameter is used and r is always sent.
            // For example, code 1234 with submitRoute false sends no r parameter at all.
            if (stop.getStop_code() != null) {
                predictionUrl = AuthStore.legacyUrl + String.format(Locale.ENGLISH, "?command=predictions&useShortTitles=true&a=%s&stopId=%s", agencyTag, stop.getStop_code());
                if (submitRoute)
                    predictionUrl += "&r=" + stop.getRoute();
            } else {
                predictionUrl = AuthStore.legacyUrl + String.format(Locale.ENGLISH, "?command=predictions&useShortTitles=true&a=%s&s=%s&r=%s", agencyTag, stop.getStop_id(), stop.getRoute());
            }
            // A null or empty prediction list, or any network error, falls back to
            // fetchApiPredictions for the same stop. The caller's listeners are therefore driven
            // either by a non-empty feed result or by the API.
            fetchXmlPredictions(predictionUrl, agencyTag, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    List predictions = (List) response;
                    if (predictions != null && predictions.size() > 0) {
                        listener.onResponse(predictions);
                    } else
                        fetchApiPredictions(stop, submitRoute, listener, onErrorListener);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    fetchApiPredictions(stop, submitRoute, listener, onErrorListener);
                }
            });
        }
    }

    /**
     * parsePredictions catches its own exceptions, so even a malformed document reaches the
     * listener, as a possibly empty list.
     */
    private void fetchXmlPredictions(String predictionUrl, String agencyTag, Response.Listener listener, Response.ErrorListener onErrorListener) {
        XmlRequest xmlRequest = new XmlRequest(Request.Method.GET, predictionUrl, (Response.Listener<XmlPullParser>) parser -> {
            List predictions = parsePredictions(parser, agencyTag);
            listener.onResponse(predictions);
        }, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        // Tag 16 is shared with fetchApiPredictions, so one cancelAll covers both stages.
        xmlRequest.setTag(16);
        VolleySingleton.getInstance(context).addToRequestQueue(xmlRequest);
    }

    private void fetchApiPredictions(Stop stop, boolean submitRoute, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // optionalRoute always carries the stop's route; the route parameter is added only with
        // submitRoute, matching the XML path.
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/getPredictions?agency=%s&stopId=%s&stopCode=%s&routeType=%d&optionalRoute=%s", stop.getAgency(), stop.getStop_id(), stop.getStop_code(), stop.getRouteType(), stop.getRoute());
        if (submitRoute) {
            url += "&route=" + stop.getRoute();
        }
        Type type = new TypeToken<List<Prediction>>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), predictions -> {
            listener.onResponse(predictions);
        }, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(16);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchAllCities(int cityVersion, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // cityVersion is sent as an integer, and the /o/ endpoint gets the headers without the
        // stored token.
        String url = NetworkConfig.apiBaseUrl + "/o/" + String.format(Locale.ENGLISH, "city/getAll?sortByPopular=true&version=%d", cityVersion);
        Type type = new TypeToken<List<City>>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(false), (Response.Listener<List<City>>) response -> {
            // Always delivers a list of CommonModel rows with code 19, empty when the body is null
            // or empty.
            List<CommonModel> cityRows = new ArrayList<>();
            if (response != null && response.size() > 0) {
                for (City city : response) {
                    // searchableData is a lowercased, space-separated string: the name, the state,
                    // then each agency's friendly name and title, with a trailing space. For
                    // example, city Springfield in state IL with one agency SMT titled Springfield
                    // Transit gives "springfield il smt springfield transit ".
                    StringBuilder searchableData = new StringBuilder(city.getName().toLowerCase() + " " + city.getState().toLowerCase() + " ");
                    if (city.getAgencies() != null) {
                        for (Agency agency : city.getAgencies()) {
                            searchableData.append(agency.getFriendlyName().toLowerCase()).append(" ").append(agency.getTitle().toLowerCase()).append(" ");
                        }
                    }
                    city.setSearchableData(searchableData.toString());
                    CommonModel cityRow = new CommonModel(city, 19);
                    cityRows.add(cityRow);
                }
            }
            listener.onResponse(cityRows);
        }, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(3);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchDirections(Route route, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // Directions are requested by the route's short name, agency and route type, and the list
        // is passed on unchanged.
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/getDirections?today=true&route=%s&agency=%s&routeType=%d", route.getRoute_short_name(), route.getAgency(), route.getRoute_type());
        Type type = new TypeToken<List<Direction>>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), response -> {
            listener.onResponse(response);
        }, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(5);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchNearbyStops(double mapPointLat, double mapPointLong, String agency, boolean isSubwayBuilding, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // Under Locale.ENGLISH, %f prints six decimals with a dot (43.65 becomes 43.650000) and %b
        // prints true or false. The radius is always 5000.
        final String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/getNearby?groupByStop=%b&lat=%f&lon=%f&agency=%s&radius=5000", isSubwayBuilding, mapPointLat, mapPointLong, agency);
        Type type = new TypeToken<List<Stop>>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), response -> {
            listener.onResponse(response);
        }, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(6);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void fetchNearbyAgencies(double mapPointLat, double mapPointLong, Response.Listener listener, Response.ErrorListener onErrorListener) {
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/getNearbyAgencyNames?lat=%f&lon=%f", mapPointLat, mapPointLong);
        Type type = new TypeToken<List<AgencyLite>>() {
        }.getType();
        // The parsed list passes through deliverList unchanged.
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), response -> deliverList(listener, (List) response), error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(29);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Delivers the parsed list unchanged, null included.
     */
    private static void deliverList(Response.Listener listener, List response) {
        listener.onResponse(response);
    }

    public void searchAddress(String query, double mapPointLat, double mapPointLong, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // The query text is URL-encoded, and the map point is sent with six decimals.
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/searchAddress?lat=%f&lon=%f&query=%s", mapPointLat, mapPointLong, URLEncoder.encode(query));
        Type type = new TypeToken<List<SavedAddress>>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), (Response.Listener<List<SavedAddress>>) response -> {
            // Results become CommonModel rows with code 20. The listener always gets a list, which
            // is empty when the body is null or empty.
            List<CommonModel> commonModels = new ArrayList<>();
            if (response != null && response.size() > 0) {
                for (SavedAddress savedAddress : response) {
                    CommonModel commonModel = new CommonModel(savedAddress, 20);
                    commonModels.add(commonModel);
                }
            }
            listener.onResponse(commonModels);
        }, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(19);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void reverseGeocode(double lat, double lng, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // Expects a single SavedAddress and hands it to the listener unchanged.
        String url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "transitData/ReverseGeocode?lat=%f&lon=%f", lat, lng);
        Type type = new TypeToken<SavedAddress>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), listener, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        request.setTag(20);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * The path is filepath followed directly by fileName, so filepath must end with a separator.
     * The listener gets true only after a complete write and false when the write fails; a null
     * response makes no call from here.
     */
    private static void saveFile(String filepath, String fileName, Response.Listener listener, byte[] response) {
        if (response != null) {
            InputStream inputStream = null;
            OutputStream output = null;
            try {
                inputStream = new ByteArrayInputStream(response);
                output = new FileOutputStream(filepath + fileName);
                // The body is already in memory; the buffer only bounds each write call. For
                // example, a 2500-byte body is written as 1024, 1024 and then 452 bytes.
                byte[] buffer = new byte[1024];
                int inputLength;
                while ((inputLength = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, inputLength);
                }
                output.flush();
                output.close();
                inputStream.close();
                listener.onResponse(true);
            } catch (IOException e) {
                e.printStackTrace();
                listener.onResponse(false);
            }
        }
    }

    public void downloadPdf(String id, String filepath, Response.Listener listener, Response.ErrorListener onErrorListener) {
        try {
            // The id is URL-encoded in the query, but saveFile uses it unencoded as the file name.
            final String url = NetworkConfig.apiBaseUrl + "/v1/transitMap/download/pdf?name=" + URLEncoder.encode(id);
            // Only the auth header is sent with this binary download, and the response bytes are
            // written to filepath plus id.
            ByteArrayRequest request = new ByteArrayRequest(Request.Method.GET, url, buildAuthHeaders(), response -> saveFile(filepath, id, listener, (byte[]) response), error -> {
                logError(error);
                onErrorListener.onErrorResponse(error);
            }, null);
            request.setTag(27);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 3, 1f));
            VolleySingleton.getInstance(context).addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResponse(false);
        }
    }

    public void fetchWeather(String city, String lat, String lon, Response.Listener listener, Response.ErrorListener onErrorListener) {
        String url;
        // A non-null city takes precedence; otherwise the lat and lon strings are inserted as
        // given.
        if (city != null)
            url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "weather/get?city=%s", URLEncoder.encode(city));
        else
            url = NetworkConfig.apiBaseUrl + "/v1/" + String.format(Locale.ENGLISH, "weather/get?lat=%s&lon=%s", lat, lon);
        // A lenient Gson accepts JSON that strict parsing would reject, such as unquoted names.
        Gson gson = new GsonBuilder().setLenient().create();
        Type type = new TypeToken<Weather>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.GET, url, type, buildHeaders(true), listener, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        }, gson);
        request.setTag(15);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void registerUser(Register model, Response.Listener listener, Response.ErrorListener onErrorListener) {
        // Uses the header set without the stored token.
        String url = NetworkConfig.apiBaseUrl + "/api/register/create";
        Type type = new TypeToken<RegisterResponse>() {
        }.getType();
        GsonRequest request = new GsonRequest(Request.Method.POST, url, type, buildHeaders(false), listener, error -> {
            logError(error);
            onErrorListener.onErrorResponse(error);
        });
        // The Register model is serialized as the POST body before queueing.
        request.setRequestBody(model);
        request.setTag(24);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void calculateTripRemainingTime(CalculateTripRemainingTimeRequest model, final Response.Listener listener, Response.ErrorListener onErrorListener) {
        String url = NetworkConfig.apiBaseUrl + "/v1/transitData/CalculateTripRemainingTime";
        Type type = new TypeToken<CalculateTripRemainingTimeResponse>() {
        }.getType();
        // Success and error go through small helpers, which do the same thing as the inline
        // lambdas used elsewhere.
        GsonRequest request = new GsonRequest(Request.Method.POST, url, type, buildHeaders(true), response -> deliverTripTime(listener, (CalculateTripRemainingTimeResponse) response), error -> forwardTripTimeError(onErrorListener, error));
        request.setRequestBody(model);
        request.setTag(28);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1f));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    private static void deliverTripTime(Response.Listener listener, CalculateTripRemainingTimeResponse response) {
        listener.onResponse(response);
    }

    /**
     * Logs first, then forwards, in the same order as every other error path here.
     */
    private void forwardTripTimeError(Response.ErrorListener onErrorListener, VolleyError error) {
        logError(error);
        onErrorListener.onErrorResponse(error);
    }

    /**
     * Walks the feed's event stream once. A predictions element sets the route title and tag, each
     * direction starts fresh minutes, vehicle and trip lists, and each prediction appends to them.
     * The direction's end tag turns the collected data into one Prediction. The result is sorted
     * by branch when it holds more than one entry.
     */
    private List parsePredictions(XmlPullParser parser, String agencyTag) {
        List<Prediction> predictions = new ArrayList<Prediction>();
        Prediction prediction = null;
        int eventType;
        String towards = "", branchStr = "";
        String routeTitle = "";
        String routeTag = "";
        ArrayList<Integer> minutes = null;
        ArrayList<String> vehicles = null;
        ArrayList<String> tripTags = null;
        // These colours and agency labels are the same for every prediction built here; only
        // route_color varies, by route number.
        String route_text_color = "FFFFFF";
        String agency_display_title = "TTC";
        String agency_display_color = "FF0000";
        String agency_display_text_color = "FFFFFF";
        int direction_id = 0;
        try {
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (parser.getName().toLowerCase()) {
                            case "predictions":
                                // Read once per predictions element and cleared at its end tag, so
                                // one route's title cannot carry over into the next.
                                routeTitle = parser.getAttributeValue("", "routeTitle");
                                routeTag = parser.getAttributeValue("", "routeTag");
                                break;
                            case "direction":
                                // direction_id starts at 0 for each direction and becomes 1 if any
                                // prediction's dirTag contains _1_. The lists are new for each
                                // direction, so each Prediction receives its own lists.
                                direction_id = 0;
                                minutes = new ArrayList<>();
                                vehicles = new ArrayList<>();
                                tripTags = new ArrayList<>();
                                towards = parser.getAttributeValue("", "title");
                                break;
                            case "prediction":
                                // minutes must parse as an integer. If it does not, the outer
                                // catch ends the whole walk and only the predictions already built
                                // are kept.
                                minutes.add(Integer.parseInt(parser.getAttributeValue("", "minutes")));
                                vehicles.add(parser.getAttributeValue("", "vehicle"));
                                tripTags.add(parser.getAttributeValue("", "tripTag"));
                                // branch is overwritten for each prediction, so a direction ends
                                // up with its last prediction's branch. A missing or empty branch
                                // falls back to the route tag.
                                branchStr = parser.getAttributeValue("", "branch");
                                if (branchStr == null || branchStr.equalsIgnoreCase(""))
                                    branchStr = routeTag;
                                String dir_tag = parser.getAttributeValue("", "dirTag");
                                if (dir_tag != null && dir_tag.contains("_1_"))
                                    direction_id = 1;
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        switch (parser.getName().toLowerCase()) {
                            case "predictions":
                                routeTitle = "";
                                routeTag = "";
                                break;
                            case "direction":
                                // If the title equals the branch, the display name is the branch.
                                // If the title starts with the route tag, it loses the branch's
                                // length from its front, gains the branch as a prefix, loses
                                // hyphens and is trimmed. For example, title 504-King, tag 504 and
                                // branch 504 give "504 King". Otherwise the title is used, and any
                                // exception falls back to the branch.
                                prediction = new Prediction(branchStr, towards, routeTitle, routeTag, minutes, vehicles, tripTags);
                                try {
                                    if (routeTitle.equalsIgnoreCase(branchStr))
                                        prediction.setDisplayName(branchStr);
                                    else if (routeTitle.startsWith(routeTag))
                                        prediction.setDisplayName((branchStr + " " + routeTitle.substring(branchStr.length())).replace("-", "").trim());
                                    else
                                        prediction.setDisplayName(routeTitle);
                                } catch (Exception e) {
                                    prediction.setDisplayName(branchStr);
                                }


                                // Rewrites headsigns such as "East - 5 Main towards Central" to
                                // "East to Central".
                                prediction.setFancyTowards(formatTowards(prediction));

                                // Routes 900 and up get 008000, routes 300 to 399 get 0000FF, and
                                // all others get FF0000. A non-numeric route throws before either
                                // branch runs and keeps FF0000. Routes 500 to 599 also get
                                // route_type 0, so route 510 is FF0000 with type 0.
                                String route_color = "FF0000";
                                try {
                                    int routeInt = Integer.parseInt(prediction.getRoute());
                                    if (routeInt >= 900)
                                        route_color = "008000";
                                    else if (routeInt >= 300 && routeInt < 400)
                                        route_color = "0000FF";
                                    else route_color = "FF0000";

                                    if (routeInt >= 500 && routeInt < 600)
                                        prediction.setRoute_type(0);
                                } catch (Exception ignored) {
                                }

                                prediction.setDirection(direction_id);
                                prediction.setRoute_color(route_color);
                                prediction.setRoute_text_color(route_text_color);
                                prediction.setAgency(agencyTag);
                                prediction.setAgency_friendly_name(agency_display_title);
                                prediction.setAgency_color(agency_display_color);
                                prediction.setAgency_text_color(agency_display_text_color);
                                predictions.add(prediction);
                                // Cleared so the next direction does not inherit them; the lists
                                // are replaced when the next direction starts.
                                towards = "";
                                branchStr = "";
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception ignored) {
        }

        // Sorting is skipped for zero or one prediction.
        if (predictions.size() > 1)
            sortPredictions(predictions);
        return predictions;
    }

    /**
     * Reads each vehicle element's attributes into a Vehicle. Unlike parsePredictions, this method
     * lets XML and IO exceptions propagate to fetchXmlVehicles, which then delivers null.
     */
    private List parseVehicles(Stop stop, boolean allVehicles, XmlPullParser parser) throws IOException, XmlPullParserException {
        List<Vehicle> allVehicleLocations = new ArrayList<>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equalsIgnoreCase("vehicle")) {
                        String dtag = parser.getAttributeValue("", "dirTag");
                        // Every vehicle is kept when allVehicles is set or the dirTag is missing.
                        // Otherwise the dirTag must contain the stop's direction between
                        // underscores; for example, direction 1 matches _1_.
                        if (allVehicles || dtag == null || dtag.contains("_" + stop.getDirection_id() + "_"))
                            allVehicleLocations.add(new Vehicle(parser.getAttributeValue("", "id"),
                                    Double.parseDouble(parser.getAttributeValue("", "lat")),
                                    Double.parseDouble(parser.getAttributeValue("", "lon")),
                                    parser.getAttributeValue("", "secsSinceReport"),
                                    parser.getAttributeValue("", "heading"),
                                    parser.getAttributeValue("", "predictable")));
                    }
                    break;
            }
            eventType = parser.next();
        }
        return allVehicleLocations;
    }

    /**
     * Orders predictions by the leading number of each branch, then puts plain numbers before
     * suffixed ones, then compares suffix text. For example, 501, 504B, 504, 504A and Blue sort as
     * 501, 504, 504A, 504B, Blue. Every element must be a Prediction, because compare casts both
     * arguments.
     */
    public static void sortPredictions(List predictions) {
        Collections.sort(predictions, new Comparator() {
            public int comparePredictions(Prediction prediction1, Prediction prediction2) {
                String branchStr1 = prediction1.getBranch();
                String branchStr2 = prediction2.getBranch();

                KeyWithSuffix key1 = parseBranchKey(branchStr1);
                KeyWithSuffix key2 = parseBranchKey(branchStr2);

                // 1. Numeric part first
                int cmp = Integer.compare(key1.order, key2.order);
                if (cmp != 0) return cmp;

                // 2. A branch with a suffix sorts after one without
                if (key1.hasSuffix && !key2.hasSuffix) return 1;
                if (!key1.hasSuffix && key2.hasSuffix) return -1;

                // 3. Lexicographic comparison of suffix
                return key1.suffix.compareTo(key2.suffix);
            }

            @Override
            public int compare(Object o, Object t1) {
                Prediction prediction1 = (Prediction) o;
                Prediction prediction2 = (Prediction) t1;

                return comparePredictions(prediction1, prediction2);
            }

        });
    }

    /**
     * Splits a leading run of digits from the rest: "504A" gives order 504 with suffix A, and
     * "504" gives 504 with no suffix. The pattern is compiled on each call, so twice per
     * comparison.
     */
    private static KeyWithSuffix parseBranchKey(String str) {
        Pattern p = Pattern.compile("^\\d+");
        Matcher m = p.matcher(str);
        if (m.find()) {
            int num = Integer.parseInt(m.group());
            String suffix = str.substring(m.end());
            return new KeyWithSuffix(num, !suffix.isEmpty(), suffix);
        } else {
            // Non-numeric start: assign a very high order number
            return new KeyWithSuffix(Integer.MAX_VALUE, true, str);
        }
    }

    /**
     * Only names that contain towards and start with a compass word plus " - " are rewritten. Any
     * exception, including one from a null name, returns the name as it came in.
     */
    private String formatTowards(Prediction prediction) {
        String name = prediction.getTowards();
        try {
            if (name.toLowerCase().indexOf("towards") > -1 && (name.toLowerCase().startsWith("north - ")
                    || name.toLowerCase().startsWith("south - ") || name.toLowerCase().startsWith("east - ")
                    || name.toLowerCase().startsWith("west - "))) {
                // Adding 8 skips the word towards and the space after it.
                name = name.substring(0, name.indexOf(" - ")) + " to " + name.substring(name.toLowerCase().indexOf("towards") + 8);
            }
        } catch (Exception ignored) {
        }
        return name;
    }

    /**
     * The incoming routes and routeTypes are overwritten, not merged. Only predictions with data
     * count, and each route is listed once; the ;route; check keeps 5 from matching inside 504.
     * For example, routes 504 (type 0), 29 (type 3) and 504 build ";504;;29;" and ";0;3".
     */
    private String[] collectRouteStrings(List predictions, String routes, String routeTypes) {

        StringBuilder stringBuilderRouteType = new StringBuilder();
        StringBuilder stringBuilderRoute = new StringBuilder("");
        for (int i = 0; i < predictions.size(); i++) {

            Prediction prediction = (Prediction) predictions.get(i);
            if (!prediction.isPredictionLayoutWithData())
                continue;

            if (!stringBuilderRoute.toString().contains(";" + prediction.getRoute() + ";")) {
                stringBuilderRoute.append(";");
                stringBuilderRoute.append(prediction.getRoute());
                stringBuilderRoute.append(";");
                stringBuilderRouteType.append(";");
                stringBuilderRouteType.append(prediction.getRoute_type());
            }
        }

        routes = stringBuilderRoute.toString();
        routeTypes = stringBuilderRouteType.toString();

        // Collapsing ;; and stripping the first and last characters turns ";504;;29;" into
        // "504;29". The type string has only a leading separator to strip, giving "0;3".
        routes = routes.replace(";;", ";");

        routes = routes.substring(1);
        routeTypes = routeTypes.substring(1);
        routes = routes.substring(0, routes.length() - 1);

        return new String[]{routes, routeTypes};
    }

    /**
     * Sort key built by parseBranchKey. Non-numeric branches get order Integer.MAX_VALUE and
     * hasSuffix true, so they come after numeric branches and compare by their full text.
     */
    static class KeyWithSuffix {
        public final int order;
        public final boolean hasSuffix;
        public final String suffix;

        KeyWithSuffix(int order, boolean hasSuffix, String suffix) {
            this.order = order;
            this.hasSuffix = hasSuffix;
            this.suffix = suffix;
        }
    }

}
