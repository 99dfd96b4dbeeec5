/*
 * Holds one comment (codes, grade, images, text, times) together with a single Reply and a map of
 * replies keyed by string, and parcels it for Android components. The comment itself travels as a
 * Parcelable, the single reply through Reply's own Parcelable code, and the reply map through Java
 * serialization, which needs Reply to be Serializable.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Comment implements Parcelable {
    public String commentCode;
    public String commentType;
    /**
     * These two static values are shared by all instances and are not written to the parcel.
     */
    public static int GROUP_TO_DRIVER = 4;
    public static int DRIVER_TO_GROUP = 3;
    public String fromCode;
    public String targetCode;
    public int grade;
    public List<String> images;
    public String wordContent;
    public HashMap<String, Reply> replys;
    public Reply reply;
    public long time;
    public long commentTime;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentCode);
        dest.writeString(this.commentType);
        dest.writeString(this.fromCode);
        dest.writeString(this.targetCode);
        dest.writeInt(this.grade);
        // writeStringList and createStringArrayList pair up; a null images list is written as null
        // and read back as null.
        dest.writeStringList(this.images);
        dest.writeString(this.wordContent);
        dest.writeLong(this.time);
        dest.writeParcelable(this.reply, 0);
        // The map is written after reply and read after it too; serialization copies the Reply
        // values, so the rebuilt map holds new objects.
        dest.writeSerializable(this.replys);
        dest.writeLong(this.commentTime);
    }

    public Comment() {
    }

    protected Comment(Parcel in) {
        this.commentCode = in.readString();
        this.commentType = in.readString();
        this.fromCode = in.readString();
        this.targetCode = in.readString();
        this.grade = in.readInt();
        this.images = in.createStringArrayList();
        this.wordContent = in.readString();
        this.time = in.readLong();
        this.reply = in.readParcelable(Reply.class.getClassLoader());
        this.replys = (HashMap<String, Reply>) in.readSerializable();
        this.commentTime = in.readLong();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public static class Reply extends RopResult implements Parcelable, Serializable {

        /* 评论回复编号 */
        public String commentReplyCode;
        /* 回复编号 */
        public String replyCode;
        /* 评论内容 */
        public String wordContent;
        /* 图片编号 */
        public List<String> replyImages;
        /* 操作时间 */
        public long replyTime;
        /* 被操作对象编号 */
        public String fatherCode;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the six fields declared in Reply are written; nothing inherited from RopResult
            // goes into the parcel.
            dest.writeString(this.commentReplyCode);
            dest.writeString(this.replyCode);
            dest.writeString(this.wordContent);
            dest.writeList(this.replyImages);
            dest.writeLong(this.replyTime);
            dest.writeString(this.fatherCode);
        }

        public static Parcelable.Creator<Reply> CREATOR = new Parcelable.Creator<Reply>() {
            @Override
            public Reply[] newArray(int size) {
                return new Reply[size];
            }

            @Override
            public Reply createFromParcel(Parcel source) {
                // Rebuilding happens inline here rather than in a constructor, reading the six
                // fields in write order; replyImages uses readArrayList to match writeList.
                Reply mReply = new Reply();
                mReply.commentReplyCode = source.readString();
                mReply.replyCode = source.readString();
                mReply.wordContent = source.readString();
                mReply.replyImages =source.readArrayList(String.class.getClassLoader());
                mReply.replyTime = source.readLong();
                mReply.fatherCode = source.readString();
                return mReply;
            }
        };
    }
}
