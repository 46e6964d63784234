package com.alridex.lgic.school_meridian.callback;

/**
 * Receives a request's status and, when it is "true", the raw reply.
 */
public interface PairCallback {
    /**
     * response is meaningful only when status is "true", so check status first.
     */
    void onResult(String status, String response);
}
