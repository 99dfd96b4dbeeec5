/*
 * Counts member tip messages. progressBody reads subType from the JSON content into type and, when
 * a user is stored, increments that user's stored count via MemberTipMessageDB, keeping the
 * returned total. sendByBus then posts a MerberMessageEvent carrying type and count unless type is
 * 3. The notification is always shown but never marked used, and no hold code is returned.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.telrazo.dd.db.MemberTipMessageDB;
import com.telrazo.dd.db.UserDB;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.utl.BusProvider;

public class MemberTipProgressor implements MsgProgress{

	protected Message message;
	protected Context context;
	public int type = 0 ;
	public int count = 0 ;
	
	UserInfo userinfo = null;
	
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
		// With null content, type keeps its previous value, which is 0 on a fresh instance.
		if (message.content != null) {
			Gson gson = new Gson();
			Data data = gson.fromJson(message.content, Data.class);
			type = data.subType;
		}
		// While a user is stored, the stored count goes up for every message, including subType 3
		// ones that are never posted.
		if (userinfo != null) {
			count = MemberTipMessageDB.addCount(context, userinfo.userCode);
		}
	}
	@Override
	public void sendByBus() {
		if (type != 3) {
			BusProvider.getInstance().post(new MerberMessageEvent(type,count));
		}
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
		return true;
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
	
	/**
	 * Only subType is read from the content; Gson ignores other JSON fields.
	 */
	public class Data{
		public int subType;
	}
	
	/**
	 * Posted by sendByBus; count stays 0 when no user was stored.
	 */
	public static class MerberMessageEvent {
		public int type;
		public int count;
		
		public MerberMessageEvent (int type , int count) {
			this.type = type;
			this.count = count;
		}
	}

}
