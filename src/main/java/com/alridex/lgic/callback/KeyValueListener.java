/*
 * One-method callback that takes a type string and a value string.
 */
package com.alridex.lgic.callback;

public interface KeyValueListener {
    void accept(String type, String value);
}
