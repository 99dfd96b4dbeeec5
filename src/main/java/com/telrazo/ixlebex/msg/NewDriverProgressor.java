/*
 * Turns a new-driver contact message into a Contacts row. progressBody parses the content as
 * NewDriveDTO, builds the contact with toNewDriver, starts DDOprateDriverService for some types,
 * and adds the row through the contacts DAO. sendByBus posts the row as a
 * NewGroupProgressor.NewContactsEvent. isShow depends on whether a row was built, is unseen and is
 * not type 7.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.utl.BusProvider;

public class NewDriverProgressor implements MsgProgress{

	protected Message message;
	protected Context context;
	public boolean ignore = false;
	
	UserInfo userinfo = null;
	
	Contacts newDriver;
	
	@Override
	public Intent getResultIntent() {
		return null;
	}
	@Override
	public Bundle getParms() {
		return null;
	}
	@Override
	public Message getMessage() {
		return message;
	}
	@Override
	public void init(Message message, Context context) {
		this.context = context;
		this.message = message;
	}
	@Override
	public void progressBody() {
		
		userinfo = UserDB.getUserInfo(context);
		Gson gson = new Gson();
		try {

			NewDriveDTO newDriveDTO = gson.fromJson(message.content, NewDriveDTO.class);
			// Without a user object nothing is built, so newDriver stays null, sendByBus posts
			// nothing and isShow returns false.
			if (newDriveDTO != null && newDriveDTO.user != null) {
				this.newDriver = newDriveDTO.toNewDriver(message.toCode, userinfo);
				// Types 4, 5 and 7 start the service with operation type 2 for the target user;
				// for example, type 5 for target code X sends type=2 and userCode=X.
				if(newDriver.type == 4 || newDriver.type == 5 || newDriver.type == 7){
					Intent intent = new Intent(context, DDOprateDriverService.class);
					intent.putExtra("type", 2);
					intent.putExtra("userCode", this.newDriver.targetCode);
					context.startService(intent);
				}
				
				ContactsDBHelper.getDaoSession(context).getContactsDao().add(newDriver);
				// Type 7 is still stored and posted, but ignore keeps it out of the notification.
				if (newDriver.type == 7) {
					ignore = true;
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void sendByBus() {
		if (this.newDriver != null)
			BusProvider.getInstance().post(new NewGroupProgressor.NewContactsEvent(newDriver));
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
		return  (!ignore && newDriver != null && !newDriver.see);
	}
	@Override
	public boolean isUsed() {
		return false;
	}
	@Override
	public String getSound() {
		return null;
	}
	@Override
	public String getHoldCode() {
		return null;
	}
	
	public class NewDriveDTO{
		public int type;
		public UserInfo user;
		public int relation;
		public int startType;
		public String reasonMemo;

		/**
		 * myCode is the message's toCode; myUser decides the source wording when startType is not
		 * 0.
		 */
		public Contacts toNewDriver(String myCode, UserInfo myUser){
            Contacts newDriver = new Contacts();
            newDriver.myCode = myCode;
            newDriver.targetCode = this.user.userCode;
            newDriver.targetLogo = this.user.userLogo;
            newDriver.targetName = this.user.userName;
            newDriver.certified = this.user.idCardIsPass;
            newDriver.type = this.type;
            newDriver.time = System.currentTimeMillis();
            newDriver.see = false;
            newDriver.read = false;
            newDriver.isGroup = false;
			newDriver.relation = this.relation;

			// startType 0 uses reasonMemo as the source for types 1 and 2 and an empty source
			// otherwise; for example, type 2 with memo M gives source M, and type 3 gives an empty
			// one.
			if(startType==0){
				if(this.type==1){
					newDriver.source = this.reasonMemo;
				}else if(this.type==2){
					newDriver.source = this.reasonMemo;
				}else{
					newDriver.source = "";
				}
			}else {
				// Drivers and other users get different source labels for the same startType.
				// startType values other than 1 and 2 leave source unassigned, and a missing user
				// gives an empty source.
				if (myUser != null) {
					if (myUser.userType == UserInfo.USERTYPE_DRIVER) {
						if (startType == 2) {
							newDriver.source = "\u6211\u7533\u8bf7\u52a0\u5165";
						} else if(startType == 1) {
							newDriver.source = "\u9080\u8bf7\u6211\u52a0\u5165";
						}
					} else {
						if (startType == 1) {
							newDriver.source = "\u6211\u9080\u8bf7\u52a0\u5165";
						} else if(startType == 2) {
							newDriver.source = "\u7533\u8bf7\u52a0\u5165\u6211";
						}
					}
				} else {
					newDriver.source = "";
				}
			}
            return newDriver;
        }
	}

}
