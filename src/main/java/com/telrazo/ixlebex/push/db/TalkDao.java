package com.telrazo.ixlebex.push.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.Talk;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table TALK (会话列表).
 */
public class TalkDao extends AbstractDao<Talk, Long> {

    public static final String TABLENAME = "TALK";

    /**
     * Properties of entity Talk.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyCode = new Property(1, String.class, "myCode", false, "MY_CODE");
        public final static Property TargetCode = new Property(2, String.class, "targetCode", false, "TARGET_CODE");
        public final static Property TargetName = new Property(3, String.class, "targetName", false, "TARGET_NAME");
        public final static Property Remark = new Property(4, String.class, "remark", false, "REMARK");
        public final static Property LastMessage = new Property(5, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property Distance = new Property(6, String.class, "distance", false, "DISTANCE");
        public final static Property TargetLogo = new Property(7, String.class, "targetLogo", false, "TARGET_LOGO");
        public final static Property CreateTime = new Property(8, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property LastMessageTime = new Property(9, Long.class, "lastMessageTime", false, "LAST_MESSAGE_TIME");
        public final static Property Count = new Property(10, Integer.class, "count", false, "COUNT");
        public final static Property Istop = new Property(11, Boolean.class, "istop", false, "ISTOP");
        public final static Property Renzheng = new Property(12, Boolean.class, "renzheng", false, "RENZHENG");
        public final static Property Type = new Property(13, Integer.class, "type", false, "TYPE");
        public final static Property TargetUserType = new Property(14, Integer.class, "targetUserType", false, "TARGET_USER_TYPE");
        public final static Property TargetCmpCode = new Property(15, String.class, "targetCmpCode", false, "TARGET_CMP_CODE");
        public final static Property IsSound = new Property(16, Boolean.class, "isSound", false, "ISSOUND");
        public final static Property IsRecived = new Property(17, Boolean.class, "isRecived", false, "ISRECIVED");
    };


    public TalkDao(DaoConfig config) {
        super(config);
    }

    public TalkDao(DaoConfig config, TalkDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TALK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MY_CODE\" TEXT," + // 1: myCode
                "\"TARGET_CODE\" TEXT," + // 2: targetCode
                "\"TARGET_NAME\" TEXT," + // 3: targetName
                "\"REMARK\" TEXT," + // 4: remark
                "\"LAST_MESSAGE\" TEXT," + // 5: lastMessage
                "\"DISTANCE\" TEXT," + // 6: distance
                "\"TARGET_LOGO\" TEXT," + // 7: targetLogo
                "\"CREATE_TIME\" INTEGER," + // 8: createTime
                "\"LAST_MESSAGE_TIME\" INTEGER," + // 9: lastMessageTime
                "\"COUNT\" INTEGER," + // 10: count
                "\"ISTOP\" INTEGER," + // 11: istop
                "\"RENZHENG\" INTEGER," + // 12: renzheng
                "\"TYPE\" INTEGER," + // 13: type
                "\"TARGET_USER_TYPE\" INTEGER," + // 14: targetUserType
                "\"TARGET_CMP_CODE\" TEXT," + // 15: targetCmpCode
                "\"ISSOUND\" INTEGER," + // 16: isSound
                "\"ISRECIVED\" INTEGER);"); // 17: isRecived
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TALK\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Talk entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        if (entity.myCode != null) {
            stmt.bindString(2, entity.myCode);
        }
        if (entity.targetCode != null) {
            stmt.bindString(3, entity.targetCode);
        }
        if (entity.targetName != null) {
            stmt.bindString(4, entity.targetName);
        }
        if (entity.remark != null) {
            stmt.bindString(5, entity.remark);
        }
        if (entity.lastMessage != null) {
            stmt.bindString(6, entity.lastMessage);
        }
        if (entity.distance != null) {
            stmt.bindString(7, entity.distance);
        }
        if (entity.targetLogo != null) {
            stmt.bindString(8, entity.targetLogo);
        }
        stmt.bindLong(9, entity.createTime);
        stmt.bindLong(10, entity.lastMessageTime);
        stmt.bindLong(11, entity.count);
        stmt.bindLong(12, entity.istop ? 1l : 0l);
        stmt.bindLong(13, entity.renzheng ? 1l : 0l);
        stmt.bindLong(14, entity.type);
        stmt.bindLong(15, entity.targetUserType);
        if (entity.targetCmpCode != null) {
            stmt.bindString(16, entity.targetCmpCode);
        }
        stmt.bindLong(17, entity.isSound ? 1l : 0l);
        stmt.bindLong(18, entity.isRecived ? 1l : 0l);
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
    public Talk readEntity(Cursor cursor, int offset) {
        Talk entity = new Talk( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myCode
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // targetCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remark
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastMessage
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // distance
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // targetLogo
                cursor.isNull(offset + 8) ? 0l : cursor.getLong(offset + 8), // createTime
                cursor.isNull(offset + 9) ? 0l : cursor.getLong(offset + 9), // lastMessageTime
                cursor.isNull(offset + 10) ? 0 : cursor.getInt(offset + 10), // count
                !cursor.isNull(offset + 11) && cursor.getShort(offset + 11) != 0, // istop
                !cursor.isNull(offset + 12) && cursor.getShort(offset + 12) != 0, // renzheng
                cursor.isNull(offset + 13) ? 0 : cursor.getInt(offset + 13), // type
                cursor.isNull(offset + 14) ? 0 : cursor.getInt(offset + 14), // targetUserType
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // targetCmpCode
                cursor.isNull(offset + 16) || cursor.getShort(offset + 16) != 0, // isSound
                cursor.isNull(offset + 17) || cursor.getShort(offset + 17) != 0 // isRecived
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Talk entity, int offset) {
        Talk t = readEntity(cursor, offset);
        entity.setId(t.getId());
        copy(t, entity);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Talk entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Talk entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    private static void copy(Talk from, Talk to) {
        to.myCode = from.myCode;
        to.targetCode = from.targetCode;
        to.targetName = from.targetName;
        to.remark = from.remark;
        to.lastMessage = from.lastMessage;
        to.distance = from.distance;
        to.targetLogo = from.targetLogo;
        to.createTime = from.createTime;
        to.lastMessageTime = from.lastMessageTime;
        to.count = from.count;
        to.istop = from.istop;
        to.renzheng = from.renzheng;
        to.type = from.type;
        to.targetUserType = from.targetUserType;
        to.targetCmpCode = from.targetCmpCode;
        to.isSound = from.isSound;
        to.isRecived = from.isRecived;
    }

    /**
     * 新增会话; 同一用户、对象和类型的会话已存在时覆盖它
     */
    public synchronized void add(Talk talk) {
        if (talk.getId() == null) {
            Talk old = get(talk.myCode, talk.targetCode, talk.type);
            if (old != null)
                talk.setId(old.getId());
        }
        if (talk.createTime == 0)
            talk.createTime = System.currentTimeMillis();
        insertOrReplace(talk);
    }

