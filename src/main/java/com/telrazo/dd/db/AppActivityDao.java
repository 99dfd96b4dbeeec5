package com.telrazo.dd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.dd.bean.AppActivity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "APP_ACTIVITY": the last list of app.activity.query.list.
 */
public class AppActivityDao extends AbstractDao<AppActivity, Long> {

    public static final String TABLENAME = "APP_ACTIVITY";

    /**
     * Properties of entity AppActivity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ActivityCode = new Property(1, String.class, "activityCode", false, "ACTIVITY_CODE");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LinkUrl = new Property(3, String.class, "linkUrl", false, "LINK_URL");
        public final static Property Version = new Property(4, String.class, "version", false, "VERSION");
    }

    public AppActivityDao(DaoConfig config) {
        super(config);
    }

    public AppActivityDao(DaoConfig config, AppActivityDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_ACTIVITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACTIVITY_CODE\" TEXT," + // 1: activityCode
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"LINK_URL\" TEXT," + // 3: linkUrl
                "\"VERSION\" TEXT);"); // 4: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_ACTIVITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppActivity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String activityCode = entity.getActivityCode();
        if (activityCode != null) {
            stmt.bindString(2, activityCode);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }

        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(4, linkUrl);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppActivity readEntity(Cursor cursor, int offset) {
        AppActivity entity = new AppActivity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // activityCode
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // linkUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppActivity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActivityCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLinkUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(AppActivity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppActivity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * 保存最新的活动列表：旧的活动全部替换为本次查询到的活动。
     */
    public synchronized void addActivity(List<AppActivity> activities) {
        deleteAll();
        for (AppActivity activity : activities) {
            activity.setId(null);
        }
        insertInTx(activities);
    }

    /**
     * 是否有新活动：列表中有一项的活动编号和版本与已保存的活动都不相同。
     */
    public synchronized boolean checkHasNewVersion(List<AppActivity> activities) {
        for (AppActivity activity : activities) {
            List<AppActivity> saved = queryRaw("where ACTIVITY_CODE = ? AND VERSION = ?",
                    String.valueOf(activity.getActivityCode()), String.valueOf(activity.getVersion()));
            if (saved == null || saved.isEmpty()) {
                return true;
            }
        }
        return false;
    }

}
