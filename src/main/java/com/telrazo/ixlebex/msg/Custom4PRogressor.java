/*
 * Handles one incoming message whose content parses as Custom4. init stores the message and
 * context, loads the stored user and parses the JSON content. progressBody overwrites the message
 * description with a fixed label and writes it into the group record keyed by sender and receiver,
 * and sendByBus then posts the message as a MessageEvent. It is always shown and used, and returns
 * no parameters, intent or sound.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Custom4;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.MyGroupDBHelper;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.utl.BusProvider;

public class Custom4PRogressor implements MsgProgress{

	protected Message message;
	protected Context context;
	private UserInfo userInfo;

	Custom4 custom4;
	
	@Override
	public Bundle getParms() {
		return null;
	}

	@Override
	public Intent getResultIntent() {
		return null;
	}

	@Override
	public void init(Message message, Context context) {
		this.context = context;
		this.message = message;
		this.userInfo = UserDB.getUserInfo(context);
		Gson gson = new Gson();
		custom4 = gson.fromJson(message.content, Custom4.class);
	}

	@Override
	public void progressBody() {
		try {
			// The description set here is what updateMyGroup stores as the group's latest text,
			// and it also travels with the MessageEvent posted later.
			message.description = "[\u0368\u05aa]";
			MyGroupDBHelper.getDaoSession(context).getMyGroupDao()
					.updateMyGroup(message.fromCode, message.toCode, message.description, message.time);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendByBus() {
		BusProvider.getInstance().post(new MessageEvent(message));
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
		return true;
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
		// Null when no user was stored at the time init ran.
		return userInfo==null?null:userInfo.userCode;
	}

}
