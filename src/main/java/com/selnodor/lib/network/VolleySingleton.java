package com.selnodor.lib.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.selnodor.lib.lib.SidhelpApplication;

/**
 * The app's one request queue, made on first use with the application context.
 */
public class VolleySingleton {

    private static final int TIMEOUT_MS = 20000;
    private static VolleySingleton instance;
    private final RequestQueue requestQueue;

    private VolleySingleton() {
        requestQueue = Volley.newRequestQueue(SidhelpApplication.getAppContext());
    }

    public static synchronized VolleySingleton getInstance() {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /**
     * A longer wait than Volley's default, with one retry.
     */
    public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy(TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
