// Stand-in for DBFlow 4's @TypeConverter. Marks a converter the database holder registers.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface TypeConverter {
}
