package com.mellavio.transitprediction.Server;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One shared request queue per process. The Context from the first getInstance call is kept for
 * the object's lifetime.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final Context context;
    private RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();
    }

    /**
     * Get the Singleton instance of the class
     *
     * @param context the context of the owner
     * @return the Singleton instance of the class
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        // Only the first caller's context is stored; contexts passed on later calls are ignored.
        if (instance == null)
            instance = new VolleySingleton(context);
        return instance;
    }

    /**
     * Add a new request to the request queue
     *
     * @param req the new request
     */
    public void addToRequestQueue(Request req) {
        getRequestQueue().add(req);
    }

    /**
     * Cancel all pending network requests with a specific tag
     *
     * @param tag the tag of the requests to cancel
     */
    public void cancelAll(Object tag) {
        getRequestQueue().cancelAll(tag);
    }

    /**
     * Get the request queue
     *
     * @return the request queue
     */
    public RequestQueue getRequestQueue() {
        // Created lazily, but the constructor already calls this, so it is normally set.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }
}
