/*
 * One-method callback whose single string argument is named error.
 */
package com.alridex.lgic.callback;

public interface ResultListener {
    void accept(String error);
}
