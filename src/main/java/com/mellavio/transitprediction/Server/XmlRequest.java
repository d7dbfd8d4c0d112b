package com.mellavio.transitprediction.Server;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Delivers an XmlPullParser over the gunzipped data; the listener does the actual reading.
 */
public class XmlRequest extends Request {

    private final Response.Listener listener;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the gzipped XML at
     * @param listener      Listener to receive the XML parser
     * @param errorListener Error listener, or null to ignore errors
     */
    public XmlRequest(int method, String url,
                       Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // Data is always treated as gzip, so non-gzip bytes fail here as a ParseError. A null
            // encoding lets the parser detect it.
            parser.setInput(new GZIPInputStream(new ByteArrayInputStream(response.data)), null);
            // Parsing happens later in the listener, so XML errors there are not converted to
            // ParseError.
            return Response.success(
                    parser,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }

    @Override
    public Map getHeaders() {
        // Replaces all default headers with just this one; gzip is requested because parsing
        // assumes it.
        Map<String,String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "gzip, deflate");
        return headers;
    }
}
