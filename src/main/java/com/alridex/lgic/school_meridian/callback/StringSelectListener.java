package com.alridex.lgic.school_meridian.callback;

/**
 * Receives the raw MPRC reply ("" on error).
 */
public interface StringSelectListener {
    /**
     * Called once per request; "" means a failure or an empty reply.
     */
    void onSelect(String value);
}
