/*
 * LiuYanInfo holds one located message: its text, coordinates, vote and reply counts, author,
 * image list and a reply tree, plus a database access object injected through a session. The
 * nested Image, DiscussTree, Sons and User types each write their fields to a Parcel and read them
 * back in exactly the same order, and LiuYanInfo nests them inside its own parcel. Latitude and
 * longitude are kept as strings and turned into map LatLng values on demand. Those points are
 * projected to screen pixels through the map projection, and setCell uses the pixel position to
 * group messages into screen Cell rectangles, recording the chosen cell in parentCell.
 */
package com.telrazo.ixlebex.bean;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.telrazo.ixlebex.db.LiuYanInfoDao;
import com.telrazo.ixlebex.db.LiuYanInfoDaoSession;

import java.util.ArrayList;
import java.util.List;

public class LiuYanInfo implements Parcelable {

    public Long id;
    public String address;
    public int discussCount;
    public String distance;
    public int downCount;
    public int upOrDown;
    public String lat;
    public String lon;
    public String themeID;
    public String time;
    public int upCount;
    public String wordContent;
    public String userCode;
    public String targetName;
    public int totalUpCount;
    public int totalThemeCount;
    public String uploadUrl;
    public String zipPath;
    public boolean oprating;
    public boolean isFail;
    public int status;
    public int geoType;
    public String poiCode;
    public List<Image> themeImage;
    public User user;
    public List<DiscussTree> discuss;
    /**
     * Injected by __setDaoSession rather than parceled; transient keeps it out of Java
     * serialization, and it is null until a session is set.
     */
    public transient LiuYanInfoDao myDao;
    /**
     * Defaults to the empty string, so a LiuYanInfo built with the no-argument constructor writes
     * "" rather than null for tag.
     */
    public String tag = "";
    /**
     * Null until setCell finds a containing cell; getCellCount dereferences it without a null
     * check, so it must be assigned first.
     */
    public Cell parentCell;

    /**
     * Package-private and absent from the parcel; only latLonToMaplatLon fills it, so an
     * unparceled copy starts with it null.
     */
    LatLng latLng;

    /**
     * Both lists go into the parcel with writeList, and the parcel constructor always creates
     * fresh lists for them, so an unparceled instance never has them null.
     */
    public List<LiuYanInfo> infoList;
    public List<LiuYanInfo> arroundInfoList;

    private transient LiuYanInfoDaoSession daoSession;

    /**
     * Each field is a string; writeToParcel and createFromParcel must keep the order themeID, id,
     * url or the values land in the wrong fields.
     */
    public static class Image implements Parcelable {

