/*
 * Maps DDDriver objects to rows of the DDDRIVER table and back for greenDAO. The Properties
 * ordinals, the column order in createTable, the 1-based parameter indexes in bindValues and the
 * cursor offsets in both readEntity methods all follow one sequence of 27 columns, so adding or
 * moving a column means changing every one of them together. The base class calls bindValues when
 * writing, readKey and readEntity when loading, and updateKeyAfterInsert after an insert.
 * addDriver replaces the whole table with flattened copies of a driver list, and getDriverList
 * reads every row back.
 */
package com.telrazo.dd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.dd.bean.DDDriver;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "DDDRIVER".
 */
public class DDDriverDao extends AbstractDao<DDDriver, Long> {

    /**
     * createTable and dropTable repeat this name as a quoted literal, so renaming the table means
     * editing all three places.
     */
    public static final String TABLENAME = "DDDRIVER";

    /**
     * Properties of entity DDDriver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which is also its column index in
         * readEntity (offset + ordinal) and one less than its bind index in bindValues. The fourth
         * argument marks Id as the only primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DispatcherCode = new Property(1, String.class, "dispatcherCode", false, "DISPATCHER_CODE");
        /**
         * Distance is stored as TEXT, so SQL ordering or comparison on it is by string. For
         * example, "10" sorts before "9".
         */
        public final static Property Distance = new Property(2, String.class, "distance", false, "DISTANCE");
        public final static Property GroupCode = new Property(3, String.class, "groupCode", false, "GROUP_CODE");
        public final static Property Rel = new Property(4, Integer.class, "rel", false, "REL");
        public final static Property Memo = new Property(5, String.class, "memo", false, "MEMO");
        public final static Property Spell = new Property(6, String.class, "spell", false, "SPELL");
        public final static Property SpellLetter = new Property(7, String.class, "spellLetter", false, "SPELL_LETTER");
        public final static Property State = new Property(8, Integer.class, "state", false, "STATE");
        /**
         * The three Boolean properties (ordinals 9, 21 and 22) are stored in INTEGER columns as 1
         * or 0.
         */
        public final static Property IsSelected = new Property(9, Boolean.class, "isSelected", false, "IS_SELECTED");
        /**
         * Read back with getLong, so timestamps beyond the int range survive the round trip.
         */
        public final static Property LocationTimeStamp = new Property(10, Long.class, "locationTimeStamp", false, "LOCATION_TIME_STAMP");
        public final static Property LocationAddress = new Property(11, String.class, "locationAddress", false, "LOCATION_ADDRESS");
        public final static Property LocationCity = new Property(12, String.class, "locationCity", false, "LOCATION_CITY");
        public final static Property LocationCounty = new Property(13, String.class, "locationCounty", false, "LOCATION_COUNTY");
        /**
         * Longitude and latitude are stored in REAL columns and read back as double.
         */
        public final static Property LocationLongitude = new Property(14, Double.class, "locationLongitude", false, "LOCATION_LONGITUDE");
        public final static Property LocationLatitude = new Property(15, Double.class, "locationLatitude", false, "LOCATION_LATITUDE");
        public final static Property DdDriverUserCode = new Property(16, String.class, "ddDriverUserCode", false, "DD_DRIVER_USER_CODE");
        public final static Property DdDriverUserLogo = new Property(17, String.class, "ddDriverUserLogo", false, "DD_DRIVER_USER_LOGO");
        public final static Property DdDriverUserName = new Property(18, String.class, "ddDriverUserName", false, "DD_DRIVER_USER_NAME");
        public final static Property DdDriverUserNick = new Property(19, String.class, "ddDriverUserNick", false, "DD_DRIVER_USER_NICK");
        public final static Property DdDriverUserUid = new Property(20, String.class, "ddDriverUserUid", false, "DD_DRIVER_USER_UID");
        public final static Property DdDriverUserIdCardIsPass = new Property(21, Boolean.class, "ddDriverUserIdCardIsPass", false, "DD_DRIVER_USER_ID_CARD_IS_PASS");
        public final static Property DdDriverUserNeedConfirm = new Property(22, Boolean.class, "ddDriverUserNeedConfirm", false, "DD_DRIVER_USER_NEED_CONFIRM");
        public final static Property DdDriverVehicleConstruct = new Property(23, String.class, "ddDriverVehicleConstruct", false, "DD_DRIVER_VEHICLE_CONSTRUCT");
        public final static Property DdDriverVehicleTruckLength = new Property(24, String.class, "ddDriverVehicleTruckLength", false, "DD_DRIVER_VEHICLE_TRUCK_LENGTH");
        public final static Property DdDriverVehiclePlateCode = new Property(25, String.class, "ddDriverVehiclePlateCode", false, "DD_DRIVER_VEHICLE_PLATE_CODE");
        /**
         * The column name has no underscore before AXLE, unlike the vehicle columns above it, so
         * queries must use it exactly as written.
         */
        public final static Property DdDriverVehicleaxle = new Property(26, String.class, "ddDriverVehicleaxle", false, "DD_DRIVER_VEHICLEAXLE");
    }


    public DDDriverDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used by DDDriverDaoSession, which passes its own cloned config and itself as the
     * owning session.
     */
    public DDDriverDao(DaoConfig config, DDDriverDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid. Inserting with no id
        // therefore lets SQLite pick one, which updateKeyAfterInsert copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"DDDRIVER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DISPATCHER_CODE\" TEXT," + // 1: dispatcherCode
                "\"DISTANCE\" TEXT," + // 2: distance
                "\"GROUP_CODE\" TEXT," + // 3: groupCode
                "\"REL\" INTEGER," + // 4: rel
                "\"MEMO\" TEXT," + // 5: memo
                "\"SPELL\" TEXT," + // 6: spell
                "\"SPELL_LETTER\" TEXT," + // 7: spellLetter
                "\"STATE\" INTEGER," + // 8: state
                "\"IS_SELECTED\" INTEGER," + // 9: isSelected
                "\"LOCATION_TIME_STAMP\" INTEGER," + // 10: locationTimeStamp
                "\"LOCATION_ADDRESS\" TEXT," + // 11: locationAddress
                "\"LOCATION_CITY\" TEXT," + // 12: locationCity
                "\"LOCATION_COUNTY\" TEXT," + // 13: locationCounty
                "\"LOCATION_LONGITUDE\" REAL," + // 14: locationLongitude
                "\"LOCATION_LATITUDE\" REAL," + // 15: locationLatitude
                "\"DD_DRIVER_USER_CODE\" TEXT," + // 16: ddDriverUserCode
                "\"DD_DRIVER_USER_LOGO\" TEXT," + // 17: ddDriverUserLogo
                "\"DD_DRIVER_USER_NAME\" TEXT," + // 18: ddDriverUserName
                "\"DD_DRIVER_USER_NICK\" TEXT," + // 19: ddDriverUserNick
                "\"DD_DRIVER_USER_UID\" TEXT," + // 20: ddDriverUserUid
                "\"DD_DRIVER_USER_ID_CARD_IS_PASS\" INTEGER," + // 21: ddDriverUserIdCardIsPass
                "\"DD_DRIVER_USER_NEED_CONFIRM\" INTEGER," + // 22: ddDriverUserNeedConfirm
                "\"DD_DRIVER_VEHICLE_CONSTRUCT\" TEXT," + // 23: ddDriverVehicleConstruct
                "\"DD_DRIVER_VEHICLE_TRUCK_LENGTH\" TEXT," + // 24: ddDriverVehicleTruckLength
                "\"DD_DRIVER_VEHICLE_PLATE_CODE\" TEXT," + // 25: ddDriverVehiclePlateCode
                "\"DD_DRIVER_VEHICLEAXLE\" TEXT);"); // 26: ddDriverVehicleaxle
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error; true
        // turns that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DDDRIVER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DDDriver entity) {
        // The base class can reuse one compiled statement for many entities, and each null field
        // below is skipped rather than bound. Clearing first is what makes a skipped parameter
        // read as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so it is written as NULL and SQLite assigns the rowid on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so a property with ordinal n binds at n + 1. For example,
            // Id (ordinal 0) binds at 1 and Rel (ordinal 4) at 5.
            stmt.bindLong(1, id);
        }
 
        String dispatcherCode = entity.getDispatcherCode();
        if (dispatcherCode != null) {
            stmt.bindString(2, dispatcherCode);
        }
 
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(3, distance);
        }
 
        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(4, groupCode);
        }
 
        Integer rel = entity.getRel();
        if (rel != null) {
            // The Integer widens to long for bindLong; readEntity narrows it back with getInt.
            stmt.bindLong(5, rel);
        }
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(6, memo);
        }
 
        String spell = entity.getSpell();
        if (spell != null) {
            stmt.bindString(7, spell);
        }
 
        String spellLetter = entity.getSpellLetter();
        if (spellLetter != null) {
            stmt.bindString(8, spellLetter);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(9, state);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // Booleans are written as 1 or 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(10, isSelected ? 1l: 0l);
        }
 
        Long locationTimeStamp = entity.getLocationTimeStamp();
        if (locationTimeStamp != null) {
            stmt.bindLong(11, locationTimeStamp);
        }
 
        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.bindString(12, locationAddress);
        }
 
        String locationCity = entity.getLocationCity();
        if (locationCity != null) {
            stmt.bindString(13, locationCity);
        }
 
        String locationCounty = entity.getLocationCounty();
        if (locationCounty != null) {
            stmt.bindString(14, locationCounty);
        }
 
        Double locationLongitude = entity.getLocationLongitude();
        if (locationLongitude != null) {
            // Doubles go through bindDouble into the REAL columns.
            stmt.bindDouble(15, locationLongitude);
        }
 
        Double locationLatitude = entity.getLocationLatitude();
        if (locationLatitude != null) {
            stmt.bindDouble(16, locationLatitude);
        }
 
        String ddDriverUserCode = entity.getDdDriverUserCode();
        if (ddDriverUserCode != null) {
            stmt.bindString(17, ddDriverUserCode);
        }
 
        String ddDriverUserLogo = entity.getDdDriverUserLogo();
        if (ddDriverUserLogo != null) {
            stmt.bindString(18, ddDriverUserLogo);
        }
 
        String ddDriverUserName = entity.getDdDriverUserName();
        if (ddDriverUserName != null) {
            stmt.bindString(19, ddDriverUserName);
        }
 
        String ddDriverUserNick = entity.getDdDriverUserNick();
        if (ddDriverUserNick != null) {
            stmt.bindString(20, ddDriverUserNick);
        }
 
        String ddDriverUserUid = entity.getDdDriverUserUid();
        if (ddDriverUserUid != null) {
            stmt.bindString(21, ddDriverUserUid);
        }
 
        Boolean ddDriverUserIdCardIsPass = entity.getDdDriverUserIdCardIsPass();
        if (ddDriverUserIdCardIsPass != null) {
            stmt.bindLong(22, ddDriverUserIdCardIsPass ? 1l: 0l);
        }
 
        Boolean ddDriverUserNeedConfirm = entity.getDdDriverUserNeedConfirm();
        if (ddDriverUserNeedConfirm != null) {
            stmt.bindLong(23, ddDriverUserNeedConfirm ? 1l: 0l);
        }
 
        String ddDriverVehicleConstruct = entity.getDdDriverVehicleConstruct();
        if (ddDriverVehicleConstruct != null) {
            stmt.bindString(24, ddDriverVehicleConstruct);
        }
 
        String ddDriverVehicleTruckLength = entity.getDdDriverVehicleTruckLength();
        if (ddDriverVehicleTruckLength != null) {
            stmt.bindString(25, ddDriverVehicleTruckLength);
        }
 
        String ddDriverVehiclePlateCode = entity.getDdDriverVehiclePlateCode();
        if (ddDriverVehiclePlateCode != null) {
            stmt.bindString(26, ddDriverVehiclePlateCode);
        }
 
        String ddDriverVehicleaxle = entity.getDdDriverVehicleaxle();
        if (ddDriverVehicleaxle != null) {
            // Index 27 is the last of the 27 parameters and matches ordinal 26, the final column
            // in createTable.
            stmt.bindString(27, ddDriverVehicleaxle);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. offset is where those columns start in
        // the cursor, so every read shifts by it when they do not begin at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DDDriver readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because primitive getters such as getLong
        // cannot return null, and a stored NULL must become a null field. The arguments must stay
        // in the constructor's parameter order, which mirrors the column order; the boolean
        // columns use getShort(...) != 0, so a stored 1 becomes true and 0 becomes false.
        DDDriver entity = new DDDriver(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dispatcherCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // distance
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupCode
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // rel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // memo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // spell
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // spellLetter
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // state
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isSelected
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // locationTimeStamp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // locationAddress
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // locationCity
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // locationCounty
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // locationLongitude
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // locationLatitude
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // ddDriverUserCode
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ddDriverUserLogo
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // ddDriverUserName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // ddDriverUserNick
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // ddDriverUserUid
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // ddDriverUserIdCardIsPass
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // ddDriverUserNeedConfirm
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // ddDriverVehicleConstruct
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // ddDriverVehicleTruckLength
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // ddDriverVehiclePlateCode
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // ddDriverVehicleaxle
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DDDriver entity, int offset) {
        // Overwrites every field of an existing instance, using the same null checks and offsets
        // as the constructor path above, so the base class can refresh an entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDispatcherCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDistance(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRel(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMemo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSpell(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSpellLetter(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setIsSelected(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setLocationTimeStamp(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setLocationAddress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocationCity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocationCounty(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocationLongitude(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setLocationLatitude(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setDdDriverUserCode(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDdDriverUserLogo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDdDriverUserName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDdDriverUserNick(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDdDriverUserUid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDdDriverUserIdCardIsPass(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setDdDriverUserNeedConfirm(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setDdDriverVehicleConstruct(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDdDriverVehicleTruckLength(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDdDriverVehiclePlateCode(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDdDriverVehicleaxle(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DDDriver entity, long rowId) {
        // Receives SQLite's new rowid after an insert. Because _id aliases rowid, this is the
        // row's key: rowId 7 sets id 7 and returns 7, so the base class can track the entity under
        // that key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DDDriver entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update and refresh on DDDriver entities.
        return true;
    }

    /**
     * Replaces the stored drivers with the given list. A null or empty list leaves the table
     * untouched; otherwise every row is deleted and one flattened row is inserted per element, so
     * 5 stored rows plus a list of 3 end as 3 rows. Being synchronized on this DAO, it never
     * overlaps getDriverList on the same instance.
     */
    public synchronized void addDriver(List<DDDriver> driverList) {
    	if(driverList!=null){
			if (driverList.size() > 0) {
				// The delete runs before any insert and nothing here wraps the sequence in a
				// transaction. If an insert throws, the table keeps only the rows inserted before
				// it.
				deleteAll();
				for (int i = 0; i < driverList.size(); i++) {
					// A fresh DDDriver is filled instead of storing the list element itself. Only
					// user-info, location and vehicle fields are copied, so fields such as id,
					// dispatcherCode, distance, groupCode and state keep whatever new DDDriver()
					// gives them.
					DDDriver driver = new DDDriver();
					// When getUserInfo() returns null, the seven user fields keep their defaults
					// instead of causing an exception.
					if (driverList.get(i).getUserInfo() != null) {
						driver.ddDriverUserCode = driverList.get(i).getUserInfo().userCode;
						driver.ddDriverUserLogo = driverList.get(i).getUserInfo().userLogo;
						driver.ddDriverUserName = driverList.get(i).getUserInfo().userName;
						driver.ddDriverUserNick = driverList.get(i).getUserInfo().userNick;
						driver.ddDriverUserUid = driverList.get(i).getUserInfo().uid;
						driver.ddDriverUserIdCardIsPass = driverList.get(i)
								.getUserInfo().idCardIsPass;
						driver.ddDriverUserNeedConfirm = driverList.get(i)
								.getUserInfo().needConfirm;
					}
					// When getLocation() returns null, the six location fields keep their
					// defaults.
					if (driverList.get(i).getLocation() != null) {
						driver.locationTimeStamp = driverList.get(i)
								.getLocation().timeStamp;
						driver.locationAddress = driverList.get(i)
								.getLocation().address;
						driver.locationCity = driverList.get(i)
								.getLocation().city;
						driver.locationCounty = driverList.get(i)
								.getLocation().county;
						driver.locationLongitude = driverList.get(i)
								.getLocation().longitude;
						driver.locationLatitude = driverList.get(i)
								.getLocation().latitude;
					}
					// When getVehicle() returns null, the four vehicle fields keep their defaults.
					if (driverList.get(i).getVehicle() != null) {
						driver.ddDriverVehicleConstruct = driverList.get(i)
								.getVehicle().construct;
						driver.ddDriverVehicleTruckLength = driverList
								.get(i).getVehicle().truckLength;
						driver.ddDriverVehiclePlateCode = driverList.get(i)
								.getVehicle().plateCode;
						driver.ddDriverVehicleaxle = driverList.get(i)
								.getVehicle().vehicleaxle;
					}
					// insertOrReplace overwrites any existing row with the same id. Since the
					// table was just emptied, this matters only if two copies in this loop carry
					// the same id.
					insertOrReplace(driver);
				}
			}
		}
		    	
	}

    /**
     * Returns every stored row through loadAll. Nothing here requests an ordering, so callers
     * should not rely on row order.
     */
    public synchronized List<DDDriver> getDriverList() {
        return loadAll();
    }

}
