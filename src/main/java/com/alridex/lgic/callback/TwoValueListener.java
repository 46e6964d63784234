/*
 * One-method callback that accepts two string values, value1 and value2.
 */
package com.alridex.lgic.callback;

public interface TwoValueListener {
    void accept(String value1, String value2);
}
