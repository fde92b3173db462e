/*
 * Maps the Filters model to the SQLite table `Filters` for DBFlow. The static Property constants
 * name each of the twelve columns so queries can be built from them. The adapter methods copy
 * model fields into insert, update and delete statements, and copy cursor rows back into a model.
 * Two kinds of column go through converters that the constructor fetches from the DatabaseHolder:
 * the depart_X list is stored as TEXT through the string-list converter, and dates_exact and
 * dates_fuzzy are stored as INTEGER through the Boolean converter. realId is the primary key, and
 * saving a model whose realId already exists replaces that row.
 */
package com.torvovik.hitlistapp.models;

import android.content.ContentValues;

import com.torvovik.hitlistapp.utils.db.Converters;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class Filters_Table extends ModelAdapter<Filters> {

  public static final Property<Long> realId = new Property<>(Filters.class, "realId");

  public static final Property<String> order = new Property<>(Filters.class, "order");

  public static final Property<Integer> duration = new Property<>(Filters.class, "duration");

  public static final Property<Integer> duration_min = new Property<>(Filters.class, "duration_min");

  public static final Property<Integer> duration_max = new Property<>(Filters.class, "duration_max");

  public static final Property<String> date_start = new Property<>(Filters.class, "date_start");

  public static final Property<String> date_end = new Property<>(Filters.class, "date_end");

  /**
   * The converter getter runs when the converter is needed. It looks up this table's adapter
   * through FlowManager and returns the converter instance that the constructor stored, so queries
   * on depart_X convert values the same way the bind and load methods do.
   */
  public static final TypeConvertedProperty<String, Converters.TypedStringList> depart_X =
      new TypeConvertedProperty<String, Converters.TypedStringList>(Filters.class, "depart_X", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        Filters_Table adapter = (Filters_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterStringListConverter;
      }
    });

  public static final Property<Integer> filterMode = new Property<>(Filters.class, "filterMode");

  /**
   * Like depart_X, this resolves the adapter's BooleanConverter at call time, so comparisons
   * against dates_exact use the same Boolean-to-INTEGER mapping as the stored rows.
   */
  public static final TypeConvertedProperty<Integer, Boolean> dates_exact =
      new TypeConvertedProperty<Integer, Boolean>(Filters.class, "dates_exact", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        Filters_Table adapter = (Filters_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBooleanConverter;
      }
    });

  /**
   * Shares the single BooleanConverter with dates_exact. Both flags are stored as INTEGER columns.
   */
  public static final TypeConvertedProperty<Integer, Boolean> dates_fuzzy =
      new TypeConvertedProperty<Integer, Boolean>(Filters.class, "dates_fuzzy", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        Filters_Table adapter = (Filters_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBooleanConverter;
      }
    });

  public static final Property<Long> currentTime = new Property<>(Filters.class, "currentTime");

  /**
   * Lists the columns in the same order as the INSERT statement and the CREATE TABLE column list.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{realId, order, duration, duration_min, duration_max, date_start, date_end, depart_X, filterMode, dates_exact, dates_fuzzy, currentTime};

  /**
   * Set once in the constructor and read by every bind and load method, and by the depart_X
   * property's converter getter.
   */
  private final Converters.StringListConverter global_typeConverterStringListConverter;

  private final BooleanConverter global_typeConverterBooleanConverter;

  /**
   * The holder must have converters registered for TypedStringList and Boolean of exactly these
   * classes, otherwise the casts throw ClassCastException when the adapter is built.
   */
  public Filters_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterStringListConverter = (Converters.StringListConverter) holder.getTypeConverterForClass(Converters.TypedStringList.class);
    global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<Filters> getModelClass() {
    return Filters.class;
  }

  @Override
  public final String getTableName() {
    return "`Filters`";
  }

  @Override
  public final Filters newInstance() {
    return new Filters();
  }

  /**
   * REPLACE pairs with the INSERT OR REPLACE query below. An insert whose realId matches an
   * existing row overwrites that row instead of failing.
   */
  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * quoteIfNeeded wraps a bare name in backticks. The bare name realId and the quoted name
   * `realId` therefore reach the same case. Any name outside the twelve columns throws
   * IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String name) {
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`realId`": {
        return realId;
      }
      case "`order`": {
        return order;
      }
      case "`duration`": {
        return duration;
      }
      case "`duration_min`": {
        return duration_min;
      }
      case "`duration_max`": {
        return duration_max;
      }
      case "`date_start`": {
        return date_start;
      }
      case "`date_end`": {
        return date_end;
      }
      case "`depart_X`": {
        return depart_X;
      }
      case "`filterMode`": {
        return filterMode;
      }
      case "`dates_exact`": {
        return dates_exact;
      }
      case "`dates_fuzzy`": {
        return dates_fuzzy;
      }
      case "`currentTime`": {
        return currentTime;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Keys are the quoted column names. Converted fields go through their converter only when they
   * are non-null; a null list or flag is put as null, so the column stores NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Filters model) {
    values.put("`realId`", model.realId);
    values.put("`order`", model.order);
    values.put("`duration`", model.duration);
    values.put("`duration_min`", model.duration_min);
    values.put("`duration_max`", model.duration_max);
    values.put("`date_start`", model.date_start);
    values.put("`date_end`", model.date_end);
    // The converter is never handed null here; a missing list is written directly as NULL.
    final String refdepart_X;
    if (model.depart_X != null) {
      refdepart_X = global_typeConverterStringListConverter.getDBValue(model.depart_X);
    } else {
      refdepart_X = null;
    }
    values.put("`depart_X`", refdepart_X);
    values.put("`filterMode`", model.filterMode);
    final Integer refdates_exact;
    if (model.dates_exact != null) {
      refdates_exact = global_typeConverterBooleanConverter.getDBValue(model.dates_exact);
    } else {
      refdates_exact = null;
    }
    values.put("`dates_exact`", refdates_exact);
    final Integer refdates_fuzzy;
    if (model.dates_fuzzy != null) {
      refdates_fuzzy = global_typeConverterBooleanConverter.getDBValue(model.dates_fuzzy);
    } else {
      refdates_fuzzy = null;
    }
    values.put("`dates_fuzzy`", refdates_fuzzy);
    values.put("`currentTime`", model.currentTime);
  }

  /**
   * start shifts every index so these twelve values can follow parameters bound earlier. Positions
   * start+1 to start+12 follow the column order of getCompiledStatementQuery. realId, filterMode
   * and currentTime go through bindLong with no null branch, while the other numeric columns use
   * bindNumberOrNull.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Filters model, int start) {
    statement.bindLong(start + 1, model.realId);
    statement.bindStringOrNull(start + 2, model.order);
    statement.bindNumberOrNull(start + 3, model.duration);
    statement.bindNumberOrNull(start + 4, model.duration_min);
    statement.bindNumberOrNull(start + 5, model.duration_max);
    statement.bindStringOrNull(start + 6, model.date_start);
    statement.bindStringOrNull(start + 7, model.date_end);
    final String refdepart_X;
    if (model.depart_X != null) {
      refdepart_X = global_typeConverterStringListConverter.getDBValue(model.depart_X);
    } else {
      refdepart_X = null;
    }
    statement.bindStringOrNull(start + 8, refdepart_X);
    statement.bindLong(start + 9, model.filterMode);
    final Integer refdates_exact;
    if (model.dates_exact != null) {
      refdates_exact = global_typeConverterBooleanConverter.getDBValue(model.dates_exact);
    } else {
      refdates_exact = null;
    }
    statement.bindNumberOrNull(start + 10, refdates_exact);
    final Integer refdates_fuzzy;
    if (model.dates_fuzzy != null) {
      refdates_fuzzy = global_typeConverterBooleanConverter.getDBValue(model.dates_fuzzy);
    } else {
      refdates_fuzzy = null;
    }
    statement.bindNumberOrNull(start + 11, refdates_fuzzy);
    statement.bindLong(start + 12, model.currentTime);
  }

  /**
   * Binds the twelve SET values in query order, then binds realId again as parameter 13 for the
   * WHERE clause. Both come from the same field, so an update rewrites the row for the model's
   * current realId. For example, a model with realId 5 updates the row keyed 5 and keeps its key
   * as 5.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Filters model) {
    statement.bindLong(1, model.realId);
    statement.bindStringOrNull(2, model.order);
    statement.bindNumberOrNull(3, model.duration);
    statement.bindNumberOrNull(4, model.duration_min);
    statement.bindNumberOrNull(5, model.duration_max);
    statement.bindStringOrNull(6, model.date_start);
    statement.bindStringOrNull(7, model.date_end);
    final String refdepart_X;
    if (model.depart_X != null) {
      refdepart_X = global_typeConverterStringListConverter.getDBValue(model.depart_X);
    } else {
      refdepart_X = null;
    }
    statement.bindStringOrNull(8, refdepart_X);
    statement.bindLong(9, model.filterMode);
    final Integer refdates_exact;
    if (model.dates_exact != null) {
      refdates_exact = global_typeConverterBooleanConverter.getDBValue(model.dates_exact);
    } else {
      refdates_exact = null;
    }
    statement.bindNumberOrNull(10, refdates_exact);
    final Integer refdates_fuzzy;
    if (model.dates_fuzzy != null) {
      refdates_fuzzy = global_typeConverterBooleanConverter.getDBValue(model.dates_fuzzy);
    } else {
      refdates_fuzzy = null;
    }
    statement.bindNumberOrNull(11, refdates_fuzzy);
    statement.bindLong(12, model.currentTime);
    statement.bindLong(13, model.realId);
  }

  /**
   * Only the primary key is bound, which matches the single placeholder in the DELETE query.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Filters model) {
    statement.bindLong(1, model.realId);
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Twelve placeholders in the same order as ALL_COLUMN_PROPERTIES; bindToInsertStatement fills
    // them from start+1 onward.
    return "INSERT OR REPLACE INTO `Filters`(`realId`,`order`,`duration`,`duration_min`,`duration_max`,`date_start`,`date_end`,`depart_X`,`filterMode`,`dates_exact`,`dates_fuzzy`,`currentTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Filters` SET `realId`=?,`order`=?,`duration`=?,`duration_min`=?,`duration_max`=?,`date_start`=?,`date_end`=?,`depart_X`=?,`filterMode`=?,`dates_exact`=?,`dates_fuzzy`=?,`currentTime`=? WHERE `realId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Filters` WHERE `realId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // realId is declared INTEGER and is the sole primary key. IF NOT EXISTS leaves an existing
    // table as it is.
    return "CREATE TABLE IF NOT EXISTS `Filters`(`realId` INTEGER, `order` TEXT, `duration` INTEGER, `duration_min` INTEGER, `duration_max` INTEGER, `date_start` TEXT, `date_end` TEXT, `depart_X` TEXT, `filterMode` INTEGER, `dates_exact` INTEGER, `dates_fuzzy` INTEGER, `currentTime` INTEGER, PRIMARY KEY(`realId`))";
  }

  /**
   * Reads each column by name, so the cursor's column order does not matter. The plain columns use
   * the cursor's OrDefault getters, with duration, duration_min and duration_max defaulting
   * explicitly to null. The converted columns always assign the converter's result, even when the
   * column is absent or NULL.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, Filters model) {
    model.realId = cursor.getLongOrDefault("realId");
    model.order = cursor.getStringOrDefault("order");
    model.duration = cursor.getIntOrDefault("duration", null);
    model.duration_min = cursor.getIntOrDefault("duration_min", null);
    model.duration_max = cursor.getIntOrDefault("duration_max", null);
    model.date_start = cursor.getStringOrDefault("date_start");
    model.date_end = cursor.getStringOrDefault("date_end");
    // An index of -1 means the cursor does not include depart_X. In that case, as with a NULL
    // value, the converter receives null and decides what the field holds.
    int index_depart_X = cursor.getColumnIndex("depart_X");
    if (index_depart_X != -1 && !cursor.isNull(index_depart_X)) {
      model.depart_X = global_typeConverterStringListConverter.getModelValue(cursor.getString(index_depart_X));
    } else {
      model.depart_X = global_typeConverterStringListConverter.getModelValue(null);
    }
    model.filterMode = cursor.getIntOrDefault("filterMode");
    // Same pattern as depart_X: an absent or NULL column makes
    // BooleanConverter.getModelValue(null) set the field.
    int index_dates_exact = cursor.getColumnIndex("dates_exact");
    if (index_dates_exact != -1 && !cursor.isNull(index_dates_exact)) {
      model.dates_exact = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_dates_exact));
    } else {
      model.dates_exact = global_typeConverterBooleanConverter.getModelValue(null);
    }
    int index_dates_fuzzy = cursor.getColumnIndex("dates_fuzzy");
    if (index_dates_fuzzy != -1 && !cursor.isNull(index_dates_fuzzy)) {
      model.dates_fuzzy = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_dates_fuzzy));
    } else {
      model.dates_fuzzy = global_typeConverterBooleanConverter.getModelValue(null);
    }
    model.currentTime = cursor.getLongOrDefault("currentTime");
  }

  /**
   * Runs a SELECT COUNT filtered by the primary-key clause. hasData is true when a row with this
   * model's realId is present.
   */
  @Override
  public final boolean exists(Filters model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(Filters.class).where(getPrimaryConditionClause(model)).hasData(wrapper );
  }

  /**
   * Rows are identified by realId alone. The update and delete queries use the same key.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(Filters model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(realId.eq(model.realId));
    return clause;
  }
}
