package com.alridex.lgic.school_meridian.a;

/**
 * Receives a raw response; the value may be null on failure.
 */
public interface ResponseListener {
    void onResponse(String response);
}
