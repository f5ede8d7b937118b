/*
 * Keeps one Volley request queue for the whole process behind a lazily created singleton.
 * getInstance builds the manager once from whichever context asks first, and the queue itself is
 * made and started on the first getRequestQueue, addToRequestQueue or cancel call. Every added
 * request is tagged before it is queued, so cancel(tag) can drop just the requests one caller
 * queued.
 */
package com.jalvetor.sahakari.library.network.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the app's one Volley request queue. Requests are tagged so that a task can cancel its
 * own.
 */
public class NetworkRequestManager {

    private static NetworkRequestManager instance;
    private final Context context;
    private RequestQueue requestQueue;

    private NetworkRequestManager(Context context) {
        // Keeps the application context, which lives as long as the singleton does, rather than
        // the calling screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkRequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(
                    new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(String tag, Request<T> request) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancel(String tag) {
        getRequestQueue().cancelAll(tag);
    }
}
