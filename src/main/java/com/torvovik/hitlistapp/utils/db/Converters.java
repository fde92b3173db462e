/*
 * Stores lists of integers and strings in single database text columns as JSON. Each DBFlow
 * TypeConverter turns a concrete list subclass into a JSON array string on write and parses it
 * back on read. Each call uses a new Jackson ObjectMapper, so the two converters share no state.
 * Any Jackson failure is printed and becomes a null result instead of being thrown.
 */
package com.torvovik.hitlistapp.utils.db;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.raizlabs.android.dbflow.annotation.TypeConverter;

import java.util.ArrayList;

public class Converters {
    /**
     * A concrete subclass lets Jackson read the Integer element type from the generic superclass
     * when it is given only a Class, and gives the converter a non-generic model type;
     * TypedStringList works the same way.
     */
    public static class TypedIntegerList extends ArrayList<Integer> {

    }

    public static class TypedStringList extends ArrayList<String> {

    }

    @TypeConverter
    public static class IntListConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, TypedIntegerList> {

        @Override
        public String getDBValue(TypedIntegerList model) {
            // Stays null if serialization throws. For example, a list of 1, 2, 3 becomes the text
            // [1,2,3].
            String result = null;
            try {
                ObjectMapper mapper = new ObjectMapper();
                result = mapper.writeValueAsString(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public TypedIntegerList getModelValue(String data) {
            // Text that is not a JSON array of numbers makes readValue throw; the exception is
            // caught and null is returned, not an empty list.
            TypedIntegerList result = null;
            try {
                ObjectMapper mapper = new ObjectMapper();
                result = mapper.readValue(data, TypedIntegerList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @TypeConverter
    public static class StringListConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, TypedStringList> {

        @Override
        public String getDBValue(TypedStringList model) {
            String result = null;
            try {
                ObjectMapper mapper = new ObjectMapper();
                result = mapper.writeValueAsString(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public TypedStringList getModelValue(String data) {
            TypedStringList result = null;
            try {
                ObjectMapper mapper = new ObjectMapper();
                result = mapper.readValue(data, TypedStringList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
