/*
 * Carries the fields for sending a 单据 to a group. messageToParm copies a Message into these
 * fields, and for non-text types it reads the file's extension and size from disk. toMessage then
 * rebuilds a pending image Message from the same fields.
 */
package com.telrazo.ixlebex.bean;

import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;

public class SendDanJuParm extends BaseRequestCondition {

	public static final char SPERATOR = '@';
	public String message;
	public String path;
	//发送单据的目标群组
	public String toGroupCode;
	public int type = Message.IMG_TYPE;//发送的是什么消息

	public double lat,lon;//经纬度
	public String address;//坐标地址
	public String fileType;//文件扩展名
	public long fileSize;

	public int geoType;//坐标类型  百度   高德 等
	public int billType;//票类型 0: 杂票，1: 水票，2: 油票，3: HD票 ，4: 路桥票。
	
	
	public SendDanJuParm(){
		
	}
	//将消息体转化为条件参数
	public SendDanJuParm messageToParm(Message message) throws FileNotFoundException {
		//4096 为文本消息，其余类型带文件
		if(message.type!=Message.TEXT_TYPE){
			path = message.path;
			if(! message.pathCanUse()){
				throw new FileNotFoundException("消息体中的文件不存在");
			}
			File file = new File(path);
			// The extension is everything after the last dot. For example "scan.jpg" gives "jpg";
			// a name with no dot gives lastIndexOf -1, so the substring starts at 0 and the whole
			// name is kept.
			String fileType = file.getName().substring(file.getName().lastIndexOf('.')+1);
			this.fileType = fileType;
			fileSize = file.length();
		}
		toGroupCode = message.toCode;
		type = message.type;
		this.message = message.content;
		return this;
	}
	
	//将条件参数转化为消息体
	public Message toMessage(UserInfo self){
		Message msg ;
		// The Message is built as an image whatever value type holds.
		msg = Message.Factory.newImgMsg(message, self.userCode,toGroupCode);
		msg.path = path;
		msg.content = message;
		msg.status = Message.STATUS_ING;
		msg.description = "[图片]";
		return msg;
	}
	public String getMergeData(String fileType, byte[] data){
		// Gives the extension, then '@', then the Base64 text. For example "png" and bytes {1,2,3}
		// give "png@AQID", and Base64.DEFAULT may add line breaks.
		return fileType+SPERATOR+Base64.encodeToString(data, Base64.DEFAULT);
	}
	
}
