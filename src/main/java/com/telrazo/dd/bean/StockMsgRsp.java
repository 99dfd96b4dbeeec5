/*
 * Turns a stored message response into a Message for a given user and uses type to choose the
 * description text.
 */
package com.telrazo.dd.bean;

import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;

public class StockMsgRsp {

	public String id;
	public String content;
	public long date;
	public String extra;
	public long fileSize;
	public String fileURL;
	public String targetCode;
	public int type;

	/**
	 * userInfo must be non-null, because its userCode becomes both sender and holder. time is the
	 * local clock at conversion, not date. Type 4096 copies content into description, and types
	 * with no branch leave description unassigned here.
	 */
	public Message toMessage(UserInfo userInfo){
		Message mes = new Message();
		mes.type = type;
		mes.content = content;
		mes.fromCode = userInfo.userCode;
		mes.toCode = targetCode;
		mes.holdCode = userInfo.userCode;
		mes.time = System.currentTimeMillis();
		mes.url = fileURL;
		// 文本
		if (mes.type == 4096){
			mes.description = mes.content;
		}
		if (mes.type == 16384){
			mes.description = "[语音]";
		}
		if (mes.type == 12288){
			mes.description = "[图片]";
		}
		if (mes.type == 4099){
			mes.description = "[位置]";
		}
		if (mes.type == 8194){
			mes.description = "[货源]";
		}
		if (mes.type == 4101){
			mes.description = "[通知]";
		}

		return mes;
	}
}
