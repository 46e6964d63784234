/*
 * One-method callback that receives a single word string argument.
 */
package com.alridex.lgic.callback;

public interface TextHandler {
    void accept(String word);
}
