package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.MyGroup;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table MY_GROUP (我混的车队): one row per group and user; the group itself is in
 * GROUP_INFO (GroupDao), joined by GROUP_CODE.
 */
public class MyGroupDao extends AbstractDao<MyGroup, Long> {

    public static final String TABLENAME = "MY_GROUP";

    /**
     * Properties of entity MyGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Relation = new Property(1, Integer.class, "relation", false, "RELATION");
        public final static Property UserCode = new Property(2, String.class, "userCode", false, "USER_CODE");
        public final static Property Count = new Property(3, Integer.class, "count", false, "COUNT");
        public final static Property IsZhiDing = new Property(4, Boolean.class, "isZhiDing", false, "IS_ZHI_DING");
        public final static Property IsReviceMessage = new Property(5, Boolean.class, "isReviceMessage", false, "IS_REVICE_MESSAGE");
        public final static Property LastMessage = new Property(6, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property LastMessageTime = new Property(7, Long.class, "lastMessageTime", false, "LAST_MESSAGE_TIME");
        public final static Property IsNew = new Property(8, Boolean.class, "isNew", false, "IS_NEW");
        public final static Property Fixed = new Property(9, Boolean.class, "fixed", false, "FIXED");
        public final static Property GroupCode = new Property(10, String.class, "groupCode", false, "GROUP_CODE");
    };

    private MyGroupDaoSession daoSession;

    public MyGroupDao(DaoConfig config) {
        super(config);
    }

    public MyGroupDao(DaoConfig config, MyGroupDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MY_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RELATION\" INTEGER," + // 1: relation
                "\"USER_CODE\" TEXT," + // 2: userCode
                "\"COUNT\" INTEGER," + // 3: count
                "\"IS_ZHI_DING\" INTEGER," + // 4: isZhiDing
                "\"IS_REVICE_MESSAGE\" INTEGER," + // 5: isReviceMessage
                "\"LAST_MESSAGE\" TEXT," + // 6: lastMessage
                "\"LAST_MESSAGE_TIME\" INTEGER," + // 7: lastMessageTime
                "\"IS_NEW\" INTEGER," + // 8: isNew
                "\"FIXED\" INTEGER," + // 9: fixed
                "\"GROUP_CODE\" TEXT);"); // 10: groupCode
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_GROUP\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyGroup entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.relation);
        if (entity.userCode != null) {
            stmt.bindString(3, entity.userCode);
        }
        stmt.bindLong(4, entity.count);
        stmt.bindLong(5, entity.isZhiDing ? 1l : 0l);
        stmt.bindLong(6, entity.isReviceMessage ? 1l : 0l);
        if (entity.lastMessage != null) {
            stmt.bindString(7, entity.lastMessage);
        }
        stmt.bindLong(8, entity.lastMessageTime);
        stmt.bindLong(9, entity.isNew ? 1l : 0l);
        stmt.bindLong(10, entity.fixed ? 1l : 0l);
        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(11, groupCode);
        }
    }

    @Override
    protected void attachEntity(MyGroup entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MyGroup readEntity(Cursor cursor, int offset) {
        MyGroup entity = new MyGroup( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1), // relation
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userCode
                cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3), // count
                !cursor.isNull(offset + 4) && cursor.getShort(offset + 4) != 0, // isZhiDing
                cursor.isNull(offset + 5) || cursor.getShort(offset + 5) != 0, // isReviceMessage
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastMessage
                cursor.isNull(offset + 7) ? 0l : cursor.getLong(offset + 7), // lastMessageTime
                !cursor.isNull(offset + 8) && cursor.getShort(offset + 8) != 0, // isNew
                !cursor.isNull(offset + 9) && cursor.getShort(offset + 9) != 0, // fixed
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // groupCode
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MyGroup entity, int offset) {
        MyGroup m = readEntity(cursor, offset);
        entity.setId(m.getId());
        entity.relation = m.relation;
        entity.userCode = m.userCode;
        entity.count = m.count;
        entity.isZhiDing = m.isZhiDing;
        entity.isReviceMessage = m.isReviceMessage;
        entity.lastMessage = m.lastMessage;
        entity.lastMessageTime = m.lastMessageTime;
        entity.isNew = m.isNew;
        entity.fixed = m.fixed;
        entity.setGroupCode(m.getGroupCode());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(MyGroup entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(MyGroup entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Fills the public group field from GROUP_INFO. */
    private MyGroup withGroup(MyGroup myGroup) {
        if (myGroup != null && myGroup.getGroupCode() != null) {
            myGroup.setGroup(daoSession.getGroupDao().load(myGroup.getGroupCode()));
        }
        return myGroup;
    }

    private static String codeOf(MyGroup myGroup) {
        if (myGroup.group != null && myGroup.group.groupCode != null)
            return myGroup.group.groupCode;
        return myGroup.getGroupCode();
    }

    /**
     * 取得用户的某个车队, 没有时返回null
     */
    public synchronized MyGroup getMyGroup(String groupCode, String userCode) {
        List<MyGroup> list = queryBuilder().where(Properties.GroupCode.eq(groupCode), Properties.UserCode.eq(userCode)).list();
        return list.isEmpty() ? null : withGroup(list.get(0));
    }

