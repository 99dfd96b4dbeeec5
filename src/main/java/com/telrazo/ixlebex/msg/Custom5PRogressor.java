/*
 * Processes a notice-type message for the current user. init fixes the description to a notice
 * label and parses the Custom5 content; for driver accounts it also reads the sender's group
 * record to decide, through isRecive, whether this user accepts its messages. progressBody then
 * updates or creates the chat entry and, for drivers, the group record, while sendByBus, isShow
 * and isUsed return early or false when isRecive is false. init must run before the other methods,
 * and progressBody before sendByBus, since both set the flags those methods read.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.sevice.CreateTalkService;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Custom5;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.MyGroupDBHelper;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;

public class Custom5PRogressor implements MsgProgress{

	protected Message message;
	protected Context context;
	private UserInfo userInfo;

	/**
	 * Cleared when the chat entry has to be created by CreateTalkService; read by sendByBus.
	 */
	private boolean isNeedSendBus = true;

	Custom5 custom5;
	/**
	 * Defaults to true, so non-drivers and senders with no group record always receive.
	 */
	private boolean isRecive = true;
	
	@Override
	public Intent getResultIntent() {
		return null;
	}
	
	@Override
	public Bundle getParms() {
		return null;
	}


	@Override
	public void init(Message message, Context context) {
		this.context = context;
		this.message = message;
		this.userInfo = UserDB.getUserInfo(context);
		message.description = "[\u901a\u77e5]";
		if ((userInfo != null)&&(userInfo.userType == UserInfo.USERTYPE_DRIVER)){
			MyGroup myGroup = MyGroupDBHelper.getDaoSession(context).getMyGroupDao()
					.getMyGroupByFromCode(message.fromCode, userInfo.userCode);
			if (myGroup!=null){
				Log.e("customMessage", "init=true;isRecive="+isRecive);
				isRecive = myGroup.isReviceMessage;
			}else{
				Log.e("customMessage", "init=false;isRecive="+isRecive);
			}
		}
		Gson gson = new Gson();
		custom5 = gson.fromJson(message.content, Custom5.class);
	}

	@Override
	public void progressBody() {
		if (!isRecive){
			Log.e("customMessage", "progressBody=false;isRecive="+isRecive);
			return;
		}else{
			Log.e("customMessage", "progressBody=true;isRecive="+isRecive);
		}
		// userInfo is reloaded in case no user was stored when init ran.
		if (userInfo == null){
			userInfo = UserDB.getUserInfo(context);
		}
		if (userInfo != null) {
			boolean update = TalkDBHelper.getDaoSession(context).getTalkDao()
					.updateNormalChat(message.fromCode, message.toCode, message.description, false);
			// A false return means no existing chat row was updated, so the message is handed to
			// CreateTalkService instead and the bus post is suppressed.
			if (!update) {
				isNeedSendBus = false;
				Intent intent = new Intent(context, CreateTalkService.class);
				intent.putExtra("userCode", UserDB.getUserInfo(context).userCode);
				intent.putExtra("message", message);
				context.startService(intent);
			}
		}
		
			// For drivers this resets isNeedSendBus to true, so sendByBus posts even when
			// CreateTalkService was just started above.
			if ((userInfo != null)&&(userInfo.userType == UserInfo.USERTYPE_DRIVER)) {
				isNeedSendBus = true;
				MyGroupDBHelper.getDaoSession(context).getMyGroupDao()
						.updateMyGroup(message.fromCode, message.toCode, message.description, message.time);
			}
		
	}

	@Override
	public void sendByBus() {
	    if (isNeedSendBus&&isRecive) {
			Log.e("customMessage", "sendByBus=true;isRecive="+isRecive);
	        BusProvider.getInstance().post(new MessageEvent(message));
	    }else{
			Log.e("customMessage", "sendByBus=false;isRecive="+isRecive);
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
		if (!isRecive){
			Log.e("customMessage", "isshow=false;isRecive="+isRecive);
			return false;
		}else{
			Log.e("customMessage", "isshow=true;isRecive="+isRecive);
			return true;
		}
	}

	@Override
	public boolean isUsed() {
		if (!isRecive){
			Log.e("customMessage", "isUsed=false;isRecive="+isRecive);
			return false;
		}else{
			Log.e("customMessage", "isUsed=true;isRecive="+isRecive);
			return true;
		}
	}

	@Override
	public String getSound() {
		return null;
	}

	@Override
	public Message getMessage() {
		return message;
	}

	@Override
	public String getHoldCode() {
		return userInfo==null?null:userInfo.userCode;
	}

}
