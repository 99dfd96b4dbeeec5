/*
 * Maps DDMemInfo objects to rows of the DDMEM_INFO table for greenDAO. createTable and the
 * Properties ordinals fix a column order that bindValues, readKey and both readEntity methods all
 * follow, so a new column must be added at the same index in each. The library calls bindValues on
 * insert and update and the read methods on query, and updateKeyAfterInsert feeds the new row id
 * back. On top sit lookups by company member code: partial updates of name and mobile, an upsert,
 * the list of members with state 9, and the name of the single type-1 member.
 */
package com.telrazo.dd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.telrazo.dd.bean.DDMemInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public class DDMemInfoDao extends AbstractDao<DDMemInfo, Long> {

    public static final String TABLENAME = "DDMEM_INFO";

    /**
     * Properties of entity DDMemInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column index the read methods add to the cursor offset. bindValues
         * binds at ordinal plus one because statement parameters count from 1. Id is the primary
         * key column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CompanyMemberCode = new Property(1, String.class, "companyMemberCode", false, "COMPANY_MEMBER_CODE");
        public final static Property CompanyCode = new Property(2, String.class, "companyCode", false, "COMPANY_CODE");
        public final static Property CompanyName = new Property(3, String.class, "companyName", false, "COMPANY_NAME");        
        public final static Property MemberCode= new Property(4, String.class, "memberCode", false, "MEMBER_CODE");  
        public final static Property MemberName = new Property(5, String.class, "memberName", false, "MEMBER_NAME");  
        public final static Property MemberMobile = new Property(6, String.class, "memberMobile", false, "MEMBER_MOBILE");  
        public final static Property MemberMemo = new Property(7, String.class, "memberMemo", false, "MEMBER_MEMO");  
        public final static Property MemberState = new Property(8, Integer.class, "memberState", false, "MEMBER_STATE");  
        public final static Property MemberType = new Property(9, Integer.class, "memberType", false, "MEMBER_TYPE");  
    };


    public DDMemInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DDMemInfoDao(DaoConfig config, DDMemInfoDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable, and "_id" INTEGER PRIMARY KEY makes SQLite assign
        // the row id when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"DDMEM_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COMPANY_MEMBER_CODE\" TEXT," + // 1: companyMemberCode
                "\"COMPANY_CODE\" TEXT," + // 2: companyCode
                "\"COMPANY_NAME\" TEXT," + // 3: companyName
                "\"MEMBER_CODE\" TEXT," + // 4: memberCode
                "\"MEMBER_NAME\" TEXT," + // 5: memberName
                "\"MEMBER_MOBILE\" TEXT," + // 6: memberMobile
                "\"MEMBER_MEMO\" TEXT," + // 7: memberMemo
                "\"MEMBER_STATE\" INTEGER," + // 8: memberState
                "\"MEMBER_TYPE\" INTEGER);"); // 9: memberType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DDMEM_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DDMemInfo entity) {
        // Clearing first matters because the statement is reused: a null field below is left
        // unbound and so is stored as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String companyMemberCode = entity.getCompanyMemberCode();
        if (companyMemberCode != null) {
            stmt.bindString(2, companyMemberCode);
        }
 
        String companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindString(3, companyCode);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(4, companyName);
        }
 
        String memberCode = entity.getMemberCode();
        if (memberCode != null) {
            stmt.bindString(5, memberCode);
        }
 
        String memberName = entity.getMemberName();
        if (memberName != null) {
            stmt.bindString(6, memberName);
        }
        
        String memberMobile = entity.getMemberMobile();
        if (memberMobile != null) {
            stmt.bindString(7, memberMobile);
        }
        
        String memberMemo = entity.getMemberMemo();
        if (memberMemo != null) {
            stmt.bindString(8, memberMemo);
        }
 
        Integer memberState = entity.getMemberState();
        if (memberState != null) {
            // Integer fields go through bindLong, and readEntity reads them back with getInt.
            stmt.bindLong(9, memberState);
        }
        Integer memberType = entity.getMemberType();
        if (memberType != null) {
            stmt.bindLong(10, memberType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id, and a NULL id reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DDMemInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the ten-argument constructor, whose parameter order must
        // match the column order. offset is where this table's columns start in the cursor, and it
        // is non-zero when they follow another table's columns.
        DDMemInfo entity = new DDMemInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // companyMemberCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyCode
	        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyName
	        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // memberCode
	        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // memberName
	        cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // memberMobile
	        cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // memberMemo
	        cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // memberState
	        cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // memberType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DDMemInfo entity, int offset) {
        // Refills an existing entity in place, with the same null handling as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyMemberCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMemberCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMemberName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMemberMobile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMemberMemo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMemberState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMemberType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }
     
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DDMemInfo entity, long rowId) {
        // Writes the SQLite-assigned row id into the entity, so a later update or delete by key
        // finds the row just inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DDMemInfo entity) {
        // A null entity has no key and yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    
    /**
     * 根据公司员工编号更新 用户信息
     * */
    public boolean updateMemInfo(String companyMemberCode, String memberName,String memberMobile){
    	// Returns true only when exactly one row has this company member code; zero or several
    	// matches, or an empty code, change nothing and return false. An empty name or mobile
    	// argument leaves that stored value as it is, so only the given fields change.
    	boolean updateFlag = false;
    	if(!TextUtils.isEmpty(companyMemberCode)){
    		List<DDMemInfo> list = this.queryRaw("WHERE COMPANY_MEMBER_CODE = ?",companyMemberCode);
    		if(list != null && list.size() == 1){
    			DDMemInfo member = list.get(0);
    			if(!TextUtils.isEmpty(memberName)){
    				member.setMemberName(memberName);
    			}
    			if(!TextUtils.isEmpty(memberMobile)){
    				member.setMemberMobile(memberMobile);
    			}
    			// update writes every column of the loaded row, keyed by its id.
    			this.update(member);
    			updateFlag = true;
    		}
    	}
    	return updateFlag;
    }
    
    public boolean updateMemName(String companyMemberCode, String memberName){
    	// An empty name returns false before any query. For example, updateMemName("A1", "")
    	// touches nothing, while updateMemName("A1", "New name") changes only the name of that
    	// single row.
    	return !TextUtils.isEmpty(memberName) ? updateMemInfo(companyMemberCode, memberName, null):false;
    }
    
    public boolean updateMemMobile(String companyMemberCode,String memberMobile){
    	// Mirrors updateMemName for the mobile number: an empty value returns false, and otherwise
    	// the name argument is null so the stored name is kept.
    	return !TextUtils.isEmpty(memberMobile) ? updateMemInfo(companyMemberCode, null, memberMobile):false;
    }

	/**
	 * 查询公司下所有员工信息
	 */
	public List<DDMemInfo> queryAllMemInfo() {
		// Only rows with memberState 9 are returned, sorted by memberType in ascending order. With
		// no such row greenDAO gives an unmodifiable empty list; callers add a row to the result,
		// so it is returned as an ArrayList.
		List<DDMemInfo> list = queryBuilder().
				where(Properties.MemberState.eq(9))
				.orderAsc(Properties.MemberType).list();
		return new ArrayList<DDMemInfo>(list);
	}

	public  void updateMemInfoOrInsert(DDMemInfo info){
		// Matches the stored row by company member code. With exactly one match, its id is copied
		// into info so update overwrites that row with all of info's fields, null ones included.
		// With no match, or with several, info is inserted as a new row.
		List<DDMemInfo> list = queryRaw("where " + Properties.CompanyMemberCode.columnName+ " =?",info.companyMemberCode);
		if(list != null &&  list.size() == 1) {
			DDMemInfo temp = list.get(0);
			info.setId(temp.getId());
			update(info);
		}else{
			insert(info);
		}
	}

	/**
	 * 获取公司管理员名称
     */
	public String getAdminName(){
		String result = null;
		// Type-1 rows are looked up with a literal in the clause, so no argument is bound.
		List<DDMemInfo> list = queryRaw("where " + Properties.MemberType.columnName + " = 1");
		// The name is returned only when exactly one type-1 row exists; none or several give null.
		if(list != null && list.size() == 1){
			result = list.get(0).getMemberName();
		}
		return result;
	}
    
    
}
