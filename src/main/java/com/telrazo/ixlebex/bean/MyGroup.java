/*
 * Holds one group that a user belongs to or is linked with. It stores the linked Group, a relation
 * code, the unread count, the pin and mute flags and the last message. It travels between Android
 * components as a Parcelable and is stored through the greenDAO hooks at the bottom. The entity is
 * attached once __setDaoSession gives it a session. Only then can getGroup lazily load the Group
 * by groupCode, and only then can delete, update and refresh run through MyGroupDao. setGroup
 * keeps group, groupCode and the cached resolved key in step. toMy and toNewGroup turn plain Group
 * objects into MyGroup wrappers and Contacts rows.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.db2.GroupDao;
import com.telrazo.ixlebex.db2.MyGroupDao;
import com.telrazo.ixlebex.db2.MyGroupDaoSession;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * 我混的车队
 * 
 */
public class MyGroup implements Parcelable{
    public static final int DIRVER_OUT = 1;
    public static final int HAS_IN = 2;
    public static final int GROUP_OUT = 3;
    
    /**
     * The company-to-company codes share values with other constants here: 9 equals GROUP_UNKOWN,
     * 11 equals HAS_APPLY and 12 equals HAS_INVITE. A stored relation value must therefore be read
     * together with the context it came from.
     */
    public static final int CMPNY_TO_CMPNY_APPLY = 9; // 公司与公司之间申请合作
    public static final int CMPNY_TO_CMPNY_REFUSE = 10; // 公司与公司之间拒绝合作
    public static final int CMPNY_TO_CMPNY_AGREE = 11; // 公司与公司之间同意合作
    public static final int CMPNY_TO_CMPNY_QUIT = 12; // 公司与公司之间解除合作
    
    /**
     * HAS_OUT (-1) is the relation given to every MyGroup built from a bare Group, both by the
     * Group constructor and by toMy.
     */
    public static final int HAS_OUT = -1;
    public static final int HAS_APPLY = 11; // 申请
    public static final int HAS_INVITE = 12; // 邀请
    public static final int APPLY_REFUSE = 21; // 拒绝申请
    public static final int INVITE_REFUSE = 22; // 拒绝邀请
    
    public static final int GROUP_UNKOWN = 9;// 未知
    public static final int GROUP_APPLY_A = 30;// 发送车队申请时
    public static final int GROUP_APPLY_B = 31;// 发送车队申请时
    public static final int GROUP_REFUSE_A = 32;// 拒绝加入车队时
    public static final int GROUP_REFUSE_B = 33;// 拒绝加入车队时
    public static final int GROUP_JOIN = 34;// 已经加入车队
    public static final int GROUP_QUIT_A = 35;// 退群
    public static final int GROUP_QUIT_B = 36;// 退群
    public static final int UNKOWN = -100;// 未知
    
    /**
     * Both flags start true, so a fresh entry receives messages and shows the red dot until one is
     * changed.
     */
    public boolean isReviceMessage = true; // 是否接受消息
    public boolean isNew = true;// 红点
    /**
     * state is neither set by the full constructor nor written to the Parcel, so it is 0 after
     * either path.
     */
    public int state = 0;
    /**
     * Assigning group directly leaves groupCode and the resolved key untouched, while setGroup
     * updates all three together.
     */
    public Group group;
    /**
     * isSelect is parceled; isAlreadySelect is not, so it is false on the receiving side.
     */
    public boolean isSelect;
    public boolean isAlreadySelect;
    /**
     * id and groupCode are not written to the Parcel, so an unparceled copy has both null and no
     * DAO session.
     */
    private Long id;// 主键
    public int relation;// 关系
    public String userCode;// 用户code
    public int count;//未读消息数
    public boolean isZhiDing;// 是否置顶
    public String lastMessage;
    public long lastMessageTime;
    public boolean fixed;
    /**
     * groupCode is the key that getGroup passes to GroupDao.load.
     */
    private String groupCode;
    
