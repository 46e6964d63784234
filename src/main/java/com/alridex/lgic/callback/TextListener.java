/*
 * One-method callback that is handed a single input string argument.
 */
package com.alridex.lgic.callback;

public interface TextListener {
    void accept(String input);
}
