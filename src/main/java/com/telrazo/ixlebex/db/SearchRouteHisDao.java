/*
 * Maps SearchRouteHis entities to the SEARCH_ROUTE_HIS SQLite table for greenDAO. Properties fixes
 * each field's column ordinal and name, createTable and dropTable manage the schema, bindValues
 * writes an entity into statement parameters, and the two readEntity methods rebuild one from a
 * cursor. These pieces must agree on column order: cursor column i corresponds to bind parameter
 * i+1. The synchronized custom methods at the end keep one history row per start/end region-name
 * pair, list all rows, fetch the newest row by time, and delete a pair.
 */
package com.telrazo.ixlebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.SearchRouteHis;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class SearchRouteHisDao extends AbstractDao<SearchRouteHis, Long> {

	/**
	 * Matches the name written literally in createTable and dropTable, so renaming one without the
	 * others splits the schema.
	 */
	public static final String TABLENAME = "SEARCH_ROUTE_HIS";

	/**
	 * Properties of entity SearchRouteHis.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Arguments are ordinal, Java type, field name, primary-key flag and column name; each
		 * ordinal is also the cursor offset used in readEntity. Id is the only key and maps to
		 * _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id",
				true, "_id");
		/**
		 * Stored as INTEGER, and getSearchRouteHisOne orders on this column to find the newest
		 * row.
		 */
		public final static Property Time = new Property(1, Long.class, "time",
				false, "TIME");
		public final static Property StartCityRegionCode = new Property(2,
				String.class, "startCityRegionCode", false,
				"START_CITY_REGION_CODE");
		public final static Property StartCityRegionName = new Property(3,
				String.class, "startCityRegionName", false,
				"START_CITY_REGION_NAME");
		public final static Property StartCityLatitude = new Property(4,
				Double.class, "startCityLatitude", false,
				"START_CITY_LATITUDE");
		public final static Property StartCityLongitude = new Property(5,
				Double.class, "startCityLongitude", false,
				"START_CITY_LONGITUDE");
		public final static Property StartCityParentName = new Property(6,
				String.class, "startCityParentName", false,
				"START_CITY_PARENT_NAME");
		public final static Property StartCityNickName = new Property(7,
				String.class, "startCityNickName", false,
				"START_CITY_NICK_NAME");
		public final static Property EndCityRegionCode = new Property(8,
				String.class, "endCityRegionCode", false,
				"END_CITY_REGION_CODE");
		public final static Property EndCityRegionName = new Property(9,
				String.class, "endCityRegionName", false,
				"END_CITY_REGION_NAME");
		public final static Property EndCityLatitude = new Property(10,
				Double.class, "endCityLatitude", false, "END_CITY_LATITUDE");
		public final static Property EndCityLongitude = new Property(11,
				Double.class, "endCityLongitude", false, "END_CITY_LONGITUDE");
		public final static Property EndCityParentName = new Property(12,
				String.class, "endCityParentName", false, "END_CITY_PARENT_NAME");
		public final static Property EndCityNickName = new Property(13,
				String.class, "endCityNickName", false, "END_CITY_NICK_NAME");
	}

	public SearchRouteHisDao(DaoConfig config) {
		super(config);
	}

	public SearchRouteHisDao(DaoConfig config, SearchRouteHisDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// IF NOT EXISTS turns a create on an existing table into a no-op instead of an SQL error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The column order here must follow the Property ordinals. Because _id is an INTEGER
		// PRIMARY KEY, it aliases SQLite's rowid, so inserting with a null id gets an
		// automatically assigned key.
		db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ROUTE_HIS\" ("
				+ //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"TIME\" INTEGER," + // 1: Time
				"\"START_CITY_REGION_CODE\" TEXT," + // 2: startCityRegionCode
				"\"START_CITY_REGION_NAME\" TEXT," + // 3: startCityRegionName
				"\"START_CITY_LATITUDE\" REAL," + // 4: startCityLatitude
				"\"START_CITY_LONGITUDE\" REAL," + // 5: startCityLongitude
				"\"START_CITY_PARENT_NAME\" TEXT," + // 6: startCityParentName
				"\"START_CITY_NICK_NAME\" TEXT," + // 7: startCityNickName
				"\"END_CITY_REGION_CODE\" TEXT," + // 8: endCityRegionCode
				"\"END_CITY_REGION_NAME\" TEXT," + // 9: endCityRegionName
				"\"END_CITY_LATITUDE\" REAL," + // 10: endCityLatitude
				"\"END_CITY_LONGITUDE\" REAL," + // 11: endCityLongitude
				"\"END_CITY_PARENT_NAME\" TEXT," + // 12: endCityParentName
				"\"END_CITY_NICK_NAME\" TEXT);"); // 13: endCityNickName
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// IF EXISTS avoids an error when the table is already absent.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"SEARCH_ROUTE_HIS\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, SearchRouteHis entity) {
		// Resets every parameter to NULL, so a field skipped below because it is null is written
		// as NULL rather than as a value left from a previous entity on a reused statement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Bind indexes are 1-based, so each one is the Property ordinal plus one; for example,
			// Time has ordinal 1 and binds at 2. A null id leaves _id NULL so that SQLite assigns
			// it.
			stmt.bindLong(1, id);
		}

		Long Time = entity.getTime();
		if (Time != null) {
			stmt.bindLong(2, Time);
		}

		String startCityRegionCode = entity.getStartCityRegionCode();
		if (startCityRegionCode != null) {
			stmt.bindString(3, startCityRegionCode);
		}

		String startCityRegionName = entity.getStartCityRegionName();
		if (startCityRegionName != null) {
			stmt.bindString(4, startCityRegionName);
		}

		Double startCityLatitude = entity.getStartCityLatitude();
		if (startCityLatitude != null) {
			stmt.bindDouble(5, startCityLatitude);
		}

		Double startCityLongitude = entity.getStartCityLongitude();
		if (startCityLongitude != null) {
			stmt.bindDouble(6, startCityLongitude);
		}

		String startCityParentName = entity.getStartCityParentName();
		if (startCityParentName != null) {
			stmt.bindString(7, startCityParentName);
		}

		String startCityNickName = entity.getStartCityNickName();
		if (startCityNickName != null) {
			stmt.bindString(8, startCityNickName);
		}

		String endCityRegionCode = entity.getEndCityRegionCode();
		if (endCityRegionCode != null) {
			stmt.bindString(9, endCityRegionCode);
		}

		String endCityRegionName = entity.getEndCityRegionName();
		if (endCityRegionName != null) {
			stmt.bindString(10, endCityRegionName);
		}

		Double endCityLatitude = entity.getEndCityLatitude();
		if (endCityLatitude != null) {
			stmt.bindDouble(11, endCityLatitude);
		}

		Double endCityLongitude = entity.getEndCityLongitude();
		if (endCityLongitude != null) {
			stmt.bindDouble(12, endCityLongitude);
		}

		String endCityParentName = entity.getEndCityParentName();
		if (endCityParentName != null) {
			stmt.bindString(13, endCityParentName);
		}

		String endCityNickName = entity.getEndCityNickName();
		if (endCityNickName != null) {
			stmt.bindString(14, endCityNickName);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns begin in the cursor row, and the key is the first
		// of them.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SearchRouteHis readEntity(Cursor cursor, int offset) {
		// Constructor arguments must follow ordinals 0 to 13. Each isNull check keeps SQL NULL as
		// Java null instead of whatever getLong or getDouble returns for NULL.
		SearchRouteHis entity = new SearchRouteHis(//
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // Time
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // startCityRegionCode
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startCityRegionName
				cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // startCityLatitude
				cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // startCityLongitude
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startCityParentName
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // startCityNickName
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // endCityRegionCode
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // endCityRegionName
				cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // endCityLatitude
				cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // endCityLongitude
				cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // endCityParentName
				cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // endCityNickName
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, SearchRouteHis entity, int offset) {
		// Uses the same mapping as the constructor path, but overwrites every field of an existing
		// entity, including its id.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor
				.getLong(offset + 0));
		entity.setTime(cursor.isNull(offset + 1) ? null : cursor
				.getLong(offset + 1));
		entity.setStartCityRegionCode(cursor.isNull(offset + 2) ? null : cursor
				.getString(offset + 2));
		entity.setStartCityRegionName(cursor.isNull(offset + 3) ? null : cursor
				.getString(offset + 3));
		entity.setStartCityLatitude(cursor.isNull(offset + 4) ? null : cursor
				.getDouble(offset + 4));
		entity.setStartCityLongitude(cursor.isNull(offset + 5) ? null : cursor
				.getDouble(offset + 5));
		entity.setStartCityParentName(cursor.isNull(offset + 6) ? null : cursor
				.getString(offset + 6));
		entity.setStartCityNickName(cursor.isNull(offset + 7) ? null : cursor
				.getString(offset + 7));
		entity.setEndCityRegionCode(cursor.isNull(offset + 8) ? null : cursor
				.getString(offset + 8));
		entity.setEndCityRegionName(cursor.isNull(offset + 9) ? null : cursor
				.getString(offset + 9));
		entity.setEndCityLatitude(cursor.isNull(offset + 10) ? null : cursor
				.getDouble(offset + 10));
		entity.setEndCityLongitude(cursor.isNull(offset + 11) ? null : cursor
				.getDouble(offset + 11));
		entity.setEndCityParentName(cursor.isNull(offset + 12) ? null : cursor
				.getString(offset + 12));
		entity.setEndCityNickName(cursor.isNull(offset + 13) ? null : cursor
				.getString(offset + 13));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(SearchRouteHis entity, long rowId) {
		// The rowId from the insert becomes the entity's id, so the object passed to insert
		// carries its generated key afterwards.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(SearchRouteHis entity) {
		// A null entity yields a null key rather than an exception.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true lets AbstractDao write the generated key back into the entity after
		// insert through updateKeyAfterInsert.
		return true;
	}

	// KEEP METHODS - put your custom methods here
	public synchronized void add(SearchRouteHis info) {
		// Matches on both region names with ? parameters, so a null name matches nothing, because
		// = NULL is never true in SQL. Order matters: A→B and B→A are separate pairs.
		List<SearchRouteHis> searchRouteHisList = queryRaw("where " + Properties.StartCityRegionName.columnName + " = ? and "
				+ Properties.EndCityRegionName.columnName + " = ?", info.startCityRegionName, info.endCityRegionName);
		if (searchRouteHisList != null && searchRouteHisList.size() > 0) {
			for (SearchRouteHis searchRouteHis : searchRouteHisList) {
				// Removing earlier rows first means that adding A→B twice leaves only the second
				// row. insertOrReplace then writes info; if info already carries the id of some
				// other row, that row is replaced.
				this.delete(searchRouteHis);
			}
		}
		this.insertOrReplace(info);
	}

	public synchronized List<SearchRouteHis> getSearchRouteHisList() {
		// Returns every row in whatever order the database yields; there is no sort by time.
		return loadAll();
	}

	public synchronized SearchRouteHis getSearchRouteHisOne() {
		// Sorting by TIME descending and keeping one row gives the most recent entry. SQLite sorts
		// NULL times lowest, so those come last; an empty table yields null.
		List<SearchRouteHis> searchRouteHisList = queryRaw(
				"ORDER BY " + Properties.Time.columnName + " DESC LIMIT 1");
		if (searchRouteHisList != null && searchRouteHisList.size() > 0) {
			return searchRouteHisList.get(0);
		}
		return null;
	}

	public synchronized void deleteOneHis(SearchRouteHis his) {
		// Deletes by region names rather than by id, so every row with the same start and end
		// names is removed, even if other fields differ. Null names delete nothing.
		List<SearchRouteHis> searchRouteHisList = queryRaw("where " + Properties.StartCityRegionName.columnName + " = ? and "
				+ Properties.EndCityRegionName.columnName + " = ?", his.startCityRegionName, his.endCityRegionName);
		if (searchRouteHisList != null && searchRouteHisList.size() > 0) {
			for (SearchRouteHis searchRouteHis : searchRouteHisList) {
				this.delete(searchRouteHis);
			}
		}
	}

	// KEEP METHODS END

}