        public String themeID;
        public String id;
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.themeID);
            dest.writeString(this.id);
            dest.writeString(this.url);
        }

        public static Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }

            @Override
            public Image createFromParcel(Parcel source) {
                Image image = new Image();
                image.themeID = source.readString();
                image.id = source.readString();
                image.url = source.readString();
                return image;
            }
        };
    }

    /**
     * A top-level reply whose nested answers sit in sons; the three User references are written
     * with writeParcelable, which stores the class name so a null user round-trips as null.
     */
    public static class DiscussTree implements Parcelable {

        public String content;
        public int fatherID;
        public String id;
        public String themeID;
        public String time;
        public User user;
        public List<Sons> sons;
        public User fromUser;
        public int reply;
        public User toUser;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeInt(this.fatherID);
            dest.writeString(this.id);
            dest.writeString(this.themeID);
            dest.writeString(this.time);
            dest.writeParcelable(this.user, flags);
            // writeList writes each Sons as a generic value, which is why the creator reads it
            // back with readArrayList and the Sons class loader instead of a typed list.
            dest.writeList(this.sons);
            dest.writeParcelable(this.fromUser, flags);
            dest.writeInt(this.reply);
            dest.writeParcelable(this.toUser, flags);
        }

        public static Creator<DiscussTree> CREATOR = new Creator<DiscussTree>() {
            @Override
            public DiscussTree[] newArray(int size) {
                return new DiscussTree[size];
            }

            @Override
            public DiscussTree createFromParcel(Parcel source) {
                DiscussTree dis = new DiscussTree();
                dis.content = source.readString();
                dis.fatherID = source.readInt();
                dis.id = source.readString();
                dis.themeID = source.readString();
                dis.time = source.readString();
                dis.user = source.readParcelable(User.class.getClassLoader());
                dis.sons = source.readArrayList(Sons.class.getClassLoader());
                dis.fromUser = source.readParcelable(User.class.getClassLoader());
                dis.reply = source.readInt();
                dis.toUser = source.readParcelable(User.class.getClassLoader());
                return dis;
            }
        };
    }

    /**
     * Nested reply node; write order puts sons directly after id rather than following declaration
     * order, and createFromParcel mirrors that order exactly.
     */
    public static class Sons implements Parcelable {

        public String content;
        public int fatherID;
        public int id;
        public int level;
        public String themeID;
        public String time;
        public User user;
        public String fatherNick;
        /**
         * Each child writes its own sons list in turn, so the parcel nests as deep as the reply
         * tree.
         */
        public List<Sons> sons;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeInt(this.fatherID);
            dest.writeInt(this.id);
            dest.writeList(this.sons);
            dest.writeString(this.themeID);
            dest.writeString(this.time);
            dest.writeParcelable(this.user, flags);
            dest.writeString(this.fatherNick);
            dest.writeInt(this.level);
        }

        public static Creator<Sons> CREATOR = new Creator<Sons>() {
            @Override
            public Sons[] newArray(int size) {
                return new Sons[size];
            }

            @Override
            public Sons createFromParcel(Parcel source) {
                Sons son = new Sons();
                son.content = source.readString();
                son.fatherID = source.readInt();
                son.id = source.readInt();
                son.sons = source.readArrayList(Sons.class.getClassLoader());
                son.themeID = source.readString();
                son.time = source.readString();
                son.user = source.readParcelable(User.class.getClassLoader());
                son.fatherNick = source.readString();
                son.level = source.readInt();
                return son;
            }
        };
    }

    /**
     * Author record shared by messages, replies and nested replies; all eight strings precede the
     * single int flag in the parcel.
     */
    public static class User implements Parcelable {

        public String userCode;
        public String userName;
        public String userNick;
        public String sessionID;
        public String userLogo;
        public String uid;
        public String userType;
        public String usersign;
        public boolean idCardIsPass;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userCode);
            dest.writeString(this.userName);
            dest.writeString(this.userNick);
            dest.writeString(this.sessionID);
            dest.writeString(this.userLogo);
            dest.writeString(this.uid);
            dest.writeString(this.userType);
            dest.writeString(this.usersign);
            // 0 marks a passed id card check
            dest.writeInt(this.idCardIsPass?0:1);
        }

        public static Creator<User> CREATOR = new Creator<User>() {

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }

            @Override
            public User createFromParcel(Parcel source) {
                User user = new User();
                user.userCode = source.readString();
                user.userName = source.readString();
                user.userNick = source.readString();
                user.sessionID = source.readString();
                user.userLogo = source.readString();
                user.uid = source.readString();
                user.userType = source.readString();
                user.usersign = source.readString();
                // Inverse of the write side: an int of 0 becomes true, and any other value becomes
                // false.
                user.idCardIsPass = source.readInt() == 0;
                return user;
            }
        };
    }

    public LiuYanInfo() {
    }


    public LiuYanInfo(Long id) {
        this.id = id;
    }

    /**
     * Sets every scalar column; user, discuss, themeImage and both info lists stay null, and
     * latitude and longitude land in lat and lon unchanged as strings.
     */
    public LiuYanInfo(Long id, String address, int discussCount, String distance, int downCount, int upOrDown, String latitude, String longitude, String themeID, String time, String tag, int upCount, String wordContent, String userCode, String targetName, int totalUpCount, int totalThemeCount, String uploadUrl, String zipPath, boolean oprating, boolean isFail, int status, int geoType, String poiCode) {
        this.id = id;
        this.address = address;
        this.discussCount = discussCount;
        this.distance = distance;
        this.downCount = downCount;
        this.upOrDown = upOrDown;
        this.lat = latitude;
        this.lon = longitude;
        this.themeID = themeID;
        this.time = time;
        this.tag = tag;
        this.upCount = upCount;
        this.wordContent = wordContent;
        this.userCode = userCode;
        this.targetName = targetName;
        this.totalUpCount = totalUpCount;
        this.totalThemeCount = totalThemeCount;
        this.uploadUrl = uploadUrl;
        this.zipPath = zipPath;
        this.oprating = oprating;
        this.isFail = isFail;
        this.status = status;
        this.geoType = geoType;
        this.poiCode = poiCode;
    }

    /**
     * Passing null clears both the session and myDao; otherwise myDao is taken from the session's
     * LiuYanInfoDao.
     */
    public void __setDaoSession(LiuYanInfoDaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLiuYanInfoDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getUpOrDown() {
        return upOrDown;
    }

    public void setUpOrDown(int upOrDown) {
        this.upOrDown = upOrDown;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getThemeID() {
        return themeID;
    }

    public void setThemeID(String themeID) {
        this.themeID = themeID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public String getWordContent() {
        return wordContent;
    }

    public void setWordContent(String wordContent) {
        this.wordContent = wordContent;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public int getTotalUpCount() {
        return totalUpCount;
    }

    public void setTotalUpCount(int totalUpCount) {
        this.totalUpCount = totalUpCount;
    }

    public int getTotalThemeCount() {
        return totalThemeCount;
    }

    public void setTotalThemeCount(int totalThemeCount) {
        this.totalThemeCount = totalThemeCount;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    /**
     * Getter names follow the field names exactly (getOprating, getIsFail) rather than the usual
     * "is" prefix for booleans.
     */
    public boolean getOprating() {
        return oprating;
    }

    public void setOprating(boolean oprating) {
        this.oprating = oprating;
    }

    public boolean getIsFail() {
        return isFail;
    }

    public void setIsFail(boolean isFail) {
        this.isFail = isFail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGeoType() {
        return geoType;
    }

    public void setGeoType(int geoType) {
        this.geoType = geoType;
    }

    public String getPoiCode() {
        return poiCode;
    }

    public void setPoiCode(String poiCode) {
        this.poiCode = poiCode;
    }

    //创建内部对象
    public static final Creator<LiuYanInfo> CREATOR = new Creator<LiuYanInfo>() {
        @Override
        public LiuYanInfo createFromParcel(Parcel in) {
            return new LiuYanInfo(in);
        }

        @Override
        public LiuYanInfo[] newArray(int size) {
            return new LiuYanInfo[size];
        }
    };

    /**
     * Reads must follow writeToParcel field for field. Ints were written with writeValue as boxed
     * Integers carrying a type tag, so each is read as Integer and unboxed.
     */
    protected LiuYanInfo(Parcel in) {
        // Read as a boxed Long, because writeValue accepts a null id and readValue returns null
        // for it.
        id = (Long) in.readValue(Long.class.getClassLoader());
        address = in.readString();
        discussCount = ((Integer) in.readValue((Integer.class.getClassLoader()))).intValue();
        distance = in.readString();
        downCount = ((Integer) in.readValue((Integer.class.getClassLoader()))).intValue();
        upOrDown = ((Integer) in.readValue((Integer.class.getClassLoader()))).intValue();
        lat = in.readString();
        lon = in.readString();
        themeID = in.readString();
        time = in.readString();
        tag = in.readString();
        upCount = ((Integer) in.readValue((Integer.class.getClassLoader()))).intValue();
        wordContent = in.readString();
        userCode = in.readString();
        targetName = in.readString();
        totalUpCount = ((Integer) in.readValue((Integer.class.getClassLoader()))).intValue();
        totalThemeCount = ((Integer) in.readValue((Integer.class.getClassLoader()))).intValue();
        uploadUrl = in.readString();
        zipPath = in.readString();
        // writeValue stored a Boolean, so readValue yields a Boolean that auto-unboxes into the
        // primitive field.
        oprating = (Boolean) in.readValue((Boolean.class.getClassLoader()));
        isFail = ((Boolean) in.readValue((Boolean.class.getClassLoader()))).booleanValue();
        status = ((Integer) in.readValue((Integer.class.getClassLoader()))).intValue();
        geoType = ((Integer) in.readValue((Integer.class.getClassLoader()))).intValue();
        poiCode = in.readString();
        // Pairs with writeTypedList; each element is rebuilt directly through the nested CREATOR
        // without a per-item class name.
        discuss = in.createTypedArrayList(DiscussTree.CREATOR);
        themeImage = in.createTypedArrayList(Image.CREATOR);
        user = in.readParcelable(User.class.getClassLoader());
        // readList appends into an existing list, so an empty list is created before each read.
        infoList = new ArrayList<LiuYanInfo>();
        in.readList(infoList, LiuYanInfo.class.getClassLoader());
        arroundInfoList = new ArrayList<LiuYanInfo>();
        in.readList(arroundInfoList, LiuYanInfo.class.getClassLoader());
        // Stored as one byte, 1 for true and 0 for false, so any non-zero byte reads back as true.
        isContinue = in.readByte() != 0x00;
        themeCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(address);
        dest.writeValue(discussCount);
        dest.writeString(distance);
        dest.writeValue(downCount);
        dest.writeValue(upOrDown);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(themeID);
        dest.writeString(time);
        dest.writeString(tag);
        dest.writeValue(upCount);
        dest.writeString(wordContent);
        dest.writeString(userCode);
        dest.writeString(targetName);
        dest.writeValue(totalUpCount);
        dest.writeValue(totalThemeCount);
        dest.writeString(uploadUrl);
        dest.writeString(zipPath);
        dest.writeValue(oprating);
        dest.writeValue(isFail);
        dest.writeValue(status);
        dest.writeValue(geoType);
        dest.writeString(poiCode);
        dest.writeTypedList(discuss);
        dest.writeTypedList(themeImage);
        // The user is written with flags 0 rather than the flags passed in, while its class name
        // is recorded for readParcelable.
        dest.writeParcelable(user, 0);
        dest.writeList(infoList);
        dest.writeList(arroundInfoList);
        // themeCode and isContinue are declared at the bottom of the class but still sit at the
        // end of the parcel; the constructor reads them in this same position.
        dest.writeByte((byte) (isContinue ? 0x01 : 0x00));
        dest.writeString(themeCode);
    }

    /**
     * Returns null when either string is not a number, for example lat "abc"; the exception is
     * printed and not rethrown.
     */
    public LatLng getLatLon() {
        LatLng latlng = null;
        try {
            latlng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return latlng;
    }


    // Puts the info into the first screen cell that contains the given point, if it has no cell yet
    public int setCell(LiuYanInfo info, final int currentScreenX, final int currentScreenY, final List<Cell> tempScreenCells) {
        boolean isContainsInfo;
        int index = 0;
        for (int i = 0; i < tempScreenCells.size(); i++) {
            isContainsInfo = info.parentCell == null && currentScreenX >= tempScreenCells.get(i).x && currentScreenX <= tempScreenCells.get(i).x + tempScreenCells.get(i).width && currentScreenY >= tempScreenCells.get(i).y && currentScreenY <= tempScreenCells.get(i).y + tempScreenCells.get(i).height;
            if (isContainsInfo) {
                index = i;
                // Adds info to the matched cell's list and points info back at that cell, so the
                // cell and the message refer to each other.
                tempScreenCells.get(index).infoList.add(info);
                info.parentCell = tempScreenCells.get(index);
                // Clears isContinue on the receiver, not on the info argument, and then stops at
                // the first match.
                isContinue = false;
                break;
            }
        }
        // The matched cell's position in tempScreenCells; if no cell matches, index keeps its
        // initial value of 0.
        return index;
    }


    /**
     * Returns the size of the parent cell's infoList, or 0 when that list is null; parentCell
     * itself must already be set.
     */
    public int getCellCount() {
        return (parentCell.infoList != null ? parentCell.infoList.size() : 0);
    }

    /**
     * Fills the cached latLng for every item. Unlike getLatLon it catches nothing, so the first
     * non-numeric lat or lon throws and leaves the later items unconverted.
     */
    public static void latLonToMaplatLon(final List<LiuYanInfo> infoList) {
        for (int i = 0; i < infoList.size(); i++) {
            infoList.get(i).latLng = new LatLng(Double.parseDouble(infoList.get(i).lat), Double.parseDouble(infoList.get(i).lon));
        }
    }

    /**
     * Projects through the map's current camera; a value taken before a pan or zoom no longer
     * matches the view.
     */
    public int getScreenX(AMap aMap, final LatLng latLng) {
        Projection proj = aMap.getProjection();
        Point startPoint = proj.toScreenLocation(latLng);
        return startPoint.x;
    }

    /**
     * Repeats the projection on its own, so reading both X and Y projects the same point twice.
     */
    public int getScreenY(AMap aMap, final LatLng latLng) {
        Projection proj = aMap.getProjection();
        Point startPoint = proj.toScreenLocation(latLng);
        return startPoint.y;
    }

    /**
     * Written and read as the final string of the parcel, after isContinue.
     */
    public String themeCode;

    /**
     * Starts true and is cleared only by a successful match in setCell; it is carried through the
     * parcel as one byte.
     */
    boolean isContinue = true;
}
