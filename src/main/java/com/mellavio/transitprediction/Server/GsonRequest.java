/*
 * Sends a Volley request whose optional body is an object serialized to JSON, and parses the
 * response text with Gson into a Type the caller supplies. Parsing decodes the bytes with the
 * charset named in the response headers and delivers the object to the listener; any failure
 * reaches the error listener as a ParseError instead.
 */
package com.mellavio.transitprediction.Server;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public class GsonRequest extends Request {
    private Gson gson = new Gson();
    private final Map headers;
    private final Response.Listener listener;
    private Object requestBody;
    private final Type responseType;

    public GsonRequest(int method, String url, Type responseType, Map headers,
                       Response.Listener listener, Response.ErrorListener errorListener, Gson... customGson) {
        super(method, url, errorListener);
        this.responseType = responseType;
        this.headers = headers;
        this.listener = listener;
        // Only the first extra Gson is used; with none, the default Gson from the field
        // initializer stays, and the same instance serves both parsing and getBody.
        if (customGson.length > 0) {
            gson = customGson[0];
        }
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // An empty body is rejected here, and the general catch below turns it into a
            // ParseError, so an empty reply reaches the error listener rather than delivering
            // null.
            if (json.length() < 1) {
                throw new Exception("Response is empty string, can not be converted to JSON object.");
            }
            return Response.success(
                    gson.fromJson(json, responseType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    public void setRequestBody(Object o) {
        requestBody = o;
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Without an object from setRequestBody, Volley's own body is sent, built from getParams;
        // otherwise the object is serialized with the same Gson used for parsing.
        return requestBody == null ? super.getBody() : gson.toJson(requestBody).getBytes();
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }
}
