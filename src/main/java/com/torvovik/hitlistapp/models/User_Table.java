/*
 * Maps the User model onto the `User` SQLite table for the DBFlow library. The static Property
 * fields name its twenty columns for building queries, and the adapter methods turn a User into
 * bound SQL values and turn a cursor row back into a User. Writes go through INSERT OR REPLACE,
 * UPDATE and DELETE strings whose placeholder order must match the bind methods one for one. The
 * four related objects (profile, settings, airport, googleProfile) are stored only as key columns:
 * saveForeignKeys writes them separately, and loadFromCursor reloads each one with its own query.
 * Three Boolean fields are stored as INTEGER through one converter held by the adapter instance.
 */
package com.torvovik.hitlistapp.models;

import android.content.ContentValues;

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

/**
 * Built with the database's holder and definition; the static TypeConverterGetters below reach the
 * instance later through FlowManager.getInstanceAdapter, so they work only once this adapter is
 * registered.
 */
public final class User_Table extends ModelAdapter<User> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(User.class, "id");

  /**
   * Holds only the key of the linked profile: on write it comes from
   * model.profile.getFacebookId(), and on read it is used to query UserProfile by facebook_id.
   */
  public static final Property<String> profile_facebook_id = new Property<String>(User.class, "profile_facebook_id");

  public static final Property<String> username = new Property<String>(User.class, "username");

  public static final Property<String> first_name = new Property<String>(User.class, "first_name");

  public static final Property<String> last_name = new Property<String>(User.class, "last_name");

  public static final Property<String> email = new Property<String>(User.class, "email");

  /**
   * Key column for model.settings, matched against Settings.realId on load; it is bound as a long
   * when settings is present and as NULL otherwise.
   */
  public static final Property<Long> settings_realId = new Property<Long>(User.class, "settings_realId");

  public static final Property<String> airport_iataCode = new Property<String>(User.class, "airport_iataCode");

  public static final Property<String> profile_url = new Property<String>(User.class, "profile_url");

  public static final Property<Integer> followers = new Property<Integer>(User.class, "followers");

  public static final Property<Integer> following = new Property<Integer>(User.class, "following");

  /**
   * Boolean column stored as INTEGER. The getter fetches the converter from the registered
   * User_Table instance when it is needed, because a static field cannot read the instance field
   * global_typeConverterBooleanConverter while the class is being set up.
   */
  public static final TypeConvertedProperty<Integer, Boolean> is_registered = new TypeConvertedProperty<Integer, Boolean>(User.class, "is_registered", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          User_Table adapter = (User_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterBooleanConverter;
        }
      });

  /**
   * Uses the same converter lookup as is_registered.
   */
  public static final TypeConvertedProperty<Integer, Boolean> access_token_expired = new TypeConvertedProperty<Integer, Boolean>(User.class, "access_token_expired", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          User_Table adapter = (User_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterBooleanConverter;
        }
      });

  public static final Property<Integer> points = new Property<Integer>(User.class, "points");

  public static final Property<Integer> my_invites_accepted = new Property<Integer>(User.class, "my_invites_accepted");

  public static final Property<String> profile_picture = new Property<String>(User.class, "profile_picture");

  public static final Property<String> profile_picture_thumb = new Property<String>(User.class, "profile_picture_thumb");

  public static final Property<String> googleProfile_google_id = new Property<String>(User.class, "googleProfile_google_id");

  public static final Property<String> headline = new Property<String>(User.class, "headline");

  /**
   * Uses the same converter lookup as is_registered; the value is read in loadFromCursor and bound
   * at index 20.
   */
  public static final TypeConvertedProperty<Integer, Boolean> is_following = new TypeConvertedProperty<Integer, Boolean>(User.class, "is_following", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          User_Table adapter = (User_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterBooleanConverter;
        }
      });

  /**
   * The order matches the column list of getCompiledStatementQuery and the bind indices 1 to 20. A
   * new column has to take the same position in all of them, or values land in the wrong columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,profile_facebook_id,username,first_name,last_name,email,settings_realId,airport_iataCode,profile_url,followers,following,is_registered,access_token_expired,points,my_invites_accepted,profile_picture,profile_picture_thumb,googleProfile_google_id,headline,is_following};

  /**
   * Set once in the constructor and shared by all three Boolean columns, both for writing
   * (getDBValue) and for reading (getModelValue).
   */
  private final BooleanConverter global_typeConverterBooleanConverter;

  public User_Table(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Takes whatever converter the holder has registered for Boolean and casts it, so construction
    // fails if that converter is not a BooleanConverter.
    global_typeConverterBooleanConverter = (BooleanConverter) databaseHolder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<User> getModelClass() {
    return User.class;
  }

  @Override
  public final String getTableName() {
    return "`User`";
  }

  @Override
  public final User newInstance() {
    // Gives loadFromCursor an empty User whose fields it then fills one column at a time.
    return new User();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Agrees with the INSERT OR REPLACE text of getCompiledStatementQuery: inserting a user whose
    // id already exists replaces the old row instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String propertyName) {
    // quoteIfNeeded wraps a bare name in backticks, so "email" and "`email`" reach the same case.
    // Matching is case-sensitive, and any name that is not one of the twenty columns falls to the
    // default and throws.
    switch (QueryBuilder.quoteIfNeeded(propertyName)) {
      case "`id`": {
        return id;
      }
      case "`profile_facebook_id`": {
        return profile_facebook_id;
      }
      case "`username`": {
        return username;
      }
      case "`first_name`": {
        return first_name;
      }
      case "`last_name`": {
        return last_name;
      }
      case "`email`": {
        return email;
      }
      case "`settings_realId`": {
        return settings_realId;
      }
      case "`airport_iataCode`": {
        return airport_iataCode;
      }
      case "`profile_url`": {
        return profile_url;
      }
      case "`followers`": {
        return followers;
      }
      case "`following`": {
        return following;
      }
      case "`is_registered`": {
        return is_registered;
      }
      case "`access_token_expired`": {
        return access_token_expired;
      }
      case "`points`": {
        return points;
      }
      case "`my_invites_accepted`": {
        return my_invites_accepted;
      }
      case "`profile_picture`": {
        return profile_picture;
      }
      case "`profile_picture_thumb`": {
        return profile_picture_thumb;
      }
      case "`googleProfile_google_id`": {
        return googleProfile_google_id;
      }
      case "`headline`": {
        return headline;
      }
      case "`is_following`": {
        return is_following;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void saveForeignKeys(User model, DatabaseWrapper wrapper) {
    // Each related object is saved only when it is non-null, through the caller's wrapper, so the
    // rows its key column points at are written in the same database context. A null relation is
    // skipped, and its key column is written as NULL.
    if(model.profile != null) {
      model.profile.save(wrapper);
    }

    if(model.settings != null) {
      model.settings.save(wrapper);
    }

    if(model.airport != null) {
      model.airport.save(wrapper);
    }

    if(model.googleProfile != null) {
      model.googleProfile.save(wrapper);
    }

  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, User model) {

    // ContentValues keys use the same backtick-quoted names as the SQL strings.
    values.put("`id`", model.getId());

    // Only the related object's key is stored. A non-null profile contributes its Facebook id; a
    // null profile puts an explicit NULL instead of leaving the column out.
    if(model.profile != null) {
    values.put("`profile_facebook_id`", model.profile.getFacebookId());
    } else {
      values.putNull("`profile_facebook_id`");
    }
    values.put("`username`", model.getUsername());

    values.put("`first_name`", model.getFirstName());

    values.put("`last_name`", model.getLastName());

    values.put("`email`", model.getEmail());

    if(model.settings != null) {
    values.put("`settings_realId`", model.settings.realId);
    } else {
      values.putNull("`settings_realId`");
    }
    if(model.airport != null) {
    values.put("`airport_iataCode`", model.airport.getIataCode());
    } else {
      values.putNull("`airport_iataCode`");
    }
    values.put("`profile_url`", model.getProfileUrl());

    values.put("`followers`", model.getFollowers());

    values.put("`following`", model.getFollowing());

    // A null Boolean stays null. Otherwise the shared converter turns it into its integer form
    // (DBFlow's BooleanConverter uses 1 for true and 0 for false) before it is stored.
    values.put("`is_registered`", model.isRegistered() != null ? global_typeConverterBooleanConverter.getDBValue(model.isRegistered()) : null);
    values.put("`access_token_expired`", model.isAccessTokenExpired() != null ? global_typeConverterBooleanConverter.getDBValue(model.isAccessTokenExpired()) : null);
    values.put("`points`", model.getPoints());

    values.put("`my_invites_accepted`", model.getMyInvitesAccepted());

    values.put("`profile_picture`", model.getProfilePicture());

    values.put("`profile_picture_thumb`", model.getProfilePictureThumb());

    if(model.googleProfile != null) {
    values.put("`googleProfile_google_id`", model.googleProfile.getGoogleId());
    } else {
      values.putNull("`googleProfile_google_id`");
    }
    values.put("`headline`", model.getHeadline());

    values.put("`is_following`", model.isFollowing() != null ? global_typeConverterBooleanConverter.getDBValue(model.isFollowing()) : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, User model, int start) {
    // Column n of the insert goes to index n + start. With start 0 the twenty values fill
    // placeholders 1 to 20 in the order of getCompiledStatementQuery; a positive start shifts
    // every index by that amount.
    statement.bindNumberOrNull(1 + start, model.getId());
    if(model.profile != null) {
    statement.bindStringOrNull(2 + start, model.profile.getFacebookId());
    } else {
      statement.bindNull(2 + start);
    }
    statement.bindStringOrNull(3 + start, model.getUsername());
    statement.bindStringOrNull(4 + start, model.getFirstName());
    statement.bindStringOrNull(5 + start, model.getLastName());
    statement.bindStringOrNull(6 + start, model.getEmail());
    if(model.settings != null) {
    // bindLong takes realId directly, so a present settings object always writes its key, while an
    // absent one binds NULL at index 7 + start instead.
    statement.bindLong(7 + start, model.settings.realId);
    } else {
      statement.bindNull(7 + start);
    }
    if(model.airport != null) {
    statement.bindStringOrNull(8 + start, model.airport.getIataCode());
    } else {
      statement.bindNull(8 + start);
    }
    statement.bindStringOrNull(9 + start, model.getProfileUrl());
    statement.bindNumberOrNull(10 + start, model.getFollowers());
    statement.bindNumberOrNull(11 + start, model.getFollowing());
    statement.bindNumberOrNull(12 + start, model.isRegistered() != null ? global_typeConverterBooleanConverter.getDBValue(model.isRegistered()) : null);
    statement.bindNumberOrNull(13 + start, model.isAccessTokenExpired() != null ? global_typeConverterBooleanConverter.getDBValue(model.isAccessTokenExpired()) : null);
    statement.bindNumberOrNull(14 + start, model.getPoints());
    statement.bindNumberOrNull(15 + start, model.getMyInvitesAccepted());
    statement.bindStringOrNull(16 + start, model.getProfilePicture());
    statement.bindStringOrNull(17 + start, model.getProfilePictureThumb());
    if(model.googleProfile != null) {
    statement.bindStringOrNull(18 + start, model.googleProfile.getGoogleId());
    } else {
      statement.bindNull(18 + start);
    }
    statement.bindStringOrNull(19 + start, model.getHeadline());
    // Same null check and conversion as indices 12 and 13; the value goes last, at 20 + start,
    // matching is_following's place at the end of the column list.
    statement.bindNumberOrNull(20 + start, model.isFollowing() != null ? global_typeConverterBooleanConverter.getDBValue(model.isFollowing()) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, User model) {
    // Update indices are fixed and 1-based: 1 to 20 follow the SET column order of
    // getUpdateStatementQuery, and 21 is the WHERE key.
    statement.bindNumberOrNull(1, model.getId());
    if(model.profile != null) {
    statement.bindStringOrNull(2, model.profile.getFacebookId());
    } else {
      statement.bindNull(2);
    }
    statement.bindStringOrNull(3, model.getUsername());
    statement.bindStringOrNull(4, model.getFirstName());
    statement.bindStringOrNull(5, model.getLastName());
    statement.bindStringOrNull(6, model.getEmail());
    if(model.settings != null) {
    statement.bindLong(7, model.settings.realId);
    } else {
      statement.bindNull(7);
    }
    if(model.airport != null) {
    statement.bindStringOrNull(8, model.airport.getIataCode());
    } else {
      statement.bindNull(8);
    }
    statement.bindStringOrNull(9, model.getProfileUrl());
    statement.bindNumberOrNull(10, model.getFollowers());
    statement.bindNumberOrNull(11, model.getFollowing());
    statement.bindNumberOrNull(12, model.isRegistered() != null ? global_typeConverterBooleanConverter.getDBValue(model.isRegistered()) : null);
    statement.bindNumberOrNull(13, model.isAccessTokenExpired() != null ? global_typeConverterBooleanConverter.getDBValue(model.isAccessTokenExpired()) : null);
    statement.bindNumberOrNull(14, model.getPoints());
    statement.bindNumberOrNull(15, model.getMyInvitesAccepted());
    statement.bindStringOrNull(16, model.getProfilePicture());
    statement.bindStringOrNull(17, model.getProfilePictureThumb());
    if(model.googleProfile != null) {
    statement.bindStringOrNull(18, model.googleProfile.getGoogleId());
    } else {
      statement.bindNull(18);
    }
    statement.bindStringOrNull(19, model.getHeadline());
    statement.bindNumberOrNull(20, model.isFollowing() != null ? global_typeConverterBooleanConverter.getDBValue(model.isFollowing()) : null);
    // Index 21 is the WHERE `id`=? of getUpdateStatementQuery and uses the model's current id.
    // Index 1 sets id to that same value, so the row keeps its key.
    statement.bindNumberOrNull(21, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, User model) {
    // Fills the only placeholder of getDeleteStatementQuery. A null id binds NULL, and in SQL
    // `id`=NULL matches no row, so nothing is deleted.
    statement.bindNumberOrNull(1, model.getId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `User`(`id`,`profile_facebook_id`,`username`,`first_name`,`last_name`,`email`,`settings_realId`,`airport_iataCode`,`profile_url`,`followers`,`following`,`is_registered`,`access_token_expired`,`points`,`my_invites_accepted`,`profile_picture`,`profile_picture_thumb`,`googleProfile_google_id`,`headline`,`is_following`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Sets every column, id included, and selects the row by id. If no row has that id, the
    // statement changes nothing.
    return "UPDATE `User` SET `id`=?,`profile_facebook_id`=?,`username`=?,`first_name`=?,`last_name`=?,`email`=?,`settings_realId`=?,`airport_iataCode`=?,`profile_url`=?,`followers`=?,`following`=?,`is_registered`=?,`access_token_expired`=?,`points`=?,`my_invites_accepted`=?,`profile_picture`=?,`profile_picture_thumb`=?,`googleProfile_google_id`=?,`headline`=?,`is_following`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `User` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table names come from FlowManager when the query is built. NO ACTION on
    // update and delete means that changing or removing a profile, settings, airport or Google
    // profile row is not cascaded to the users that refer to it.
    return "CREATE TABLE IF NOT EXISTS `User`(`id` INTEGER, `profile_facebook_id` TEXT, `username` TEXT, `first_name` TEXT, `last_name` TEXT, `email` TEXT, `settings_realId` INTEGER, `airport_iataCode` TEXT, `profile_url` TEXT, `followers` INTEGER, `following` INTEGER, `is_registered` INTEGER, `access_token_expired` INTEGER, `points` INTEGER, `my_invites_accepted` INTEGER, `profile_picture` TEXT, `profile_picture_thumb` TEXT, `googleProfile_google_id` TEXT, `headline` TEXT, `is_following` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`profile_facebook_id`) REFERENCES " + FlowManager.getTableName(UserProfile.class) + "(`facebook_id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`settings_realId`) REFERENCES " + FlowManager.getTableName(Settings.class) + "(`realId`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`airport_iataCode`) REFERENCES " + FlowManager.getTableName(Airport.class) + "(`iataCode`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`googleProfile_google_id`) REFERENCES " + FlowManager.getTableName(GoogleProfile.class) + "(`google_id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, User model) {
    // getIntOrDefault with a null default gives null when the column is missing or NULL, so a row
    // without an id leaves the model's id null rather than 0.
    model.setId(cursor.getIntOrDefault("id", null));
      int index_profile_facebook_id_UserProfile_Table = cursor.getColumnIndex("profile_facebook_id");
      // getColumnIndex returns -1 when the cursor lacks the column, as with a projection of only
      // some columns. In that case, or when the value is NULL, the relation is set to null.
      // Otherwise a separate query loads the UserProfile whose facebook_id matches, and
      // querySingle yields null if none does.
      if(index_profile_facebook_id_UserProfile_Table != -1 && !cursor.isNull(index_profile_facebook_id_UserProfile_Table)) {
        model.profile = SQLite.select()
        .from(UserProfile.class).where()
        .and(UserProfile_Table.facebook_id.eq(cursor.getString(index_profile_facebook_id_UserProfile_Table)))
          .querySingle();
      } else {
        model.profile = null;
      }

    model.setUsername(cursor.getStringOrDefault("username"));
    model.setFirstName(cursor.getStringOrDefault("first_name"));
    model.setLastName(cursor.getStringOrDefault("last_name"));
    model.setEmail(cursor.getStringOrDefault("email"));
      int index_settings_realId_Settings_Table = cursor.getColumnIndex("settings_realId");
      // Same pattern as the profile: the stored realId is read as a long and used to fetch one
      // Settings row. Each loaded user can therefore cost up to four extra queries, one per
      // non-null relation.
      if(index_settings_realId_Settings_Table != -1 && !cursor.isNull(index_settings_realId_Settings_Table)) {
        model.settings = SQLite.select()
        .from(Settings.class).where()
        .and(Settings_Table.realId.eq(cursor.getLong(index_settings_realId_Settings_Table)))
          .querySingle();
      } else {
        model.settings = null;
      }

      int index_airport_iataCode_Airport_Table = cursor.getColumnIndex("airport_iataCode");
      // The airport key is read as a string and matched against Airport.iataCode. An airport row
      // missing from its table leaves model.airport null even though the key column holds a value.
      if(index_airport_iataCode_Airport_Table != -1 && !cursor.isNull(index_airport_iataCode_Airport_Table)) {
        model.airport = SQLite.select()
        .from(Airport.class).where()
        .and(Airport_Table.iataCode.eq(cursor.getString(index_airport_iataCode_Airport_Table)))
          .querySingle();
      } else {
        model.airport = null;
      }

    model.setProfileUrl(cursor.getStringOrDefault("profile_url"));
    model.setFollowers(cursor.getIntOrDefault("followers", null));
    model.setFollowing(cursor.getIntOrDefault("following", null));
      // Boolean columns are read with getInt and then converted. A missing or NULL column still
      // goes through getModelValue(null), which DBFlow's BooleanConverter maps to null, so the
      // setter receives null rather than false.
      int index_is_registered = cursor.getColumnIndex("is_registered");
      if(index_is_registered != -1 && !cursor.isNull(index_is_registered)) {
        model.setRegistered(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_is_registered)));
      } else {
        model.setRegistered(global_typeConverterBooleanConverter.getModelValue(null));
      }

      int index_access_token_expired = cursor.getColumnIndex("access_token_expired");
      if(index_access_token_expired != -1 && !cursor.isNull(index_access_token_expired)) {
        model.setAccessTokenExpired(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_access_token_expired)));
      } else {
        model.setAccessTokenExpired(global_typeConverterBooleanConverter.getModelValue(null));
      }

    // Plain integer columns use a null default, so absent points or invite counts reach the model
    // as null rather than zero.
    model.setPoints(cursor.getIntOrDefault("points", null));
    model.setMyInvitesAccepted(cursor.getIntOrDefault("my_invites_accepted", null));
    model.setProfilePicture(cursor.getStringOrDefault("profile_picture"));
    model.setProfilePictureThumb(cursor.getStringOrDefault("profile_picture_thumb"));
      int index_googleProfile_google_id_GoogleProfile_Table = cursor.getColumnIndex("googleProfile_google_id");
      // Last of the four relation lookups: a non-null google id triggers a query on GoogleProfile
      // by google_id, and an absent or NULL column sets googleProfile to null.
      if(index_googleProfile_google_id_GoogleProfile_Table != -1 && !cursor.isNull(index_googleProfile_google_id_GoogleProfile_Table)) {
        model.googleProfile = SQLite.select()
        .from(GoogleProfile.class).where()
        .and(GoogleProfile_Table.google_id.eq(cursor.getString(index_googleProfile_google_id_GoogleProfile_Table)))
          .querySingle();
      } else {
        model.googleProfile = null;
      }

    model.setHeadline(cursor.getStringOrDefault("headline"));
      int index_is_following = cursor.getColumnIndex("is_following");
      if(index_is_following != -1 && !cursor.isNull(index_is_following)) {
        model.setFollowing(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_is_following)));
      } else {
        model.setFollowing(global_typeConverterBooleanConverter.getModelValue(null));
      }

  }

  @Override
  public final boolean exists(User model, DatabaseWrapper wrapper) {
    // Counts the rows whose id equals the model's id on the given wrapper; hasData reports whether
    // that count is above zero.
    return SQLite.selectCountOf()
    .from(User.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(User model) {
    // A single condition, id equal to the model's id, is enough because id is the table's only
    // primary key column.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }
}
