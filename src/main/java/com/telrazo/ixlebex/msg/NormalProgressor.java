/*
 * Processes an ordinary chat message involving the current user. init loads the user and, for
 * drivers, takes isRecive from the sender's group record. progressBody drops the message unless
 * the user sent it or receives it. It then updates the chat entry with the other party, or starts
 * CreateTalkService when no entry was updated. sendByBus, isShow and isUsed read the flags
 * progressBody leaves, so it must run before them.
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

public class NormalProgressor implements MsgProgress{

	protected Message message;
	protected Context context;
	private boolean isMe = false;
	private boolean isToMe = false;
	private boolean isNeedSendBus = true;
	private boolean isRecive = true;
	private UserInfo userInfo;
	
	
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
		if (!isRecive) {
			return;
		}
		if (userInfo == null){
			userInfo = UserDB.getUserInfo(context);
		}
		if (userInfo != null && userInfo.userCode.equals(message.fromCode)){
			isMe = true;
		}
		
		if (userInfo != null && userInfo.userCode.equals(message.toCode)){
			isToMe = true;
		}
		
		// A message neither from nor to this user turns isRecive off, so nothing is posted, shown
		// or used.
		if (!isMe && !isToMe) {
				isRecive = false;
				return;
		}else{
			isRecive = true;
		}
		
		if (userInfo != null) {
			// The chat is keyed by the other party: for user A, a message from A to B updates talk
			// B with isMe true, and a message from B to A updates talk B with isMe false.
			String talkCode = isMe?message.toCode:message.fromCode;
			boolean update = TalkDBHelper.getDaoSession(context).getTalkDao()
					.updateNormalChat(talkCode, userInfo.userCode, message.description, isMe);
			if (!update) {
				isNeedSendBus = false;
				Intent intent = new Intent(context,CreateTalkService.class);
				intent.putExtra("userCode", UserDB.getUserInfo(context).userCode);
				intent.putExtra("message", message);
				context.startService(intent);
			}
		}
	}

	@Override
	public void sendByBus() {
		if (isNeedSendBus && isRecive) {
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
		// Own outgoing messages are still used and posted but never shown as notifications.
		return isRecive&&!isMe;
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
	public String getHoldCode() {
		return userInfo==null?null:userInfo.userCode;
	}

}
