/*
 * One-method callback that receives a single string named id.
 */
package com.alridex.lgic.callback;

public interface ChoiceListener {
    void accept(String id);
}
