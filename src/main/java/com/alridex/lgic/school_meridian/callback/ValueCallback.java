package com.alridex.lgic.school_meridian.callback;

/**
 * Receives the raw daily-report reply ("" on a timeout, connection or parse error).
 */
public interface ValueCallback {
    /**
     * Other errors also arrive as "", so treat "" as no data.
     */
    void onValue(String value);
}
