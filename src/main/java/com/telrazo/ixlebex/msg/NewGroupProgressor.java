/*
 * Turns a new-group contact message into a group Contacts row. progressBody gets the current user,
 * parses the content as NewGropDTO, builds the row with toNewGroup, starts DriverOprateDDService
 * for types 14, 15 and 17, and adds the row through the contacts DAO. sendByBus posts the row in a
 * NewContactsEvent, the same event type NewDriverProgressor uses. isShow requires a built, unseen
 * row that is not type 17.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.utl.BusProvider;

public class NewGroupProgressor implements MsgProgress{

	protected Message message;
	protected Context context;
	public boolean ignore = false;
	
	UserInfo userinfo = null;
	
	Contacts newGroup;
	
	@Override
	public Bundle getParms() {
		return null;
	}
	
	@Override
	public Intent getResultIntent() {
		return null;
	}
	
	@Override
	public Message getMessage() {
		return message;
	}

	@Override
	public void init(Message message ,Context context){
		this.context = context;
		this.message = message;
	}
	
	@Override
	public void progressBody() {

		// The cached UserDB.userInfo is used first; the stored user is loaded only when that is
		// null.
		userinfo = UserDB.userInfo;
		if (userinfo == null) {
			userinfo = UserDB.getUserInfo(context);
		}
		
		Gson gson = new Gson();
		try {
			NewGropDTO newGroupDTO = gson.fromJson(message.content, NewGropDTO.class);
			if (newGroupDTO != null && newGroupDTO.cmpnyAndGroup != null) {
				this.newGroup = newGroupDTO.toNewGroup(message.toCode,userinfo);
				// The service gets operation type 0, the group code and oprateGroupDB set to true;
				// for example, type 15 for group G sends type=0 and groupCode=G.
				if(newGroup.type == 14 || newGroup.type == 15 ||  newGroup.type == 17 ){
					Intent intent = new Intent(context, DriverOprateDDService.class);
					intent.putExtra("type", 0);
					intent.putExtra("groupCode", this.newGroup.targetCode);
					intent.putExtra("oprateGroupDB",true);
					context.startService(intent);
				}

				// This is set before the DAO add, so a type 17 row is stored and posted but never
				// shown.
				if (newGroup.type == 17) {
					ignore = true;
				}
				ContactsDBHelper.getDaoSession(context).getContactsDao().add(newGroup);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendByBus() {
		if (this.newGroup != null)
			BusProvider.getInstance().post(new NewContactsEvent(this.newGroup));
	}

	@Override
	public String getTitle() {
		return message.notifyTitle;
	}

	@Override
	public String getContentText() {
		return message.notifyContent;
	}

	@Override
	public boolean isShow() {
		return  (!ignore && newGroup != null && !newGroup.see);
	}

	@Override
	public boolean isUsed() {
		return false;
	}

	@Override
	public String getSound() {
		return null;
	}

	public class NewGropDTO {
		public int type;
        public CmpAndGroup cmpnyAndGroup;
        public int relation;
        public int startType;
        public String reasonMemo;

		public Contacts toNewGroup(String myCode, UserInfo user) {
            Contacts group = new Contacts();
            group.myCode = myCode;
            group.targetCode = this.cmpnyAndGroup.groupCode;
            group.targetName = this.cmpnyAndGroup.groupName;
            group.targetLogo = this.cmpnyAndGroup.groupLogoURL;
            group.cmpnyCode = this.cmpnyAndGroup.cmpnyCode;
            group.cmpnyName = this.cmpnyAndGroup.cmpnyName;
            group.certified = this.cmpnyAndGroup.certified;
            group.type = this.type;
            group.time = System.currentTimeMillis();
            group.see = false;
            group.read = false;
            group.isGroup = true;
			group.relation = this.relation;

			// A non-empty reasonMemo always wins; the derived labels below apply only when it is
			// null or empty.
			if (TextUtils.isEmpty(reasonMemo)){
				// With startType 0 the label depends on type: 11 or 21 give one label, 12 or 22
				// give another, and anything else gives an empty source.
				if(startType==0){
					if (type==11||type==21) {
						group.source = "\u7cfb\u7edf\u63a8\u8350";
					} else if (type==12||type==22) {
						group.source = "\u901a\u8baf\u5f55\u5339\u914d";
					} else {
						group.source = "";
					}
				}else{
					// For startType 1 or 2 the label depends on whether the user is a driver.
					// Other startType values leave source unassigned, and a null user gives an
					// empty source.
					if (user != null) {
						if (user.userType == UserInfo.USERTYPE_DRIVER) {
							if(startType==2){
								group.source = "\u6211\u7533\u8bf7\u52a0\u5165";
							}else if(startType==1){
								group.source = "\u9080\u8bf7\u6211\u52a0\u5165";
							}
						} else {
							if(startType==1){
								group.source = "\u6211\u9080\u8bf7\u52a0\u5165";
							}else if(startType==2){
								group.source = "\u7533\u8bf7\u52a0\u5165\u6211";
							}
						}
					} else {
						group.source = "";
					}
				}
			}else{
				group.source = reasonMemo;
			}
			
			return group;
		}
		
		/**
		 * Nested JSON object whose group and company fields fill the contact row.
		 */
		public class CmpAndGroup {
            public String groupCode;
            public String groupName;
            public String groupLogoURL;
            public String cmpnyCode;
            public String cmpnyName;
            public boolean certified;
        }
	}
	
	/**
	 * Shared by NewGroupProgressor and NewDriverProgressor to announce a stored contact row,
	 * whether or not it is a group.
	 */
	public static class NewContactsEvent {
		public Contacts contacts;
		
		public NewContactsEvent (Contacts contacts) {
			this.contacts = contacts;
		}
	}

	@Override
	public String getHoldCode() {
		return null;
	}

}
