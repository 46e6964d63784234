/*
 * One-method callback that is handed a single token string argument.
 */
package com.alridex.lgic.callback;

public interface TokenListener {
    void accept(String token);
}
