/*
 * One-method callback that receives a title string as its argument.
 */
package com.alridex.lgic.callback;

public interface TitleChangeListener {
    void accept(String title);
}
