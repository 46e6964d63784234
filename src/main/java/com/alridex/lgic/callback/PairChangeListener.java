/*
 * One-method callback that is passed a left string and a right string.
 */
package com.alridex.lgic.callback;

public interface PairChangeListener {
    void accept(String leftText, String rightText);
}
