/*
 * Maps Overrides objects to and from the `Overrides` SQLite table for DBFlow. It supplies the
 * insert, update, delete and create SQL and binds model fields to the `?` placeholders of those
 * statements. It also reads rows back from a cursor. The two boolean columns are stored as INTEGER
 * 1/0, and they load as false when the column is missing from the cursor or holds NULL. A row is
 * identified only by its text id, which getPrimaryConditionClause turns into the WHERE condition
 * that exists uses.
 */
package com.torvovik.hitlistapp.models;

import android.content.ContentValues;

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

public final class Overrides_Table extends ModelAdapter<Overrides> {

  /**
   * Primary Key
   */
  public static final Property<String> id = new Property<String>(Overrides.class, "id");

  public static final Property<Boolean> hotels_com = new Property<Boolean>(Overrides.class, "hotels_com");

  public static final Property<Boolean> test_thing = new Property<Boolean>(Overrides.class, "test_thing");

  /**
   * The order here, id then hotels_com then test_thing, matches the column lists and the bind
   * positions 1 to 3 used below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, hotels_com, test_thing};

  public Overrides_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Overrides> getModelClass() {
    return Overrides.class;
  }

  @Override
  public final String getTableName() {
    return "`Overrides`";
  }

  @Override
  public final Overrides newInstance() {
    return new Overrides();
  }

  @Override
  public final Property getProperty(String name) {
    // The case labels are backtick-quoted, so the name is put into quoted form first, letting a
    // bare name such as id match the same case as a quoted one.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`id`": {
        return id;
      }
      case "`hotels_com`": {
        return hotels_com;
      }
      case "`test_thing`": {
        return test_thing;
      }
      default: {
        // Any name outside these three columns fails fast instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Overrides model) {
    contentValues.put("`id`", model.getId());
    // SQLite has no boolean type, so each flag is stored as 1 or 0 to fit the INTEGER columns.
    contentValues.put("`hotels_com`", model.hotels_com ? 1 : 0);
    contentValues.put("`test_thing`", model.test_thing ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Overrides model, int start) {
    // start shifts every position, so with start 0 the values fill placeholders 1 to 3 of the
    // compiled insert query.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindLong(2 + start, model.hotels_com ? 1 : 0);
    statement.bindLong(3 + start, model.test_thing ? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Overrides model) {
    // Positions 1 to 3 fill the SET list, and position 4 binds the same id again for the WHERE
    // clause. As a result, the row is looked up by the id the model holds now.
    statement.bindStringOrNull(1, model.getId());
    statement.bindLong(2, model.hotels_com ? 1 : 0);
    statement.bindLong(3, model.test_thing ? 1 : 0);
    statement.bindStringOrNull(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Overrides model) {
    // Binds the single placeholder of the delete query, so exactly the row with this id is
    // targeted.
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Overrides`(`id`,`hotels_com`,`test_thing`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Overrides` SET `id`=?,`hotels_com`=?,`test_thing`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Overrides` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes running this against an existing table a no-op rather than an error.
    return "CREATE TABLE IF NOT EXISTS `Overrides`(`id` TEXT, `hotels_com` INTEGER, `test_thing` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Overrides model) {
    model.setId(cursor.getStringOrDefault("id"));
    final int hotels_comIndex = cursor.getColumnIndex("hotels_com");
    // An index of -1 means the cursor's projection lacks the column. For example, a partial
    // select, or a row whose hotels_com is NULL, loads as false instead of throwing.
    if(hotels_comIndex != -1 && !cursor.isNull(hotels_comIndex)) {
      model.hotels_com = cursor.getBoolean(hotels_comIndex);
    } else {
      model.hotels_com = false;
    }
    final int test_thingIndex = cursor.getColumnIndex("test_thing");
    if(test_thingIndex != -1 && !cursor.isNull(test_thingIndex)) {
      model.test_thing = cursor.getBoolean(test_thingIndex);
    } else {
      model.test_thing = false;
    }
  }

  @Override
  public final boolean exists(Overrides model, DatabaseWrapper wrapper) {
    // Runs a COUNT query filtered on the model's id, using the caller's wrapper so it can share an
    // open transaction.
    return SQLite.selectCountOf()
    .from(Overrides.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Overrides model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }
}
