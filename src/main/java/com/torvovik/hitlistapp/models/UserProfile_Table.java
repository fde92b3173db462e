/*
 * Maps UserProfile objects to and from the `UserProfile` SQLite table through DBFlow's
 * ModelAdapter hooks. The static Property columns serve query building and name lookup. The
 * binders copy model fields into ContentValues or prepared-statement slots in the same column
 * order as the SQL strings, and loadFromCursor copies a row back into a model. The
 * current_location_fb link is stored only as its realId: saveForeignKeys saves the linked
 * FBCurrentLocation, and loading fetches it again with a separate query. Inserts replace any
 * existing row with the same facebook_id.
 */
package com.torvovik.hitlistapp.models;

import android.content.ContentValues;

import com.torvovik.hitlistapp.models.user.FBCurrentLocation;
import com.torvovik.hitlistapp.models.user.FBCurrentLocation_Table;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Holds no per-instance state beyond the DatabaseDefinition passed to the superclass, so every
 * method works only from its arguments and the static columns.
 */
public final class UserProfile_Table extends ModelAdapter<UserProfile> {

	/**
	 * Primary Key
	 */
	public static final Property<String> facebook_id = new Property<String>(UserProfile.class, "facebook_id");

	public static final Property<String> facebook_name = new Property<String>(UserProfile.class, "facebook_name");

	public static final Property<String> facebook_username = new Property<String>(UserProfile.class, "facebook_username");

	/**
	 * Holds the realId of the linked FBCurrentLocation row, or NULL when the profile has no
	 * location.
	 */
	public static final Property<Long> current_location_fb_realId = new Property<Long>(UserProfile.class, "current_location_fb_realId");

	public static final Property<String> gender = new Property<String>(UserProfile.class, "gender");

	public static final Property<String> pic = new Property<String>(UserProfile.class, "pic");

	public static final Property<String> pic_big = new Property<String>(UserProfile.class, "pic_big");

	public static final Property<String> pic_square = new Property<String>(UserProfile.class, "pic_square");

	public static final Property<String> pic_small = new Property<String>(UserProfile.class, "pic_small");

	public static final Property<String> profile_picture = new Property<String>(UserProfile.class, "profile_picture");

	public static final Property<String> profile_picture_thumb = new Property<String>(UserProfile.class, "profile_picture_thumb");

