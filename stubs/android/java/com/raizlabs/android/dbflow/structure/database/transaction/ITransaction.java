// Stand-in for DBFlow 4's ITransaction: work that DatabaseDefinition.executeTransaction runs in one
// SQLite transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface ITransaction {

    void execute(DatabaseWrapper databaseWrapper);
}
