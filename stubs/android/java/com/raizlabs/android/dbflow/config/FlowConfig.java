// Stand-in for DBFlow 4's FlowConfig: the context and the database holders FlowManager.init loads.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlowConfig {

    final Context context;
    final List<Class<? extends DatabaseHolder>> databaseHolders;

    private FlowConfig(Builder builder) {
        context = builder.context;
        databaseHolders = builder.databaseHolders;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        /**
         * A holder class added twice is loaded twice here; DBFlow's builder keeps holder classes
         * in a set.
         */
        private final List<Class<? extends DatabaseHolder>> databaseHolders = new ArrayList<>();

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> holderClass) {
            databaseHolders.add(holderClass);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
