/*
 * One-method callback that receives narration and sid strings, in that order.
 */
package com.alridex.lgic.callback;

public interface PairListener {
    void accept(String narration, String sid);
}
