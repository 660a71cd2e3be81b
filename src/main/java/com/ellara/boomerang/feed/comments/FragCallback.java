/*
 * Lets the comment list ask its host fragment to close.
 */
package com.ellara.boomerang.feed.comments;

public interface FragCallback {
    void closeFrag();
}
