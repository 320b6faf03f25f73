/*
 * Stand-in for DBFlow's configuration (com.raizlabs.android.dbflow), which Maven Central does not
 * serve: it keeps the context and the database holder classes that it is given.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FlowConfig {
    final Context context;
    final Set<Class<?>> databaseHolders;

    FlowConfig(Builder builder) {
        context = builder.context;
        databaseHolders = builder.databaseHolders;
    }

    public static class Builder {
        final Context context;
        final Set<Class<?>> databaseHolders = new LinkedHashSet<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addDatabaseHolder(Class<?> databaseHolderClass) {
            databaseHolders.add(databaseHolderClass);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