    /**
     * 取得某类型的会话, 没有时返回null
     */
    public synchronized Talk get(String myCode, String targetCode, int type) {
        List<Talk> list = queryBuilder().where(Properties.MyCode.eq(myCode), Properties.TargetCode.eq(targetCode),
                Properties.Type.eq(type)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 取得与对象的会话(不分类型), 没有时返回null
     */
    public synchronized Talk get(String myCode, String targetCode) {
        List<Talk> list = queryBuilder().where(Properties.MyCode.eq(myCode), Properties.TargetCode.eq(targetCode)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 用户的会话列表: 置顶在前, 其余按最后消息时间倒序。可修改的列表 (DDChatFrg 往里加新会话;
     * greenDAO 2.1 无结果时给的是不可修改的空列表)
     */
    public synchronized List<Talk> getTalkList(String userCode) {
        return new java.util.ArrayList<Talk>(queryBuilder().where(Properties.MyCode.eq(userCode))
                .orderDesc(Properties.Istop, Properties.LastMessageTime, Properties.CreateTime).list());
    }

    /**
     * 聊天收到或发出消息后更新会话: 最后消息和时间, 收到的消息未读数加1。
     *
     * @param code     对方code
     * @param userCode 我的code
     * @param isMe     是否我发出的
     * @return 会话不存在时false
     */
    public synchronized boolean updateNormalChat(String code, String userCode, String desc, boolean isMe) {
        Talk talk = get(userCode, code);
        if (talk == null)
            return false;
        talk.lastMessage = desc;
        talk.lastMessageTime = System.currentTimeMillis();
        if (!isMe)
            talk.count++;
        update(talk);
        return true;
    }

    /**
     * 按类型(运单助手、系统消息、活动...)更新会话的最后消息, 未读数加1
     *
     * @return 该类型的会话不存在时false
     */
    public synchronized boolean updateByType(int type, String text, String userCode) {
        List<Talk> list = queryBuilder().where(Properties.MyCode.eq(userCode), Properties.Type.eq(type)).list();
        if (list.isEmpty())
            return false;
        Talk talk = list.get(0);
        talk.lastMessage = text;
        talk.lastMessageTime = System.currentTimeMillis();
        talk.count++;
        update(talk);
        return true;
    }

    /**
     * 司机资料更新后更新与司机的会话(名称、备注、头像、认证)
     */
    public synchronized void updateDDTalk(String userCode, String driverCode, Talk talkNew) {
        Talk talk = get(userCode, driverCode, Talk.DIRVER_TYPE);
        if (talk == null || talkNew == null)
            return;
        talk.targetName = talkNew.targetName;
        talk.remark = talkNew.remark;
        talk.targetLogo = talkNew.targetLogo;
        talk.renzheng = talkNew.renzheng;
        if (talkNew.targetCmpCode != null)
            talk.targetCmpCode = talkNew.targetCmpCode;
        update(talk);
    }

    /**
     * 群资料更新后更新群会话的头像和名称
     */
    public synchronized void updateGroupTalk(String companyCode, String logoUrl, String name) {
        List<Talk> list = queryBuilder().where(Properties.TargetCode.eq(companyCode), Properties.Type.eq(Talk.GROUP_TYPE)).list();
        for (Talk talk : list) {
            talk.targetLogo = logoUrl;
            talk.targetName = name;
        }
        if (!list.isEmpty())
            updateInTx(list);
    }

    /**
     * 保存刷新后的会话列表(按用户、对象和类型对应已有的会话)
     */
    public synchronized void updateList(List<Talk> talks) {
        for (Talk t : talks) {
            Talk old = get(t.myCode, t.targetCode, t.type);
            if (old == null)
                continue;
            t.setId(old.getId());
            update(t);
        }
    }

    /**
     * 未读数清零
     */
    public synchronized void clearCount(Talk talk) {
        Talk old = find(talk);
        talk.count = 0;
        if (old != null) {
            old.count = 0;
            update(old);
        }
    }

    public synchronized void deleteTalk(Talk talk) {
        Talk old = find(talk);
        if (old != null)
            delete(old);
    }

    /**
     * 置顶
     */
    public synchronized void top(Talk talk) {
        setTop(talk, true);
    }

    /**
     * 取消置顶
     */
    public synchronized void untop(Talk talk) {
        setTop(talk, false);
    }

    private void setTop(Talk talk, boolean top) {
        Talk old = find(talk);
        talk.istop = top;
        if (old != null) {
            old.istop = top;
            update(old);
        }
    }

    private Talk find(Talk talk) {
        if (talk.getId() != null) {
            Talk t = load(talk.getId());
            if (t != null)
                return t;
        }
        return get(talk.myCode, talk.targetCode, talk.type);
    }

}
