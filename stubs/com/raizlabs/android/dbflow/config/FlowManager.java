/*
 * Stand-in for DBFlow's manager (com.raizlabs.android.dbflow), which Maven Central does not
 * serve: init keeps the configuration; no database is opened.
 */
package com.raizlabs.android.dbflow.config;

public final class FlowManager {
    static FlowConfig config;

    public static void init(FlowConfig flowConfig) {
        config = flowConfig;
    }
}
