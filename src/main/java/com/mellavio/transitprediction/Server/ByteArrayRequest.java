/*
 * Fetches a response as raw bytes through Volley and hands the body to a listener unchanged,
 * keeping the reply's headers in a public field for later reading.
 */
package com.mellavio.transitprediction.Server;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class ByteArrayRequest extends Request<byte[]> {
    private final Map headers;
    private final Response.Listener listener;
    public Map responseHeaders;
    private final Map params;

    public ByteArrayRequest(int method, String url, Map headers,
                            Response.Listener listener, Response.ErrorListener errorListener, Map params) {
        super(method, url, errorListener);
        // Turns off Volley's response cache for this request, even though parsed cache headers are
        // still attached to the result below.
        this.setShouldCache(false);
        this.headers = headers;
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Stored during parsing, which Volley runs before deliverResponse, so the listener can
        // read them when the bytes arrive.
        responseHeaders = response.headers;
        return Response.success(
                response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    /**
     * Volley encodes this map as the body of POST or PUT requests, since getBody is not overridden
     * here.
     */
    @Override
    protected Map getParams() {
        return params;
    }
}
