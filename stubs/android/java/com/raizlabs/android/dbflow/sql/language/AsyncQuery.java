// Stand-in for DBFlow 4's AsyncQuery: runs a delete on a thread of its own; the caller goes on
// before the rows are gone.
package com.raizlabs.android.dbflow.sql.language;

public class AsyncQuery {

    private final From<?> from;

    AsyncQuery(From<?> from) {
        this.from = from;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                from.execute();
            }
        }).start();
    }
}
