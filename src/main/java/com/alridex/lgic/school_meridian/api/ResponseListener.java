/*
 * One-method callback that receives a response body as a string.
 */
package com.alridex.lgic.school_meridian.api;

public interface ResponseListener {
    void onResponse(String response);
}
