// Stand-in for DBFlow 4's FlowContentObserver. DBFlow's observer reports table changes to the
// listeners registered with it, held back during a transaction; the app registers none, so there
// is nobody to tell.
package com.raizlabs.android.dbflow.runtime;

public class FlowContentObserver {

    public void beginTransaction() {
    }

    public void endTransactionAndNotify() {
    }
}
