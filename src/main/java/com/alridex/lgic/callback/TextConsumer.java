/*
 * One-method callback that accepts a single string value argument.
 */
package com.alridex.lgic.callback;

public interface TextConsumer {
    void accept(String value);
}
