/*
 * A chat message record, with factory methods that build each kind, a pass that inserts time
 * headers into a list, Parcel support and an integer key derived from type or sender. The type
 * constants put a group number in the upper bits and OR a subtype into the low bits. The status
 * constants track sending through setSending, setFail and setNormalUrl. addTime uses
 * Factory.newTimeMsg to place TIME_TYPE headers between messages whose times are far enough apart.
 * Only six fields survive a Parcel round trip; the others take the no-argument constructor's
 * values.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.utl.TimeStamp;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Message implements Parcelable {
    /**
     * Boxed, so it stays null until a constructor or setId supplies it.
     */
    private Long id;
    public int type, status;
    /**
     * View flags; each starts false, and the full constructor overwrites see and read.
     */
    public boolean see = false, read = false, select = false;
    public String fromCode, toCode, seq, content, url, holdCode, path, description, remarks;
    /**
     * Milliseconds since the epoch; the shorter constructors stamp the current time.
     */
    public long time;
    public byte offlinedeliver;
    /**
     * Filled by MsgPush.toMessage from the push title and subtitle; not written to a Parcel.
     */
    public String notifyTitle, notifyContent;
    // 成功(normal), 发送中(ing), 失败(fail)
    public final static int STATUS_NORMAL = 0, STATUS_ING = 1, STATUS_FAIL = 2, STATUS_NO_RECIVIE = 3;

    // type 参数
    public final static int TIME_TYPE = 0x0000, TEXT_TYPE = 0x0001 << 12, IMG_TYPE = 0x0003 << 12, VOICE_TYPE = 0x0002 << 13, LINK_TYPE = 0x0003;
    /**
     * 0x1000 | 0x0010 = 0x1010, so this kind shares the 0x1xxx group with TEXT_TYPE (0x1000).
     */
    public final static int CONTANCT_TIP_TYPE = 0x0001 << 12 | 0x0010;
    public final static int ADDRESS_TYPE = 0x0001 << 12 | 0x0012;
    public final static int CUSTOM_TYPE1 = 0x0002 << 12 | 0x0001;// 货源操作
    public final static int CUSTOM_TYPE2 = 0x005 << 12 | 0x0002;// 废
    public final static int CUSTOM_TYPE3 = 0x0005 << 12 | 0x0003;// 废
    @Deprecated
    public final static int CUSTOM_TYPE4 = 0x0001 << 12 | 0x0004;// 废
    public final static int CUSTOM_TYPE5 = 0x0001 << 12 | 0x0005;// 通用
    //新司机的( 司机、司机代、货主、经纪人)
    public final static int NEW_DRIVE_TYPE = 0x0001 << 12 | 0x0007;//新司机的司机相关通知
    public final static int NEW_GROUP_TYPE = 0x0001 << 12 | 0x0008;//新司机的货主标签相关通知
    public final static int NEW_GROUP_DD_TYPE = 0x0001 << 12 | 0x0009;//新司机的司机定义分类相关通知
    /**
     * Shifted by 8 rather than 12: 0x6700 | 0x0089 = 0x6789, whose top digit puts it in the same
     * 0x6xxx range as the order and payment tips.
     */
    public final static int NEW_AGENRT_TYPE = 0x0067 << 8 | 0x0089; //经纪人拜访记录通知*
    public final static int NEW_AGENRT_STOCK= 0x0067 << 8 | 0x0090; //经纪人推荐货源通知*
    @Deprecated
    public final static int DRIVE_OPRATED_TYPE = 0x0001 << 12 | 0x0001;// 操作(宝典通知)
    @Deprecated
    public final static int GROUP_OPRATED_TYPE = 0x0001 << 12 | 0x0002;// 操作(群操作)
    public final static int LOCATION_TYPE = 0x0001 << 12 | 0x0003;// 位置
    public final static int STOCK_TYPE = 0x0002 << 12 | 0x0002;// 发货源
    public final static int THEME_OPRATE_TYPE = 0x0002 << 12 | 0x0003;// 发送主题就操作结果
    public final static int TUIJIAN_STOCK_TYPE = 0x0002 << 12 | 0x0004;// 推荐货源通知
    public final static int REMINDRER_TYPE = 0x0002 << 12 | 0x0005;// 提醒通知
    public final static int COMMENT_CPY_TYPE = 0x0002 << 12 | 0x0006;// 评论
    public final static int COMMENT_DRIVER_TYPE = 0x0002 << 12 | 0x0007;

    public final static int MEMBER_TIP_TYPE = 0x0006 << 12 | 0x0002;
    /**
     * Group 6 with no low bits, so its value is 0x6000.
     */
    public final static int ORDER_TIP_TYPE = 0x0006 << 12;// 当前货源的到账通知类型
    public final static int PAY_TIP_TYPE = 0x0006 << 12 | 0x0001;// 当前货源的支付通知类型

    public final static int OIL_MSG = 0x0006 << 12 | 0x0008;// 加油消息
    public final static int OIL_MSG_NEW = 0x0006 << 12 | 0x0009;// 新加油消息
    public final static int OIL_MSG_SIJI = 0x0006 << 12 | 0x0010;// 司机加油消息

    public final static int REFRESH_MSG = 0x0006 << 12 | 0x0012;// 刷新消息

    public final static int SALES_MONEY_MESSAGE = 0x0009 << 12;// 营销活动的消息,和客服定义


    public final static int ORDERTIP_TOOL = 0x0006 << 12 | 0x0004;// 当前消息的是工具类型
    public final static int ACTIVITY_MSG = 0x0006 << 12 | 0x0003;// 活动消息通知

    /**
     * 0x6000 | 0x0666 = 0x6666.
     */
    public static final int SYSTEM_MSG_TYPE = 0x0006 << 12 | 0x0666;
    public static final int SYSTEM_MSG_TYPE_CERTIFY = 0x0006 << 12 | 0x0018;//系统消息通知

    /**
     * code must be non-null, or equals throws; a null fromCode simply yields false.
     */
    public boolean isMe(String code) {
        return code.equals(fromCode);
    }

    public Message() {
        this.time = new Date().getTime();
    }

    public Message(Long id) {
        this.id = id;
        this.time = new Date().getTime();
    }

    /**
     * Integer, Long and Boolean arguments are unboxed into primitive fields, so passing null for
     * type, status, time, see or read throws NullPointerException.
     */
    public Message(Long id, Integer type, String fromCode, String toCode, String holdCode, String seq, String content, String description, String url, Integer status, String path, Long time, Boolean see, Boolean read, String remarks) {
        this.id = id;
        this.type = type;
        this.fromCode = fromCode;
        this.toCode = toCode;
        this.holdCode = holdCode;
        this.seq = seq;
        this.content = content;
        this.description = description;
        this.url = url;
        this.status = status;
        this.path = path;
        this.time = time;
        this.see = see;
        this.read = read;
        this.remarks = remarks;
    }

    /**
     * Storing the final url also marks the message as sent (STATUS_NORMAL).
     */
    public void setNormalUrl(String url) {
        this.url = url;
        status = STATUS_NORMAL;
    }

    public void setFail() {
        status = STATUS_FAIL;
    }

    public void setSending() {
        status = STATUS_ING;
    }

    /**
     * Hits the file system, so the answer can change if the local file is deleted later.
     */
    public boolean pathCanUse() {
        return this.path != null && new File(this.path).exists();
    }

    /**
     * Returns a new list with every input message in its original order and a header before a
     * message when no earlier header exists or the gap since the last header exceeds gapmin
     * minutes; a null list gives null. Example with gapmin 5 (300000 ms) and messages at 0, 4 and
     * 6 minutes: a header before 0, none before 4 (4 minutes from the header), and one before 6 (6
     * minutes is more than 5).
     */
    public static List<Message> addTime(List<Message> list, int gapmin) {
        if (list == null)
            return null;
        long gapMillis = gapmin * 60 * 1000;
        List<Message> result = new ArrayList<>();

        Message lastHeader = null;
        for (int i = 0; i < list.size(); i++) {
            Message message = list.get(i);
            Message time = Factory.newTimeMsg(message);
            // The gap is measured from the last header, not the previous message, so a steady
            // stream of messages one minute apart still gets a header about every gapmin minutes.
            if (lastHeader == null || time.time - lastHeader.time > gapMillis) {
                lastHeader = time;
                result.add(time);
            }
            result.add(message);
        }

        return result;
    }

    /**
     * Each builder starts from new Message(), so time is now and status is STATUS_NORMAL (0), then
     * sets type, sender, receiver, content and usually a preview label in description.
     */
    public static class Factory {

        public static Message newTimeMsg(Message m) {
            Message msg = new Message();
            msg.type = TIME_TYPE;
            // The label comes from TimeStamp for the source message's time.
            String title = TimeStamp.newInstanceHaomiao(m.time).toStringBySimple4(m.time);
            // Copying the source time overwrites the creation time, so addTime compares against
            // the real message time.
            msg.time = m.time;
            msg.content = title;
            return msg;
        }

        public static Message newVoiceMsg(String url, String from_code, String to_code) {
            Message msg = new Message();
            msg.fromCode = from_code;
            msg.toCode = to_code;
            msg.type = Message.VOICE_TYPE;
            // The voice URL is kept in content; the url field stays null.
            msg.content = url;
            msg.description = "[声音]";
            return msg;
        }

        public static Message newTextMsg(String text, String from_code, String to_code) {
            Message msg = new Message();
            msg.type = Message.TEXT_TYPE;
            msg.fromCode = from_code;
            msg.toCode = to_code;
            msg.content = text;

            msg.description = text;
            return msg;
        }

        public static Message newReminderMsg(String text, String from_code, String to_code) {
            Message msg = new Message();
            msg.type = Message.REMINDRER_TYPE;
            msg.fromCode = from_code;
            msg.toCode = to_code;
            msg.content = text;
            msg.description = "提醒";

            return msg;
        }

        public static Message newImgMsg(String url, String from_code, String to_code) {
            Message msg = new Message();
            msg.type = Message.IMG_TYPE;
            msg.fromCode = from_code;
            msg.toCode = to_code;
            msg.content = url;
            // The preview is the image label "[图片]", whether or not url is null.
            msg.description = "[图片]";
            return msg;
        }

        public static Message newLocationMsg(String url, String from_code, String to_code) {
            Message msg = new Message();
            msg.type = Message.LOCATION_TYPE;
            msg.fromCode = from_code;
            msg.toCode = to_code;
            msg.content = url;
            msg.description = "[位置]";
            return msg;
        }

        public static Message newAddressMsg(String address, String from_code, String to_code) {
            Message msg = new Message();
            msg.type = Message.ADDRESS_TYPE;
            msg.fromCode = from_code;
            msg.toCode = to_code;
            msg.content = address;
            msg.description = "[地址]";
            return msg;
        }

        /**
         * No description is set, so the preview is null.
         */
        public static Message newThemeOprateMsg(String content, String from_code, String to_code) {
            Message msg = new Message();
            msg.type = Message.THEME_OPRATE_TYPE;
            msg.fromCode = from_code;
            msg.toCode = to_code;
            msg.content = content;
            return msg;
        }

        /**
         * The caller chooses the type, and description is left null.
         */
        public static Message newRichTextMsg(int type, String richText, String from_code, String to_code) {
            Message msg = new Message();
            msg.type = type;
            msg.fromCode = from_code;
            msg.toCode = to_code;
            msg.content = richText;
            return msg;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.fromCode);
        dest.writeString(this.toCode);
        dest.writeString(this.description);
        dest.writeInt(this.type);
    }

    public static Creator<Message> CREATOR = new Creator<Message>() {

        @Override
        public Message createFromParcel(Parcel source) {
            // Everything not read below gets the no-argument defaults, including a fresh time and
            // a null id.
            Message msg = new Message();
            msg.content = source.readString();
            msg.url = source.readString();
            msg.fromCode = source.readString();
            msg.toCode = source.readString();
            msg.description = source.readString();
            msg.type = source.readInt();
            return msg;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * For the listed notification kinds every message of that kind gets the same key, the type
     * value itself (NEW_DRIVE_TYPE gives 0x1007 = 4103); any other kind is keyed by its sender
     * code.
     */
    public static int getID(Message msg) {
        if (msg.type == NEW_DRIVE_TYPE || msg.type == NEW_GROUP_TYPE || msg.type == NEW_AGENRT_TYPE || msg.type == THEME_OPRATE_TYPE || msg.type == TUIJIAN_STOCK_TYPE || msg.type == COMMENT_DRIVER_TYPE || msg.type == COMMENT_CPY_TYPE || msg.type == ORDER_TIP_TYPE || msg.type == SYSTEM_MSG_TYPE || msg.type == PAY_TIP_TYPE)
            return msg.type;
        else
            return getID(msg.fromCode);
    }

    /**
     * Keeps the last five decimal digits: "13800001234" gives 1234. A null or non-numeric code
     * makes parseLong throw NumberFormatException, so 100023 is returned. A negative number keeps
     * its sign ("-123456" gives -23456).
     */
    public static int getID(String code) {
        int id = 100023;
        try {
            id = (int) (Long.parseLong(code) % 100000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Boxes the primitive field; the setter unboxes, so setType(null) throws.
     */
    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFromCode() {
        return this.fromCode;
    }

    public void setFromCode(String fromCode) {
        this.fromCode = fromCode;
    }

    public String getToCode() {
        return this.toCode;
    }

    public void setToCode(String toCode) {
        this.toCode = toCode;
    }

    public String getHoldCode() {
        return this.holdCode;
    }

    public void setHoldCode(String holdCode) {
        this.holdCode = holdCode;
    }

    public String getSeq() {
        return this.seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Boolean getSee() {
        return this.see;
    }

    public void setSee(Boolean see) {
        this.see = see;
    }

    public Boolean getRead() {
        return this.read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
