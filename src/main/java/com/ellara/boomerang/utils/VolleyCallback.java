package com.ellara.boomerang.utils;

/**
 * The app's name for the network callback; the contract is the one the crossads library already
 * defines: onSuccessResponse(result) for untagged requests, onSuccessResponse(result, tag) for
 * tagged ones, onErrorResponse(text) on failure.
 */
public interface VolleyCallback extends com.ellara.crossads.util.VolleyCallback {
}
