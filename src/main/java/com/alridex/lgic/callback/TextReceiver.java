/*
 * One-method callback that is passed a single word as a string.
 */
package com.alridex.lgic.callback;

public interface TextReceiver {
    void accept(String word);
}
