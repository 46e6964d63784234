/*
 * Callback taking name and krraId strings, and also extending StudentDetailListener.
 */
package com.alridex.lgic.callback;

public interface PairReporter extends StudentDetailListener {
    void accept(String name, String krraId);
}
