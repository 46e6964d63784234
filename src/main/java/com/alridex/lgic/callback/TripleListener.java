/*
 * One-method callback that takes three strings: val1, val2 and val3.
 */
package com.alridex.lgic.callback;

public interface TripleListener {
    void accept(String val1, String val2, String val3);
}
