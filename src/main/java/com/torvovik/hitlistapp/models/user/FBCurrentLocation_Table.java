/*
 * DBFlow adapter that maps FBCurrentLocation objects to the FBCurrentLocation SQLite table, keyed
 * by realId, with seven columns. It supplies the SQL for create, insert, update and delete, binds
 * model values into those statements' placeholders, and reads rows back into models through the
 * cursor. ALL_COLUMN_PROPERTIES, getProperty, the bind methods and the SQL strings all list the
 * same seven columns in the same order, so a new column must be added to each in step. An insert
 * replaces any row that already has the same realId.
 */
package com.torvovik.hitlistapp.models.user;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class FBCurrentLocation_Table extends ModelAdapter<FBCurrentLocation> {

  /**
   * Typed column handles used to build queries, such as the realId equality in
   * getPrimaryConditionClause.
   */
  public static final Property<Long> realId = new Property<>(FBCurrentLocation.class, "realId");

  public static final Property<String> name = new Property<>(FBCurrentLocation.class, "name");

  public static final Property<String> city = new Property<>(FBCurrentLocation.class, "city");

  public static final Property<String> country = new Property<>(FBCurrentLocation.class, "country");

  public static final Property<Double> latitude = new Property<>(FBCurrentLocation.class, "latitude");

  public static final Property<Double> longitude = new Property<>(FBCurrentLocation.class, "longitude");

  public static final Property<String> mapped_city = new Property<>(FBCurrentLocation.class, "mapped_city");

  /**
   * The order matches the column lists in the SQL strings below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{realId,name,city,country,latitude,longitude,mapped_city};

  public FBCurrentLocation_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<FBCurrentLocation> getModelClass() {
    return FBCurrentLocation.class;
  }

  @Override
  public final String getTableName() {
    return "`FBCurrentLocation`";
  }

  @Override
  public final FBCurrentLocation newInstance() {
    return new FBCurrentLocation();
  }

  /**
   * On a realId clash, an insert overwrites the existing row, which is why the compiled insert
   * reads INSERT OR REPLACE.
   */
  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * The name is quoted first, so both realId and `realId` resolve; any other name throws
   * IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String columnName) {
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
    case "`realId`": {
      return realId;
    }
    case "`name`": {
      return name;
    }
    case "`city`": {
      return city;
    }
    case "`country`": {
      return country;
    }
    case "`latitude`": {
      return latitude;
    }
    case "`longitude`": {
      return longitude;
    }
    case "`mapped_city`": {
      return mapped_city;
    }
    default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Keys carry the same backticks as the SQL; values come from getters, except realId, which is
   * read straight from the field.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, FBCurrentLocation model) {
    values.put("`realId`", model.realId);
    values.put("`name`", model.getName());
    values.put("`city`", model.getCity());
    values.put("`country`", model.getCountry());
    values.put("`latitude`", model.getLatitude());
    values.put("`longitude`", model.getLongitude());
    values.put("`mapped_city`", model.getMappedCity());
  }

  /**
   * start offsets every index so these seven values can follow other bound values; with start 0,
   * realId goes to slot 1 and mapped_city to slot 7.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FBCurrentLocation model,
      int start) {
    statement.bindLong(1 + start, model.realId);
    statement.bindStringOrNull(2 + start, model.getName());
    statement.bindStringOrNull(3 + start, model.getCity());
    statement.bindStringOrNull(4 + start, model.getCountry());
    statement.bindDoubleOrNull(5 + start, model.getLatitude());
    statement.bindDoubleOrNull(6 + start, model.getLongitude());
    statement.bindStringOrNull(7 + start, model.getMappedCity());
  }

  /**
   * Slots 1 to 7 fill the SET list and slot 8 fills the WHERE clause; both take realId, so the row
   * is found by its current key.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, FBCurrentLocation model) {
    statement.bindLong(1, model.realId);
    statement.bindStringOrNull(2, model.getName());
    statement.bindStringOrNull(3, model.getCity());
    statement.bindStringOrNull(4, model.getCountry());
    statement.bindDoubleOrNull(5, model.getLatitude());
    statement.bindDoubleOrNull(6, model.getLongitude());
    statement.bindStringOrNull(7, model.getMappedCity());
    statement.bindLong(8, model.realId);
  }

  /**
   * The single placeholder is the realId in the delete's WHERE clause.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, FBCurrentLocation model) {
    statement.bindLong(1, model.realId);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `FBCurrentLocation`(`realId`,`name`,`city`,`country`,`latitude`,`longitude`,`mapped_city`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `FBCurrentLocation` SET `realId`=?,`name`=?,`city`=?,`country`=?,`latitude`=?,`longitude`=?,`mapped_city`=? WHERE `realId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FBCurrentLocation` WHERE `realId`=?";
  }

  /**
   * realId is the primary key, and IF NOT EXISTS makes running this on an existing table a no-op.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `FBCurrentLocation`(`realId` INTEGER, `name` TEXT, `city` TEXT, `country` TEXT, `latitude` REAL, `longitude` REAL, `mapped_city` TEXT, PRIMARY KEY(`realId`))";
  }

  /**
   * Columns are read by name, so cursor column order does not matter; latitude and longitude come
   * back null when their column is null.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, FBCurrentLocation model) {
    model.realId = cursor.getLongOrDefault("realId");
    model.setName(cursor.getStringOrDefault("name"));
    model.setCity(cursor.getStringOrDefault("city"));
    model.setCountry(cursor.getStringOrDefault("country"));
    model.setLatitude(cursor.getDoubleOrDefault("latitude", null));
    model.setLongitude(cursor.getDoubleOrDefault("longitude", null));
    model.setMappedCity(cursor.getStringOrDefault("mapped_city"));
  }

  /**
   * Checks for a row by realId alone, using the same clause that update and delete key on.
   */
  @Override
  public final boolean exists(FBCurrentLocation model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(FBCurrentLocation.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FBCurrentLocation model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(realId.eq(model.realId));
    return clause;
  }
}
