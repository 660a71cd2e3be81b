/*
 * Sends form-encoded string requests through one Volley queue held for the application context,
 * and routes each answer to the caller's callback. getInstance supplies the sender. getResponse
 * builds a request whose listeners choose the tagged or untagged success call and turn failures
 * into readable text through getErrorText. Requests made here are never cached and never retried.
 */
package com.ellara.crossads.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends form-encoded requests through one Volley queue and hands the answer to the callback:
 * onSuccessResponse(result) when the request has no tag, onSuccessResponse(result, tag)
 * otherwise, and a readable text to onErrorResponse. A null callback drops the answer.
 */
public class MyVolley {

    private static MyVolley instance;
    private final Context appContext;
    private final RequestQueue requestQueue;

    private MyVolley(Context appContext) {
        this.appContext = appContext;
        requestQueue = Volley.newRequestQueue(appContext);
    }

    public static synchronized MyVolley getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the instance and stops the old queue, so its
        // dispatchers no longer run.
        if (instance == null || instance.appContext != appContext) {
            if (instance != null)
                instance.requestQueue.stop();
            instance = new MyVolley(appContext);
        }
        return instance;
    }

    public void getResponse(int method, String url, final Map<String, String> params, final VolleyCallback callback, final String tag) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback == null)
                    return;
                // A null tag selects the one-argument call, and any other tag selects the tagged
                // one.
                if (tag == null) {
                    callback.onSuccessResponse(response);
                } else {
                    // Only the tagged call can throw JSONException. It is logged, and the caller
                    // gets no onErrorResponse for it.
                    try {
                        callback.onSuccessResponse(response, tag);
                    } catch (JSONException e) {
                        Log.e("MyVolley", "Unreadable response for " + tag, e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null)
                    callback.onErrorResponse(getErrorText(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // A form field cannot carry null, so such entries are left out
                Map<String, String> form = new HashMap<>();
                // Null params give an empty form. For example, {a=1, b=null} sends only a=1.
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (e.getKey() != null && e.getValue() != null)
                            form.put(e.getKey(), e.getValue());
                    }
                }
                return form;
            }
        };
        // Answers to POSTs must not come from the cache, and a repeated POST could toggle twice
        request.setShouldCache(false);
        // A 30 s timeout, zero retries and a backoff multiplier of 1 mean each request is sent
        // once and fails as TimeoutError after 30 s with no answer.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        // The same tag that is handed back to the callback also marks the request in the queue.
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Text for the user about a failed request.
     */
    public static String getErrorText(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "Connection timed out. Try again later";
        } else if (error instanceof NoConnectionError) {
            return "No connection. Check your internet and try again";
        } else if (error instanceof AuthFailureError) {
            return "Authentication failed";
        } else if (error instanceof ServerError) {
            // A 503 answer gives "Server error (503)", and an error without a network response
            // gives only "Server error".
            return error.networkResponse != null ? "Server error (" + error.networkResponse.statusCode + ")" : "Server error";
        } else if (error instanceof NetworkError) {
            return "Network error. Try again later";
        } else if (error instanceof ParseError) {
            return "Unreadable answer from server";
        } else if (error != null && error.getMessage() != null) {
            return error.getMessage();
        }
        return "Something went wrong. Try again later";
    }
}
