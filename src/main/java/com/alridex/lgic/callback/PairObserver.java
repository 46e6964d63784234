/*
 * One-method callback that takes a name string followed by a key string.
 */
package com.alridex.lgic.callback;

public interface PairObserver {
    void accept(String name, String key);
}
