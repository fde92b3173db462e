/*
 * Maps Airport objects to and from the `Airport` SQLite table for DBFlow's ModelAdapter. Each
 * column is declared once as a typed Property, and the same eight columns appear in the same order
 * in ALL_COLUMN_PROPERTIES, the insert and update SQL, the bind methods and loadFromCursor, so
 * adding or reordering a column means changing all of them together. iataCode is the primary key.
 * Update, delete, exists and getPrimaryConditionClause all find a row by it alone, and an insert
 * replaces any row that already has the same code.
 */
package com.torvovik.hitlistapp.models;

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

public final class Airport_Table extends ModelAdapter<Airport> {


  /**
   * iataCode
   */
  public static final Property<String> iataCode
      = new Property<>(Airport.class, "iataCode");

  /**
   * airport_name
   */
  public static final Property<String> airport_name
      = new Property<>(Airport.class, "airport_name");

  /**
   * city_name
   */
  public static final Property<String> city_name
      = new Property<>(Airport.class, "city_name");

  /**
   * location
   */
  public static final Property<String> location
      = new Property<>(Airport.class, "location");

  /**
   * latitude
   */
  public static final Property<Double> latitude
      = new Property<>(Airport.class, "latitude");

  /**
   * longitude
   */
  public static final Property<Double> longitude
      = new Property<>(Airport.class, "longitude");

  /**
   * country_name
   */
  public static final Property<String> country_name
      = new Property<>(Airport.class, "country_name");

  /**
   * city_image
   */
  public static final Property<String> city_image
      = new Property<>(Airport.class, "city_image");

  /**
   * The order matches the column order of getCompiledStatementQuery and the bind methods. The
   * unchecked suppression covers building an array of the raw IProperty type.
   */
  @SuppressWarnings("unchecked")
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
      iataCode, airport_name, city_name, location, latitude, longitude, country_name, city_image};

  public Airport_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Airport> getModelClass() {
    return Airport.class;
  }

  @Override
  public final String getTableName() {
    return "`Airport`";
  }

  @Override
  public final Airport newInstance() {
    return new Airport();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Inserting an Airport whose iataCode is already stored overwrites that row instead of
    // failing, and getCompiledStatementQuery states the same rule as INSERT OR REPLACE.
    return ConflictAction.REPLACE;
  }


  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so both "city_name" and "`city_name`" reach
    // the same case. Beyond that, the switch compares strings exactly.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`iataCode`": {
        return iataCode;
      }
      case "`airport_name`": {
        return airport_name;
      }
      case "`city_name`": {
        return city_name;
      }
      case "`location`": {
        return location;
      }
      case "`latitude`": {
        return latitude;
      }
      case "`longitude`": {
        return longitude;
      }
      case "`country_name`": {
        return country_name;
      }
      case "`city_image`": {
        return city_image;
      }
      default: {
        // Any other name, such as a column of a different table, ends here with an
        // IllegalArgumentException.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }


  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }


  @Override
  public final void bindToInsertValues(ContentValues values, Airport model) {

    // The keys carry the same backtick quoting as the SQL strings, and a null getter value is
    // stored as SQL NULL.
    values.put("`iataCode`", model.getIataCode());
    values.put("`airport_name`", model.getAirportName());
    values.put("`city_name`", model.getCityName());
    values.put("`location`", model.getLocation());
    values.put("`latitude`", model.getLatitude());
    values.put("`longitude`", model.getLongitude());
    values.put("`country_name`", model.getCountryName());
    values.put("`city_image`", model.getCityImage());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Airport model, int start) {

    // start shifts every placeholder index, so this model's values land at positions start+1 to
    // start+8. With start 0 they line up with the eight ? of getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.getIataCode());
    statement.bindStringOrNull(2 + start, model.getAirportName());
    statement.bindStringOrNull(3 + start, model.getCityName());
    statement.bindStringOrNull(4 + start, model.getLocation());
    statement.bindDoubleOrNull(5 + start, model.getLatitude());
    statement.bindDoubleOrNull(6 + start, model.getLongitude());
    statement.bindStringOrNull(7 + start, model.getCountryName());
    statement.bindStringOrNull(8 + start, model.getCityImage());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Airport model) {

    statement.bindStringOrNull(1, model.getIataCode());
    statement.bindStringOrNull(2, model.getAirportName());
    statement.bindStringOrNull(3, model.getCityName());
    statement.bindStringOrNull(4, model.getLocation());
    statement.bindDoubleOrNull(5, model.getLatitude());
    statement.bindDoubleOrNull(6, model.getLongitude());
    statement.bindStringOrNull(7, model.getCountryName());
    statement.bindStringOrNull(8, model.getCityImage());
    // The ninth placeholder is the WHERE key. It takes the same current iataCode as index 1, so
    // this update never moves a row to a different code, and a model whose code has no row updates
    // nothing.
    statement.bindStringOrNull(9, model.getIataCode());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Airport model) {

    // Binds the only placeholder of getDeleteStatementQuery, so rows are removed by iataCode
    // alone.
    statement.bindStringOrNull(1, model.getIataCode());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Airport`(`iataCode`,`airport_name`,`city_name`,`location`,`latitude`,`longitude`,`country_name`,`city_image`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Airport` SET `iataCode`=?,`airport_name`=?,`city_name`=?,`location`=?,`latitude`=?,`longitude`=?,`country_name`=?,`city_image`=? WHERE `iataCode`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Airport` WHERE `iataCode`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes running this again on an existing database do nothing. latitude and
    // longitude are the only REAL columns, matching the two Double properties.
    return "CREATE TABLE IF NOT EXISTS `Airport`(`iataCode` TEXT, `airport_name` TEXT, `city_name` TEXT, `location` TEXT, `latitude` REAL, `longitude` REAL, `country_name` TEXT, `city_image` TEXT, PRIMARY KEY(`iataCode`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Airport model) {
    // Columns are read by name rather than position, so the cursor's column order need not match
    // the creation query.
    model.setIataCode(cursor.getStringOrDefault("iataCode"));
    model.setAirportName(cursor.getStringOrDefault("airport_name"));
    model.setCityName(cursor.getStringOrDefault("city_name"));
    model.setLocation(cursor.getStringOrDefault("location"));
    // Passing null as the default leaves latitude null, not 0.0, when the column holds NULL.
    model.setLatitude(cursor.getDoubleOrDefault("latitude", null));
    model.setLongitude(cursor.getDoubleOrDefault("longitude", null));
    model.setCountryName(cursor.getStringOrDefault("country_name"));
    model.setCityImage(cursor.getStringOrDefault("city_image"));
  }

  @Override
  public final boolean exists(Airport model, DatabaseWrapper wrapper) {
    // Builds a SELECT COUNT over rows with this model's iataCode and runs it on the given wrapper
    // through hasData.
    return SQLite.selectCountOf()
    .from(Airport.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Airport model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only iataCode goes into the clause, matching the single-column PRIMARY KEY.
    clause.and(iataCode.eq(model.getIataCode()));
    return clause;
  }
}
