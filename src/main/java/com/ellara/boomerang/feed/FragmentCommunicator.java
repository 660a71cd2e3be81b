package com.ellara.boomerang.feed;

/**
 * Callback notified when a fragment has been detached.
 */
public interface FragmentCommunicator {
    /**
     * Called from VideoPreviewFragment.onDetach once its player is released.
     */
    void fragmentDetached();
}
