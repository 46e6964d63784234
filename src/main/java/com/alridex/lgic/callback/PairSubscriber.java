/*
 * One-method callback that accepts a first and a second string.
 */
package com.alridex.lgic.callback;

public interface PairSubscriber {
    void accept(String first, String second);
}
