/*
 * One-method callback that receives one message string as its argument.
 */
package com.alridex.lgic.callback;

public interface NoticeListener {
    void accept(String message);
}
