/*
 * One-method callback that receives a selected key as a string.
 */
package com.alridex.lgic.callback;

public interface SelectionListener {
    void accept(String key);
}
