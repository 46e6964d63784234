/*
 * One-method callback that receives a single error message string.
 */
package com.alridex.lgic.callback;

public interface ErrorListener {
    void accept(String errorMessage);
}