	/** Used to resolve relations */
	private transient MyGroupDaoSession daoSession;
    
    /** Used for active entity operations. */
    private transient MyGroupDao myDao;

    public MyGroup(){
    		
    	}
    
	/**
	 * Wraps a Group with relation HAS_OUT; groupCode and id stay null.
	 */
	public MyGroup(Group group){
		this.group = group;
		this.relation = MyGroup.HAS_OUT;
	}

	public MyGroup(Long id) {
		this.id = id;
	}

 	/**
 	 * Rebuilds a stored row. Every boxed argument except id, userCode, lastMessage and groupCode
 	 * is unboxed into a primitive field, so passing null for any of them throws
 	 * NullPointerException.
 	 */
 	public MyGroup(Long id, Integer relation, String userCode, Integer count, Boolean isZhiDing,
             Boolean isReviceMessage, String lastMessage, Long lastMessageTime, Boolean isNew,
             Boolean fixed, String groupCode) {
         this.id = id;
         this.relation = relation;
         this.userCode = userCode;
         this.count = count;
         this.isZhiDing = isZhiDing;
         this.isReviceMessage = isReviceMessage;
         this.lastMessage = lastMessage;
         this.lastMessageTime = lastMessageTime;
         this.isNew = isNew;
         this.fixed = fixed;
         this.groupCode = groupCode;
     }
 	
 	/**
 	 * Wraps each Group in list order, so every result has relation HAS_OUT. An empty list gives an
 	 * empty list, and a null list throws NullPointerException at size().
 	 */
 	public static List<MyGroup> toMy(List<Group> groups){
		int size = groups.size();
		List<MyGroup> myGroups = new ArrayList<MyGroup>(size);
		Group group;
		for (int i = 0; i < size; i++) {
			group = groups.get(i);
			MyGroup myGroup = new MyGroup(group);
			myGroups.add(myGroup);
		}
		return myGroups;
	}
 	
 	/**
 	 * Builds a group-type Contacts row (type 15) for userCode. The group's code and name fill both
 	 * the target fields and the company fields, and this entry's relation is copied. The current
 	 * time is stamped, with see and read false. group must be non-null, or the first read of it
 	 * throws NullPointerException.
 	 */
 	public Contacts toNewGroup(String userCode){
		Contacts contacts = new Contacts();
		contacts.myCode = userCode;
		contacts.targetCode = group.groupCode;
		contacts.targetName = group.groupName;
		contacts.targetLogo = group.groupLogoURL;
		contacts.cmpnyCode = group.groupCode;
		contacts.cmpnyName = group.groupName;
		contacts.certified = group.certified;
		contacts.type = 15;
		contacts.relation = relation;
		contacts.time = System.currentTimeMillis();
		contacts.see = false;
		contacts.read = false;
		contacts.isGroup = true;
		return contacts;
	}
 	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// The order of writes is the wire format: createFromParcel reads the same types in the
    	// same sequence, starting with the nested Group.
    	dest.writeParcelable(group, flags);
    	
