/*
 * One-method callback that receives a message string with a FeeResponse object.
 */
package com.alridex.lgic.callback;

import com.alridex.lgic.model.FeeResponse;

public interface ValueRequestListener {
    void accept(String message, FeeResponse response);
}
