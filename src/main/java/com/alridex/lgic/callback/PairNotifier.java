/*
 * One-method callback that accepts two string values, val1 and val2.
 */
package com.alridex.lgic.callback;

public interface PairNotifier {
    void accept(String val1, String val2);
}
