/*
 * One-method callback that is passed a single error message string.
 */
package com.alridex.lgic.callback;

public interface StatusListener {
    void accept(String errorMsg);
}
