// Stand-in for DBFlow 4's @Database. Marks the class a database definition is written for.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Database {
    String name();

    int version();
}
