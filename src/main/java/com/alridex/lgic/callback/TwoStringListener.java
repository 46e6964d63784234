/*
 * One-method callback that receives an id string and a status string.
 */
package com.alridex.lgic.callback;

public interface TwoStringListener {
    void accept(String id, String status);
}
