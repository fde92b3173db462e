/*
 * Maps the Settings model onto a SQLite table named Settings through DBFlow's ModelAdapter. Static
 * Property objects name each column for building queries, and the instance methods turn a Settings
 * object into bound statement values and turn cursor rows back into a Settings object. Writes go
 * through bindToInsertValues, bindToInsertStatement or bindToUpdateStatement, which bind columns
 * in the same fixed order as the SQL strings and ALL_COLUMN_PROPERTIES; reads go through
 * loadFromCursor. Boolean and list fields pass through converters that the constructor takes from
 * the DatabaseHolder, and realId is the single key used by update, delete, exists and the primary
 * condition clause.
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

/**
 * A Settings row is keyed only by realId, so the whole adapter treats at most one row per realId
 * as the stored state of a model.
 */
public final class Settings_Table extends ModelAdapter<Settings> {
  /**
   * Primary Key
   **/
  public static final Property<Long> realId = new Property<Long>(Settings.class, "realId");

  public static final Property<String> firstName = new Property<String>(Settings.class, "firstName");

  public static final Property<String> lastName = new Property<String>(Settings.class, "lastName");

  public static final Property<String> headline = new Property<String>(Settings.class, "headline");

  /**
   * Stored as an INTEGER column but typed as Boolean on the model. The getter looks up the
   * registered adapter instance through FlowManager because booleanConverter is an instance field,
   * so the converter only becomes available once this adapter has been created and registered.
   */
  public static final TypeConvertedProperty<Integer, Boolean> sendEmails = new TypeConvertedProperty<Integer, Boolean>(Settings.class, "sendEmails", true,
    new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      Settings_Table adapter = (Settings_Table) FlowManager.getInstanceAdapter(modelClass);
      return adapter.booleanConverter;
    }
  });

  /**
   * Stored and read as a plain nullable Integer with no converter, unlike the two Boolean flags
   * around it.
   */
  public static final Property<Integer> priceThreshold = new Property<Integer>(Settings.class, "priceThreshold");

  public static final TypeConvertedProperty<Integer, Boolean> hitlistPublic = new TypeConvertedProperty<Integer, Boolean>(Settings.class, "hitlistPublic", true,
    new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      Settings_Table adapter = (Settings_Table) FlowManager.getInstanceAdapter(modelClass);
      return adapter.booleanConverter;
    }
  });

  public static final Property<String> currency = new Property<String>(Settings.class, "currency");

  public static final Property<String> currencyName = new Property<String>(Settings.class, "currencyName");

  public static final Property<String> airport = new Property<String>(Settings.class, "airport");

  /**
   * The whole list is held in one TEXT column, encoded and decoded by stringListConverter;
   * favorite_carriers below shares that converter, so changing it changes the stored format of
   * both columns.
   */
  public static final TypeConvertedProperty<String, Converters.TypedStringList> secondary_airports = new TypeConvertedProperty<String, Converters.TypedStringList>(Settings.class, "secondary_airports", true,
    new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      Settings_Table adapter = (Settings_Table) FlowManager.getInstanceAdapter(modelClass);
      return adapter.stringListConverter;
    }
  });

  public static final Property<String> pictureSource = new Property<String>(Settings.class, "pictureSource");

  public static final Property<String> customPictureBig = new Property<String>(Settings.class, "customPictureBig");

  public static final Property<String> customPictureThumb = new Property<String>(Settings.class, "customPictureThumb");

  public static final Property<String> customPictureOriginal = new Property<String>(Settings.class, "customPictureOriginal");

  /**
   * Same single TEXT column scheme as the string lists, but it goes through intListConverter so
   * its encoding can differ from the string list columns.
   */
  public static final TypeConvertedProperty<String, Converters.TypedIntegerList> favorite_alliances = new TypeConvertedProperty<String, Converters.TypedIntegerList>(Settings.class, "favorite_alliances", true,
    new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      Settings_Table adapter = (Settings_Table) FlowManager.getInstanceAdapter(modelClass);
      return adapter.intListConverter;
    }
  });

  public static final TypeConvertedProperty<String, Converters.TypedStringList> favorite_carriers = new TypeConvertedProperty<String, Converters.TypedStringList>(Settings.class, "favorite_carriers", true,
    new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      Settings_Table adapter = (Settings_Table) FlowManager.getInstanceAdapter(modelClass);
      return adapter.stringListConverter;
    }
  });

  /**
   * The converters are cast from whatever the holder registered for each model class, so a
   * different converter registered for TypedStringList, TypedIntegerList or Boolean fails with a
   * ClassCastException in the constructor.
   */
  private final Converters.StringListConverter stringListConverter;

  private final Converters.IntListConverter intListConverter;

  private final BooleanConverter booleanConverter;

  /**
   * All three converters must be resolved here, before any bind or load method runs, because every
   * one of those methods uses them without a null check.
   */
  public Settings_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    stringListConverter = (Converters.StringListConverter) holder.getTypeConverterForClass(Converters.TypedStringList.class);
    intListConverter = (Converters.IntListConverter) holder.getTypeConverterForClass(Converters.TypedIntegerList.class);
    booleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<Settings> getModelClass() {
    return Settings.class;
  }

  @Override
  public final String getTableName() {
    // The backtick-quoted name is spliced straight into SQL, so it must stay in step with the
    // table name used in the four query strings below.
    return "`Settings`";
  }

  @Override
  public final Settings newInstance() {
    return new Settings();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE means that inserting a model whose realId already exists overwrites the old row
    // instead of failing, which matches the INSERT OR REPLACE text in getCompiledStatementQuery.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets callers pass either airport or `airport` and still hit the same case; any
    // name not in this table throws rather than returning null.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`realId`": return realId;
      case "`firstName`": return firstName;
      case "`lastName`": return lastName;
      case "`headline`": return headline;
      case "`sendEmails`": return sendEmails;
      case "`priceThreshold`": return priceThreshold;
      case "`hitlistPublic`": return hitlistPublic;
      case "`currency`": return currency;
      case "`currencyName`": return currencyName;
      case "`airport`": return airport;
      case "`secondary_airports`": return secondary_airports;
      case "`pictureSource`": return pictureSource;
      case "`customPictureBig`": return customPictureBig;
      case "`customPictureThumb`": return customPictureThumb;
      case "`customPictureOriginal`": return customPictureOriginal;
      case "`favorite_alliances`": return favorite_alliances;
      case "`favorite_carriers`": return favorite_carriers;
      default:
          throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
  @Override
  public final IProperty[] getAllColumnProperties() {
    // The same shared static array is returned on every call, and its order matches the column
    // order used by the insert and update bindings.
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Settings model) {
    // The keys keep their backticks to match the quoted column names. Boolean and list fields that
    // are null are stored as SQL NULL and are never passed to a converter, so converters only ever
    // see non-null model values here.
    values.put("`realId`", model.realId);
    values.put("`firstName`", model.getFirstName());
    values.put("`lastName`", model.getLastName());
    values.put("`headline`", model.getHeadline());
    values.put("`sendEmails`", model.isSendEmails() != null ? booleanConverter.getDBValue(model.isSendEmails()) : null);
    values.put("`priceThreshold`", model.getPriceThreshold());
    values.put("`hitlistPublic`", model.isHitlistPublic() != null ? booleanConverter.getDBValue(model.isHitlistPublic()) : null);
    values.put("`currency`", model.getCurrency());
    values.put("`currencyName`", model.getCurrencyName());
    values.put("`airport`", model.getAirport());
    values.put("`secondary_airports`", model.getSecondaryAirports() != null ? stringListConverter.getDBValue(model.getSecondaryAirports()) : null);
    values.put("`pictureSource`", model.getPictureSource());
    values.put("`customPictureBig`", model.getCustomPictureBig());
    values.put("`customPictureThumb`", model.getCustomPictureThumb());
    values.put("`customPictureOriginal`", model.getCustomPictureOriginal());
    values.put("`favorite_alliances`", model.getFavoriteAlliances() != null ? intListConverter.getDBValue(model.getFavoriteAlliances()) : null);
    values.put("`favorite_carriers`", model.getFavoriteCarriers() != null ? stringListConverter.getDBValue(model.getFavoriteCarriers()) : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Settings model, int start) {
    // Each position is offset by start so the 17 values can follow other parameters in a larger
    // statement; with start 0, realId binds to parameter 1 and favorite_carriers to 17, matching
    // the order of the INSERT column list.
    sqLiteStatement.bindLong(1 + start, model.realId);
    sqLiteStatement.bindStringOrNull(2 + start, model.getFirstName());
    sqLiteStatement.bindStringOrNull(3 + start, model.getLastName());
    sqLiteStatement.bindStringOrNull(4 + start, model.getHeadline());
    sqLiteStatement.bindNumberOrNull(5 + start, model.isSendEmails() != null ? booleanConverter.getDBValue(model.isSendEmails()) : null);
    sqLiteStatement.bindNumberOrNull(6 + start, model.getPriceThreshold());
    sqLiteStatement.bindNumberOrNull(7 + start, model.isHitlistPublic() != null ? booleanConverter.getDBValue(model.isHitlistPublic()) : null);
    sqLiteStatement.bindStringOrNull(8 + start, model.getCurrency());
    sqLiteStatement.bindStringOrNull(9 + start, model.getCurrencyName());
    sqLiteStatement.bindStringOrNull(10 + start, model.getAirport());
    sqLiteStatement.bindStringOrNull(11 + start, model.getSecondaryAirports() != null ? stringListConverter.getDBValue(model.getSecondaryAirports()) : null);
    sqLiteStatement.bindStringOrNull(12 + start, model.getPictureSource());
    sqLiteStatement.bindStringOrNull(13 + start, model.getCustomPictureBig());
    sqLiteStatement.bindStringOrNull(14 + start, model.getCustomPictureThumb());
    sqLiteStatement.bindStringOrNull(15 + start, model.getCustomPictureOriginal());
    sqLiteStatement.bindStringOrNull(16 + start, model.getFavoriteAlliances() != null ? intListConverter.getDBValue(model.getFavoriteAlliances()) : null);
    sqLiteStatement.bindStringOrNull(17 + start, model.getFavoriteCarriers() != null ? stringListConverter.getDBValue(model.getFavoriteCarriers()) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, Settings model) {
    // Parameters 1 to 17 fill the SET list in the same order as the insert. Parameter 18 fills the
    // WHERE clause with the same realId, so a row is found by its current key and keeps that key.
    sqLiteStatement.bindLong(1, model.realId);
    sqLiteStatement.bindStringOrNull(2, model.getFirstName());
    sqLiteStatement.bindStringOrNull(3, model.getLastName());
    sqLiteStatement.bindStringOrNull(4, model.getHeadline());
    sqLiteStatement.bindNumberOrNull(5, model.isSendEmails() != null ? booleanConverter.getDBValue(model.isSendEmails()) : null);
    sqLiteStatement.bindNumberOrNull(6, model.getPriceThreshold());
    sqLiteStatement.bindNumberOrNull(7, model.isHitlistPublic() != null ? booleanConverter.getDBValue(model.isHitlistPublic()) : null);
    sqLiteStatement.bindStringOrNull(8, model.getCurrency());
    sqLiteStatement.bindStringOrNull(9, model.getCurrencyName());
    sqLiteStatement.bindStringOrNull(10, model.getAirport());
    sqLiteStatement.bindStringOrNull(11, model.getSecondaryAirports() != null ? stringListConverter.getDBValue(model.getSecondaryAirports()) : null);
    sqLiteStatement.bindStringOrNull(12, model.getPictureSource());
    sqLiteStatement.bindStringOrNull(13, model.getCustomPictureBig());
    sqLiteStatement.bindStringOrNull(14, model.getCustomPictureThumb());
    sqLiteStatement.bindStringOrNull(15, model.getCustomPictureOriginal());
    sqLiteStatement.bindStringOrNull(16, model.getFavoriteAlliances() != null ? intListConverter.getDBValue(model.getFavoriteAlliances()) : null);
    sqLiteStatement.bindStringOrNull(17, model.getFavoriteCarriers() != null ? stringListConverter.getDBValue(model.getFavoriteCarriers()) : null);
    sqLiteStatement.bindLong(18, model.realId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, Settings model) {
    // The delete statement has a single placeholder, the realId in its WHERE clause.
    sqLiteStatement.bindLong(1, model.realId);
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The column list and its 17 placeholders must keep the exact order bound by
    // bindToInsertStatement. Adding a column means changing this string, both bind methods,
    // getProperty and ALL_COLUMN_PROPERTIES together.
    return "INSERT OR REPLACE INTO `Settings`(`realId`,`firstName`,`lastName`,`headline`,`sendEmails`,`priceThreshold`,`hitlistPublic`,`currency`,`currencyName`,`airport`,`secondary_airports`,`pictureSource`,`customPictureBig`,`customPictureThumb`,`customPictureOriginal`,`favorite_alliances`,`favorite_carriers`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The trailing WHERE placeholder is parameter 18, bound last by bindToUpdateStatement after
    // all 17 SET values.
    return "UPDATE `Settings` SET `realId`=?,`firstName`=?,`lastName`=?,`headline`=?,`sendEmails`=?,`priceThreshold`=?,`hitlistPublic`=?,`currency`=?,`currencyName`=?,`airport`=?,`secondary_airports`=?,`pictureSource`=?,`customPictureBig`=?,`customPictureThumb`=?,`customPictureOriginal`=?,`favorite_alliances`=?,`favorite_carriers`=? WHERE `realId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Settings` WHERE `realId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // Booleans are declared INTEGER and lists TEXT, matching what the converters produce. IF NOT
    // EXISTS leaves an already existing table untouched, so column changes to an existing table
    // are not applied by this statement.
    return "CREATE TABLE IF NOT EXISTS `Settings`(`realId` INTEGER, `firstName` TEXT, `lastName` TEXT, `headline` TEXT, `sendEmails` INTEGER, `priceThreshold` INTEGER, `hitlistPublic` INTEGER, `currency` TEXT, `currencyName` TEXT, `airport` TEXT, `secondary_airports` TEXT, `pictureSource` TEXT, `customPictureBig` TEXT, `customPictureThumb` TEXT, `customPictureOriginal` TEXT, `favorite_alliances` TEXT, `favorite_carriers` TEXT, PRIMARY KEY(`realId`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Settings model) {
    // Columns are looked up by name, so a cursor whose projection lacks a column gives the
    // cursor's default instead of throwing.
    model.realId = cursor.getLongOrDefault("realId");
    model.setFirstName(cursor.getStringOrDefault("firstName"));
    model.setLastName(cursor.getStringOrDefault("lastName"));
    model.setHeadline(cursor.getStringOrDefault("headline"));
    // An index of -1 means the cursor has no such column. Both that case and a SQL NULL pass null
    // to the converter, so the model gets whatever the converter maps null to, not a fixed false.
    int index_sendEmails = cursor.getColumnIndex("sendEmails");
    if(index_sendEmails != -1 && !cursor.isNull(index_sendEmails)) {
      model.setSendEmails(booleanConverter.getModelValue(cursor.getInt(index_sendEmails)));
    } else {
      model.setSendEmails(booleanConverter.getModelValue(null));
    }
    // The explicit null default keeps a missing or NULL threshold as null on the model, so it is
    // not read back as 0.
    model.setPriceThreshold(cursor.getIntOrDefault("priceThreshold", null));
    int index_hitlistPublic = cursor.getColumnIndex("hitlistPublic");
    if(index_hitlistPublic != -1 && !cursor.isNull(index_hitlistPublic)) {
      model.setHitlistPublic(booleanConverter.getModelValue(cursor.getInt(index_hitlistPublic)));
    } else {
      model.setHitlistPublic(booleanConverter.getModelValue(null));
    }
    model.setCurrency(cursor.getStringOrDefault("currency"));
    model.setCurrencyName(cursor.getStringOrDefault("currencyName"));
    model.setAirport(cursor.getStringOrDefault("airport"));
    // The list columns are read as raw text and decoded by the same converter that encoded them on
    // write, so a format change in the converter must still read rows that were written earlier.
    int index_secondaryAirports = cursor.getColumnIndex("secondary_airports");
    if(index_secondaryAirports != -1 && !cursor.isNull(index_secondaryAirports)) {
      //noinspection unchecked
      model.setSecondaryAirports(stringListConverter.getModelValue(cursor.getString(index_secondaryAirports)));
    } else {
      model.setSecondaryAirports(stringListConverter.getModelValue(null));
    }
    model.setPictureSource(cursor.getStringOrDefault("pictureSource"));
    model.setCustomPictureBig(cursor.getStringOrDefault("customPictureBig"));
    model.setCustomPictureThumb(cursor.getStringOrDefault("customPictureThumb"));
    model.setCustomPictureOriginal(cursor.getStringOrDefault("customPictureOriginal"));
    // The integer list is decoded with intListConverter, mirroring the bindings that wrote it, and
    // a missing or NULL column again goes to the converter as null.
    int index_favoriteAlliances = cursor.getColumnIndex("favorite_alliances");
    if(index_favoriteAlliances != -1 && !cursor.isNull(index_favoriteAlliances)) {
      //noinspection unchecked
      model.setFavoriteAlliances(intListConverter.getModelValue(cursor.getString(index_favoriteAlliances)));
    } else {
      model.setFavoriteAlliances(intListConverter.getModelValue(null));
    }
    int index_favoriteCarriers = cursor.getColumnIndex("favorite_carriers");
    if(index_favoriteCarriers != -1 && !cursor.isNull(index_favoriteCarriers)) {
      //noinspection unchecked
      model.setFavoriteCarriers(stringListConverter.getModelValue(cursor.getString(index_favoriteCarriers)));
    } else {
      model.setFavoriteCarriers(stringListConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(Settings model, DatabaseWrapper wrapper) {
    // Runs a count query restricted by the realId clause against the given wrapper, so the check
    // sees the same database or transaction the caller is working in.
    return SQLite.selectCountOf()
    .from(Settings.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Settings model) {
    // The clause holds a single equality on realId. exists and the adapter's keyed operations
    // depend on this clause matching the WHERE realId of the update and delete strings.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(realId.eq(model.realId));
    return clause;
  }

  /**
   * Declared after all the properties it lists, so static initialisation has already built each
   * entry; moving it above them would fill the array with nulls.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{realId, firstName, lastName, headline, sendEmails, priceThreshold, hitlistPublic, currency, currencyName, airport, secondary_airports, pictureSource, customPictureBig, customPictureThumb, customPictureOriginal, favorite_alliances, favorite_carriers};
}
