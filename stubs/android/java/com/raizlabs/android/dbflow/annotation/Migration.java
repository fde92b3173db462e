// Stand-in for DBFlow 4's @Migration. Marks a migration and the database version it upgrades to.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Migration {
    int version();

    Class<?> database();
}