    /**
     * 按车队老板(holderCode)取得用户的车队, 没有时返回null
     */
    public synchronized MyGroup getMyGroupByFromCode(String fromCode, String userCode) {
        List<Group> groups = daoSession.getGroupDao().queryBuilder().where(GroupDao.Properties.HolderCode.eq(fromCode)).list();
        for (Group g : groups) {
            MyGroup myGroup = getMyGroup(g.groupCode, userCode);
            if (myGroup != null)
                return myGroup;
        }
        return null;
    }

    /**
     * 用户的车队列表: 置顶在前, 其余按最后消息时间倒序
     */
    public synchronized List<MyGroup> getMyGroupList(String userCode) {
        List<MyGroup> list = queryBuilder().where(Properties.UserCode.eq(userCode))
                .orderDesc(Properties.IsZhiDing, Properties.LastMessageTime).list();
        for (MyGroup myGroup : list)
            withGroup(myGroup);
        return list;
    }

    /**
     * 保存(或覆盖)用户的一个车队
     */
    public synchronized void addMyGroup(MyGroup myGroup, String userCode) {
        if (myGroup.group != null) {
            daoSession.getGroupDao().insertOrReplace(myGroup.group);
            myGroup.setGroup(myGroup.group);
        }
        myGroup.userCode = userCode;
        if (myGroup.getId() == null) {
            MyGroup old = getMyGroup(codeOf(myGroup), userCode);
            if (old != null)
                myGroup.setId(old.getId());
        }
        insertOrReplace(myGroup);
    }

    /**
     * 用服务器返回的车队列表替换本地列表。已有的车队保留本地的未读数、置顶、接收消息、最后消息和红点;
     * 新的车队在首次加载时不标红点。不在列表里的本地车队删除。
     *
     * @return 合并后的列表(置顶在前, 其余按最后消息时间倒序)
     */
    public synchronized List<MyGroup> addMyGroupList2(List<MyGroup> groups, String userCode, boolean isFirstLoad) {
        List<MyGroup> locals = queryBuilder().where(Properties.UserCode.eq(userCode)).list();
        for (MyGroup myGroup : groups) {
            String code = codeOf(myGroup);
            MyGroup old = null;
            for (MyGroup l : locals) {
                if (code != null && code.equals(l.getGroupCode())) {
                    old = l;
                    break;
                }
            }
            if (old != null) {
                myGroup.setId(old.getId());
                myGroup.count = old.count;
                myGroup.isZhiDing = old.isZhiDing;
                myGroup.isReviceMessage = old.isReviceMessage;
                myGroup.lastMessage = old.lastMessage;
                myGroup.lastMessageTime = old.lastMessageTime;
                myGroup.isNew = old.isNew;
                locals.remove(old);
            } else {
                myGroup.setId(null);
                myGroup.isNew = !isFirstLoad;
            }
            addMyGroup(myGroup, userCode);
        }
        for (MyGroup gone : locals)
            delete(gone);
        return getMyGroupList(userCode);
    }

    /**
     * 删除用户的车队
     */
    public synchronized void deleteMyGroup(MyGroup myGroup, String userCode) {
        List<MyGroup> list = queryBuilder().where(Properties.GroupCode.eq(codeOf(myGroup)), Properties.UserCode.eq(userCode)).list();
        if (!list.isEmpty())
            deleteInTx(list);
    }

    /**
     * 收到或发出车队消息后更新最后消息和时间。fromCode/toCode是发送者和接收者(一个是用户, 一个是车队老板);
     * 用户收到的消息未读数加1。
     */
    public synchronized void updateMyGroup(String fromCode, String toCode, String description, long time) {
        updateMyGroup(fromCode, toCode, description, time, true);
    }

    /**
     * @param isCount false时未读数不变(用户自己发出的消息)
     */
    public synchronized void updateMyGroup(String fromCode, String toCode, String description, long time, boolean isCount) {
        MyGroup myGroup = getMyGroupByFromCode(fromCode, toCode);
        boolean recived = true;
        if (myGroup == null) {
            myGroup = getMyGroupByFromCode(toCode, fromCode);
            recived = false;
        }
        if (myGroup == null)
            return;
        myGroup.lastMessage = description;
        myGroup.lastMessageTime = time;
        if (isCount && recived)
            myGroup.count++;
        update(myGroup);
    }

    /**
     * 保存红点状态
     */
    public synchronized void updateMyGroupIsNew(MyGroup myGroup, String userCode) {
        MyGroup old = getMyGroup(codeOf(myGroup), userCode);
        if (old != null) {
            old.isNew = myGroup.isNew;
            update(old);
        }
    }

    /**
     * 置顶和接收消息设置
     */
    public synchronized void stickGroup(String groupCode, boolean top, boolean receive, String userCode) {
        MyGroup old = getMyGroup(groupCode, userCode);
        if (old != null) {
            old.isZhiDing = top;
            old.isReviceMessage = receive;
            update(old);
        }
    }

    /**
     * 未读数清零
     */
    public synchronized void clearCount(String groupCode, String userCode) {
        MyGroup old = getMyGroup(groupCode, userCode);
        if (old != null) {
            old.count = 0;
            update(old);
        }
    }

}