	/**
	 * The order here matches the column list in getCompiledStatementQuery and the slots 1–11 used
	 * by the binders. Adding or moving a column means keeping all of them aligned.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{facebook_id, facebook_name, facebook_username, current_location_fb_realId, gender, pic, pic_big, pic_square, pic_small, profile_picture, profile_picture_thumb};

	public UserProfile_Table(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<UserProfile> getModelClass() {
		return UserProfile.class;
	}

	@Override
	public final String getTableName() {
		return "`UserProfile`";
	}

	@Override
	public final UserProfile newInstance() {
		return new UserProfile();
	}

	@Override
	public final ConflictAction getInsertOnConflictAction() {
		// REPLACE matches the INSERT OR REPLACE query, so inserting a profile whose facebook_id is
		// already stored overwrites that row instead of failing.
		return ConflictAction.REPLACE;
	}

	@Override
	public final Property getProperty(String name) {
		// quoteIfNeeded adds backticks to a bare name, so "gender" and "`gender`" both resolve to
		// the same Property. Any name not in this table throws rather than returning null.
		switch (QueryBuilder.quoteIfNeeded(name)) {
			case "`facebook_id`": {
				return facebook_id;
			}
			case "`facebook_name`": {
				return facebook_name;
			}
			case "`facebook_username`": {
				return facebook_username;
			}
			case "`current_location_fb_realId`": {
				return current_location_fb_realId;
			}
			case "`gender`": {
				return gender;
			}
			case "`pic`": {
				return pic;
			}
			case "`pic_big`": {
				return pic_big;
			}
			case "`pic_square`": {
				return pic_square;
			}
			case "`pic_small`": {
				return pic_small;
			}
			case "`profile_picture`": {
				return profile_picture;
			}
			case "`profile_picture_thumb`": {
				return profile_picture_thumb;
			}
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

	@Override
	public final void saveForeignKeys(UserProfile model, DatabaseWrapper wrapper) {
		// A null location is skipped. Otherwise the location is saved through the same wrapper, so
		// its realId row can exist for the foreign key column written by the binders.
		if (model.current_location_fb != null) {
			model.current_location_fb.save(wrapper);
		}
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final void bindToInsertValues(ContentValues values, UserProfile model) {
		values.put("`facebook_id`", model.getFacebookId());
		values.put("`facebook_name`", model.getFacebookName());
		values.put("`facebook_username`", model.getFacebookUsername());
		// Checking for null first avoids dereferencing a missing location and stores SQL NULL in
		// the column instead.
		if (model.current_location_fb != null) {
			values.put("`current_location_fb_realId`", model.current_location_fb.realId);
		} else {
			values.putNull("`current_location_fb_realId`");
		}
		values.put("`gender`", model.getGender());
		values.put("`pic`", model.getPic());
		values.put("`pic_big`", model.getPicBig());
		values.put("`pic_square`", model.getPicSquare());
		values.put("`pic_small`", model.getPicSmall());
		values.put("`profile_picture`", model.getProfilePicture());
		values.put("`profile_picture_thumb`", model.getProfilePictureThumb());
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, UserProfile model, int start) {
		// start shifts every slot by the same amount. With start 0, facebook_id goes to slot 1 and
		// profile_picture_thumb to slot 11, filling the eleven placeholders of the insert query.
		statement.bindStringOrNull(1 + start, model.getFacebookId());
		statement.bindStringOrNull(2 + start, model.getFacebookName());
		statement.bindStringOrNull(3 + start, model.getFacebookUsername());
		if (model.current_location_fb != null) {
			statement.bindLong(4 + start, model.current_location_fb.realId);
		} else {
			statement.bindNull(4 + start);
		}
		statement.bindStringOrNull(5 + start, model.getGender());
		statement.bindStringOrNull(6 + start, model.getPic());
		statement.bindStringOrNull(7 + start, model.getPicBig());
		statement.bindStringOrNull(8 + start, model.getPicSquare());
		statement.bindStringOrNull(9 + start, model.getPicSmall());
		statement.bindStringOrNull(10 + start, model.getProfilePicture());
		statement.bindStringOrNull(11 + start, model.getProfilePictureThumb());
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, UserProfile model) {
		// Slots 1–11 fill the SET list of getUpdateStatementQuery in column order.
		statement.bindStringOrNull(1, model.getFacebookId());
		statement.bindStringOrNull(2, model.getFacebookName());
		statement.bindStringOrNull(3, model.getFacebookUsername());
		if (model.current_location_fb != null) {
			statement.bindLong(4, model.current_location_fb.realId);
		} else {
			statement.bindNull(4);
		}
		statement.bindStringOrNull(5, model.getGender());
		statement.bindStringOrNull(6, model.getPic());
		statement.bindStringOrNull(7, model.getPicBig());
		statement.bindStringOrNull(8, model.getPicSquare());
		statement.bindStringOrNull(9, model.getPicSmall());
		statement.bindStringOrNull(10, model.getProfilePicture());
		statement.bindStringOrNull(11, model.getProfilePictureThumb());
		// Slot 12 binds facebook_id again for the WHERE clause, so the update targets the row
		// whose key equals the model's current id.
		statement.bindStringOrNull(12, model.getFacebookId());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, UserProfile model) {
		// Only the primary key is bound, matching the single placeholder in
		// getDeleteStatementQuery.
		statement.bindStringOrNull(1, model.getFacebookId());
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT OR REPLACE INTO `UserProfile`(`facebook_id`,`facebook_name`,`facebook_username`,`current_location_fb_realId`,`gender`,`pic`,`pic_big`,`pic_square`,`pic_small`,`profile_picture`,`profile_picture_thumb`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `UserProfile` SET `facebook_id`=?,`facebook_name`=?,`facebook_username`=?,`current_location_fb_realId`=?,`gender`=?,`pic`=?,`pic_big`=?,`pic_square`=?,`pic_small`=?,`profile_picture`=?,`profile_picture_thumb`=? WHERE `facebook_id`=?";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `UserProfile` WHERE `facebook_id`=?";
	}

	@Override
	public final String getCreationQuery() {
		// The FBCurrentLocation table name is looked up from FlowManager when the query is built.
		// The foreign key declares NO ACTION for updates and deletes, so nothing cascades into
		// this table.
		return "CREATE TABLE IF NOT EXISTS `UserProfile`(`facebook_id` TEXT, `facebook_name` TEXT, `facebook_username` TEXT, `current_location_fb_realId` INTEGER, `gender` TEXT, `pic` TEXT, `pic_big` TEXT, `pic_square` TEXT, `pic_small` TEXT, `profile_picture` TEXT, `profile_picture_thumb` TEXT, PRIMARY KEY(`facebook_id`), FOREIGN KEY(`current_location_fb_realId`) REFERENCES " + FlowManager.getTableName(FBCurrentLocation.class) + "(`realId`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, UserProfile model) {
		// getStringOrDefault falls back to a default when the column is absent from the cursor or
		// holds NULL, so partial projections still load.
		model.setFacebookId(cursor.getStringOrDefault("facebook_id"));
		model.setFacebookName(cursor.getStringOrDefault("facebook_name"));
		model.setFacebookUsername(cursor.getStringOrDefault("facebook_username"));
		// getColumnIndex returns -1 when the cursor's projection lacks the column. Together with
		// the isNull check, both a missing column and a NULL value leave current_location_fb null.
		int index_current_location_fb_realId = cursor.getColumnIndex("current_location_fb_realId");
		if (index_current_location_fb_realId != -1 && !cursor.isNull(index_current_location_fb_realId)) {
			// Issues one extra select per loaded row. querySingle gives null when no
			// FBCurrentLocation has that realId, so a dangling id also ends up as a null location.
			model.current_location_fb = SQLite.select()
					.from(FBCurrentLocation.class).where()
					.and(FBCurrentLocation_Table.realId.eq(cursor.getLong(index_current_location_fb_realId)))
					.querySingle();
		} else {
			model.current_location_fb = null;
		}
		model.setGender(cursor.getStringOrDefault("gender"));
		model.setPic(cursor.getStringOrDefault("pic"));
		model.setPicBig(cursor.getStringOrDefault("pic_big"));
		model.setPicSquare(cursor.getStringOrDefault("pic_square"));
		model.setPicSmall(cursor.getStringOrDefault("pic_small"));
		model.setProfilePicture(cursor.getStringOrDefault("profile_picture"));
		model.setProfilePictureThumb(cursor.getStringOrDefault("profile_picture_thumb"));
	}

	@Override
	public final boolean exists(UserProfile model, DatabaseWrapper wrapper) {
		// Counts rows matching the primary-key clause through the given wrapper and reports
		// whether any exist. That result lets the caller choose between an update and an insert.
		return SQLite.selectCountOf()
				.from(UserProfile.class).where(getPrimaryConditionClause(model))
				.hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(UserProfile model) {
		// The clause keys on facebook_id alone, since that is the table's only primary key column.
		// Both exists and the library's key lookups use it.
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(facebook_id.eq(model.getFacebookId()));
		return clause;
	}
}
