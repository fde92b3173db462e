/*
 * Maps the GoogleProfile model to the `GoogleProfile` table, which has four TEXT columns keyed by
 * google_id. Values are read and written through the model's getters and setters. No type
 * converters are involved, so the constructor only passes the database definition up. Inserts
 * replace an existing row with the same google_id, and update, delete and exists all find the row
 * by that id.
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

public final class GoogleProfile_Table extends ModelAdapter<GoogleProfile> {

  public static final Property<String> google_id = new Property<>(GoogleProfile.class, "google_id");

  public static final Property<String> google_name = new Property<>(GoogleProfile.class, "google_name");

  public static final Property<String> pic = new Property<>(GoogleProfile.class, "pic");

  public static final Property<String> locale = new Property<>(GoogleProfile.class, "locale");

  /**
   * Same order as the INSERT column list and the CREATE TABLE columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{google_id, google_name, pic, locale};

  public GoogleProfile_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<GoogleProfile> getModelClass() {
    return GoogleProfile.class;
  }

  @Override
  public final String getTableName() {
    return "`GoogleProfile`";
  }

  @Override
  public final GoogleProfile newInstance() {
    return new GoogleProfile();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * Bare and backtick-quoted names both match after quoteIfNeeded. Any other name throws
   * IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String name) {
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`google_id`": {
        return google_id;
      }
      case "`google_name`": {
        return google_name;
      }
      case "`pic`": {
        return pic;
      }
      case "`locale`": {
        return locale;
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

  @Override
  public final void bindToInsertValues(ContentValues values, GoogleProfile model) {
    values.put("`google_id`", model.getGoogleId());
    values.put("`google_name`", model.getGoogleName());
    values.put("`pic`", model.getPic());
    values.put("`locale`", model.getLocale());
  }

  /**
   * The four values go to start+1 through start+4, in the order of getCompiledStatementQuery. A
   * null string is bound as SQL NULL.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GoogleProfile model,
      int start) {
    statement.bindStringOrNull(start + 1, model.getGoogleId());
    statement.bindStringOrNull(start + 2, model.getGoogleName());
    statement.bindStringOrNull(start + 3, model.getPic());
    statement.bindStringOrNull(start + 4, model.getLocale());
  }

  /**
   * Parameter 5 is the WHERE key and comes from the same getter as the new google_id. An update
   * therefore cannot move a row to a different id; it rewrites the row whose id the model already
   * holds.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, GoogleProfile model) {
    statement.bindStringOrNull(1, model.getGoogleId());
    statement.bindStringOrNull(2, model.getGoogleName());
    statement.bindStringOrNull(3, model.getPic());
    statement.bindStringOrNull(4, model.getLocale());
    statement.bindStringOrNull(5, model.getGoogleId());
  }

  /**
   * Deletes by google_id only, matching the single placeholder in getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, GoogleProfile model) {
    statement.bindStringOrNull(1, model.getGoogleId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `GoogleProfile`(`google_id`,`google_name`,`pic`,`locale`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `GoogleProfile` SET `google_id`=?,`google_name`=?,`pic`=?,`locale`=? WHERE `google_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `GoogleProfile` WHERE `google_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The primary key is the TEXT column google_id. IF NOT EXISTS keeps an existing table
    // unchanged.
    return "CREATE TABLE IF NOT EXISTS `GoogleProfile`(`google_id` TEXT, `google_name` TEXT, `pic` TEXT, `locale` TEXT, PRIMARY KEY(`google_id`))";
  }

  /**
   * Columns are looked up by name and passed to the setters. The OrDefault getters cover a column
   * the cursor does not contain.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, GoogleProfile model) {
    model.setGoogleId(cursor.getStringOrDefault("google_id"));
    model.setGoogleName(cursor.getStringOrDefault("google_name"));
    model.setPic(cursor.getStringOrDefault("pic"));
    model.setLocale(cursor.getStringOrDefault("locale"));
  }

  /**
   * Counts rows matching the google_id clause. The result is true when at least one such row
   * exists.
   */
  @Override
  public final boolean exists(GoogleProfile model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(GoogleProfile.class).where(getPrimaryConditionClause(model)).hasData(wrapper );
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(GoogleProfile model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(google_id.eq(model.getGoogleId()));
    return clause;
  }
}
