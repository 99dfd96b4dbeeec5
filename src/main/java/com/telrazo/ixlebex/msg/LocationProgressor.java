/*
 * Processes a location message. init loads the current user and, for driver accounts, takes
 * isRecive from the sender's group record; it keeps the default true when there is no record or
 * the user is not a driver. progressBody runs only when isRecive holds and a user exists, and it
 * updates the chat entry for the sender. When no entry was updated, it starts CreateTalkService
 * with the message and skips the bus post. isShow and isUsed simply return isRecive.
 */
package com.telrazo.ixlebex.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.sevice.CreateTalkService;
import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.MyGroupDBHelper;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;

public class LocationProgressor implements MsgProgress{

	protected Message message;
	protected Context context;
	private UserInfo userInfo;
	private boolean isRecive = true;
	private boolean isNeedSendBus = true;
	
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
		if ((userInfo != null)&&(userInfo.userType == UserInfo.USERTYPE_DRIVER)){
			MyGroup myGroup = MyGroupDBHelper.getDaoSession(context).getMyGroupDao()
					.getMyGroupByFromCode(message.fromCode, userInfo.userCode);
			if (myGroup!=null){
				isRecive = myGroup.isReviceMessage;
			}
		}
		
	}

	@Override
	public void progressBody() {
		if (isRecive){
			if (userInfo != null){
				boolean update = TalkDBHelper.getDaoSession(context).getTalkDao()
						.updateNormalChat(message.fromCode, message.toCode, message.description, false);
				// Unlike NormalProgressor, the sender and receiver codes go in as stored, with the
				// last argument fixed to false.
				if (!update) {
					isNeedSendBus = false;
					Intent intent = new Intent(context,CreateTalkService.class);
					intent.putExtra("userCode", UserDB.getUserInfo(context).userCode);
					intent.putExtra("message", message);
					context.startService(intent);
				}
			}
		}
	}

	@Override
	public void sendByBus() {
		// Both flags must hold: muted senders post nothing, and messages handed to
		// CreateTalkService are not posted here.
		if (isRecive&&isNeedSendBus) {
            BusProvider.getInstance().post(new MessageEvent(message));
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
		return isRecive;
	}

	@Override
	public boolean isUsed() {
		return isRecive;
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
