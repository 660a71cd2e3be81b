/*
 * Callbacks for a plain string result, a success-message pair, or an error string.
 */
package com.ellara.crossads.util;

import org.json.JSONException;

public interface VolleyCallback {
    public void onSuccessResponse(String result);
    /**
     * Only this overload may throw JSONException to its caller.
     */
    void onSuccessResponse(String success, String message)throws JSONException;
    public void onErrorResponse(String error);
}
