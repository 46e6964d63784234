/*
 * One-method callback that is handed a single message string.
 */
package com.alridex.lgic.callback;

public interface MessageListener {
    void accept(String message);
}
