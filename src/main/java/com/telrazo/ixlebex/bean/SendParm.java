/*
 * Carries the parameters for sending a chat message to a user or group. messageToParm fills them
 * from a Message, and toMessage turns them back into a pending Message of the matching kind. A
 * non-text message needs either a usable local file, which supplies the extension and size, or a
 * server url, which is stored in filePath.
 */
package com.telrazo.ixlebex.bean;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;

public class SendParm extends BaseRequestCondition {

	public static final char SPERATOR = '@';
	public String message;
	public String file;
	public String path,filePath;
	public String targetUserCode;//如果是群组  是群组code
	public String fileType;//文件扩展名
	public long fileSize;
	public int msgType;
	public int type;//发送的是什么消息
	public String extra;
	public String appcode = com.telrazo.ixlebex.net.HttpTool.APP_CODE;//应用编号
	
	
	public SendParm(){
		
	}
	//将消息体转化为条件参数
	public SendParm messageToParm(Message message) throws FileNotFoundException {
		//4096 为文本消息，其余类型带文件
		if(message.type != Message.TEXT_TYPE){
			path = message.path;
			// When the local file can't be used, the server url is kept in filePath and fileType
			// and fileSize stay unset (null and 0). Only a missing url as well makes the call
			// throw.
			if(! message.pathCanUse()){
				//本地文件不存在时使用服务器上的文件地址
				if (TextUtils.isEmpty(message.url)) {
					throw new FileNotFoundException("消息体中的文件不存在");
				}else {
					filePath = message.url;
				}
			}else {
				File file = new File(path);
				// Takes the text after the last dot, so "voice.amr" gives "amr". A name without a
				// dot gives the full name.
				String fileType = file.getName().substring(file.getName().lastIndexOf('.')+1);
				this.fileType = fileType;
				fileSize = file.length();
			}

		}
		targetUserCode = message.toCode;
		type = message.type;
		this.message = message.content;
		return this;
	}
	
	//将条件参数转化为消息体
	public Message toMessage(UserInfo self){
		// If type matches none of the five branches below, msg stays null and null is returned.
		Message msg = null;
		if (type == Message.TEXT_TYPE) {
			msg = Message.Factory.newTextMsg(message, self.userCode,targetUserCode);
			msg.status = Message.STATUS_ING;
			msg.description = message;
		} else if (type == Message.VOICE_TYPE) {
			msg = Message.Factory.newVoiceMsg(message, self.userCode,targetUserCode);
			msg.path = path;
			msg.status = Message.STATUS_ING;
			msg.description = "[语音]";
		} else if (type == Message.IMG_TYPE) {
			msg = Message.Factory.newImgMsg(message, self.userCode,targetUserCode);
			msg.path = path;
			msg.status = Message.STATUS_ING;
			msg.description = "[图片]";
			// Only the image branch passes on the url kept by messageToParm; the voice and
			// location messages carry just path.
			msg.url = filePath;
		}else if (type == Message.LOCATION_TYPE) {
			 msg = Message.Factory.newLocationMsg(message,self.userCode,targetUserCode);
			 msg.path = path;
			 msg.status = Message.STATUS_ING;
			 msg.description = "[位置]";
		}else if (type == Message.ADDRESS_TYPE) {
			// The address branch sets no path and no description.
			msg = Message.Factory.newAddressMsg(message, self.userCode, targetUserCode);
			msg.status = Message.STATUS_ING;
		}
		return msg;
	}
	
	public String getMergeData(String fileType, byte[] data){
		// Gives the extension, then '@', then the data as Base64 text, as in "amr@" followed by
		// the encoded bytes.
		return fileType+SPERATOR+Base64.encodeToString(data, Base64.DEFAULT);
	}
}
