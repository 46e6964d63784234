/*
 * One-method callback that receives a key string and a value string.
 */
package com.alridex.lgic.callback;

public interface PairReceiver {
    void accept(String key, String value);
}
