/*
 * One-method callback that receives one text string as its argument.
 */
package com.alridex.lgic.callback;

public interface TextObserver {
    void accept(String text);
}
