/*
 * One-method callback that is handed a single code string.
 */
package com.alridex.lgic.callback;

public interface EntryListener {
    void accept(String code);
}
