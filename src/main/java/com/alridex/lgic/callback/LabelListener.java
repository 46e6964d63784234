/*
 * One-method callback that receives a single text string.
 */
package com.alridex.lgic.callback;

public interface LabelListener {
    void accept(String text);
}
