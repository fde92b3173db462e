// Stand-in for DBFlow 4's TypeConvertedProperty: a column stored through a type converter. The
// getter finds the converter when DBFlow compares such a column with a model value; nothing in the
// app does, so it is not kept.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

public class TypeConvertedProperty<DB, Model> extends Property<Model> {

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
        super(table, columnName);
    }
}
