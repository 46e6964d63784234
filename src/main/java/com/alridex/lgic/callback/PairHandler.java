/*
 * One-method callback that takes a main string and a value string.
 */
package com.alridex.lgic.callback;

public interface PairHandler {
    void accept(String main, String value);
}