        dest.writeInt(relation);
        dest.writeString(userCode);
        dest.writeInt(count);
        // Booleans are written as 0 for true and 1 for false, and createFromParcel maps 0 back to
        // true. For example, isZhiDing true is written as 0 and read back as true; changing only
        // one side would flip every flag.
        dest.writeInt(isZhiDing?0:1);
        dest.writeInt(isReviceMessage?0:1);
        dest.writeString(lastMessage);
        dest.writeLong(lastMessageTime);
        dest.writeInt(isNew?0:1);
        dest.writeInt(fixed?0:1);
        dest.writeInt(isSelect?0:1);
    }

    public static Creator<MyGroup> CREATOR = new Creator<MyGroup>() {
        @Override
        public MyGroup[] newArray(int size) {
            return new MyGroup[size];
        }

        @Override
        public MyGroup createFromParcel(Parcel source) {
        	MyGroup group = new MyGroup();
        	group.group = source.readParcelable(Group.class.getClassLoader());
        	
        	group.relation = source.readInt();
        	group.userCode = source.readString();
        	group.count = source.readInt();
        	group.isZhiDing = source.readInt()==0;
			group.isReviceMessage = source.readInt()==0;
			group.lastMessage = source.readString();
			group.lastMessageTime = source.readLong();
			group.isNew = source.readInt()==0;
			group.fixed = source.readInt()==0;
			group.isSelect = source.readInt()==0;
            return group;
        }
    };
    
    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(MyGroupDaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMyGroupDao() : null;
    }

    public Long getId() {
         return this.id;
    }
    public void setId(Long id) {
         this.id = id;
    }
    public Integer getRelation() {
         return this.relation;
    }
    /**
     * The boxed setters unbox into primitive fields, so passing null to setRelation, setCount,
     * setLastMessageTime or any Boolean setter throws NullPointerException.
     */
    public void setRelation(Integer relation) {
         this.relation = relation;
    }
    public String getUserCode() {
         return this.userCode;
    }
    public void setUserCode(String userCode) {
         this.userCode = userCode;
    }
    public Integer getCount() {
         return this.count;
    }
    public void setCount(Integer count) {
         this.count = count;
    }
    public Boolean getIsZhiDing() {
         return this.isZhiDing;
    }
    public void setIsZhiDing(Boolean isZhiDing) {
         this.isZhiDing = isZhiDing;
    }
    public Boolean getIsReviceMessage() {
         return this.isReviceMessage;
    }
    public void setIsReviceMessage(Boolean isReviceMessage) {
         this.isReviceMessage = isReviceMessage;
    }
    public String getLastMessage() {
         return this.lastMessage;
    }
    public void setLastMessage(String lastMessage) {
         this.lastMessage = lastMessage;
    }
    public Long getLastMessageTime() {
         return this.lastMessageTime;
    }
    public void setLastMessageTime(Long lastMessageTime) {
         this.lastMessageTime = lastMessageTime;
    }
    public Boolean getIsNew() {
         return this.isNew;
    }
    public void setIsNew(Boolean isNew) {
         this.isNew = isNew;
    }
    public Boolean getFixed() {
         return this.fixed;
    }
    public void setFixed(Boolean fixed) {
         this.fixed = fixed;
    }
    public String getGroupCode() {
         return this.groupCode;
    }
    public void setGroupCode(String groupCode) {
         this.groupCode = groupCode;
    }
    
    /** To-one relationship, resolved on first access. */
    public Group getGroup() {
        // The Group is loaded only when the cached key is null or is not the same String object as
        // groupCode, since this is a reference comparison. The group and its key are stored
        // together under the lock; otherwise the cached group is returned. DaoException is thrown
        // only when a load is needed and no session is set.
        String __key = this.groupCode;
        if (group__resolvedKey == null || group__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupDao targetDao = daoSession.getGroupDao();
            Group groupNew = targetDao.load(__key);
            synchronized (this) {
                group = groupNew;
                group__resolvedKey = __key;
            }
        }
        return group;
    }

    /** Deletes this entity; it must be attached to a DAO session. */
    public void delete() {
        // myDao is non-null only after __setDaoSession has been called with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Updates this entity; it must be attached to a DAO session. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Reloads this entity; it must be attached to a DAO session. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setGroup(Group group) {
        synchronized (this) {
            this.group = group;
            // groupCode and the resolved key become the same object, so the next getGroup finds
            // them equal and returns this group without a query. A null group clears both.
            groupCode = group == null ? null : group.getGroupCode();
            group__resolvedKey = groupCode;
        }
    }

	/**
	 * Key of the group last loaded or set; it is null until the first getGroup load or setGroup.
	 */
	private String group__resolvedKey;
}
