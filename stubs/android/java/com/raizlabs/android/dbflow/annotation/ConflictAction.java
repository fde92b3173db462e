// Stand-in for DBFlow 4's ConflictAction: what an insert does when the primary key is taken.
package com.raizlabs.android.dbflow.annotation;

public enum ConflictAction {
    NONE,
    REPLACE
}
