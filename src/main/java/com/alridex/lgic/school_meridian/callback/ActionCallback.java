package com.alridex.lgic.school_meridian.callback;

/**
 * Receives the raw reply to a sent daily-report feedback ("" on error).
 */
public interface ActionCallback {
    /**
     * Called once per request; "" also arrives when the reply body is empty.
     */
    void onAction(String response);
}
