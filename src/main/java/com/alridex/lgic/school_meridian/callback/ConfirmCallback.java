package com.alridex.lgic.school_meridian.callback;

/**
 * Receives the raw reply to a result sign-off ("" on error).
 */
public interface ConfirmCallback {
    /**
     * Called before the reply is parsed, so response may not be JSON.
     */
    void onConfirm(String response);
}
