package com.alridex.lgic.callback;

/**
 * Callback receiving a status and the student detail JSON.
 */
public interface StudentDetailListener {
    /**
     * Both values are text, and the status arrives as a string, not a boolean.
     */
    void accept(String status, String message);
}
