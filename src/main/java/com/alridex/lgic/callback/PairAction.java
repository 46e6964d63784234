/*
 * One-method callback that takes an id string and a name string.
 */
package com.alridex.lgic.callback;

public interface PairAction {
    void accept(String id, String name);
}
