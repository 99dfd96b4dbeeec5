/*
 * A server message record that toMessage turns into a local Message sent by the given user.
 */
package com.telrazo.ixlebex.bean;

public class MessageRes {

    public long date;// 日期
    public String targetCode;// 接收人身份标示
    public String extra;// 扩展属性
    public String code;// 消息分类编码
    public int type;// 类型
    public String message;// 消息内容
    public long fileSize;//文件大小
    public String fileURL;//文件URL

    /**
     * user must be non-null, because its userCode becomes both the sender and the holder.
     */
    public Message toMessage(UserInfo user) {
        Message msg = new Message();
        msg.type = type;
        msg.content = message;
        msg.fromCode = user.userCode;
        msg.toCode = targetCode;
        msg.holdCode = user.userCode;
        msg.seq = code;
        // Stamped with the current time; the date field is not used.
        msg.time = System.currentTimeMillis();
        msg.url = fileURL;// 网络文件

        // Only six types get a preview label, and for any other type description stays null.
        if (msg.type == Message.TEXT_TYPE)
            msg.description = msg.content;
        if (msg.type == Message.VOICE_TYPE)
            msg.description = "[语音]";
        if (msg.type == Message.IMG_TYPE)
            msg.description = "[图片]";
        if (msg.type == Message.LOCATION_TYPE)
            msg.description = "[位置]";
        if (msg.type == Message.STOCK_TYPE)
            msg.description = "[货源]";
        if (msg.type == Message.CUSTOM_TYPE5)
            msg.description = "[通知]";

        return msg;
    }
}
