/*
 * One-method callback that receives a list of strings as data.
 */
package com.alridex.lgic.callback;

import java.util.List;

public interface ListResultListener {
    void accept(List<String> data);
}
