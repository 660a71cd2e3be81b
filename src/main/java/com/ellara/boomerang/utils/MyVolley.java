/*
 * Keeps one wrapper bound to the current crossads queue instance and forwards each request with
 * its URL made absolute; method, parameters, callback and tag pass through untouched.
 */
package com.ellara.boomerang.utils;

import android.content.Context;

import java.util.Map;

/**
 * The app's entry to the shared request queue of com.ellara.crossads.util.MyVolley: resolves
 * relative paths such as "request/update-device-token" against Constants.BASE_URL and hands the
 * request on.
 */
public class MyVolley {

    private static MyVolley instance;
    private final com.ellara.crossads.util.MyVolley volley;

    private MyVolley(com.ellara.crossads.util.MyVolley volley) {
        this.volley = volley;
    }

    public static synchronized MyVolley getInstance(Context context) {
        com.ellara.crossads.util.MyVolley volley = com.ellara.crossads.util.MyVolley.getInstance(context);
        // The wrapper is rebuilt when the crossads singleton hands out a different object, so it
        // follows the current queue.
        if (instance == null || instance.volley != volley) {
            instance = new MyVolley(volley);
        }
        return instance;
    }

    public void getResponse(int method, String url, Map<String, String> params, VolleyCallback callback, String tag) {
        volley.getResponse(method, resolve(url), params, callback, tag);
    }

    /**
     * Full http or https URLs pass unchanged; "/request/x" and "request/x" both become
     * Constants.BASE_URL followed by "request/x".
     */
    static String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://"))
            return url;
        return Constants.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }
}
