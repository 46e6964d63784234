/*
 * One-method callback that receives the text of an item.
 */
package com.alridex.lgic.callback;

public interface ItemClickListener {

    void accept(String itemText);
}
