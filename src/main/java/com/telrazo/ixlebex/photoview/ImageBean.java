/*
 * Carries one image entry between screens as a Parcelable: a local file path or a remote url,
 * caption text, an index and size limits. writeToParcel and CREATOR must keep the same field
 * order, and isChoiced is not written, so an unparcelled bean starts unselected.
 */
package com.telrazo.ixlebex.photoview;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable{

    public boolean isChoiced=false;

    public String path;

    public String url;

    public boolean isLocal;//是否是本地

    public String name;

    public String time;

    public String address;

    public int index;

    public int maxWidth;

    public int maxHeight;

    public long lastModifyTime;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(url);
        // isLocal is stored inverted, 0 for true and 1 for false; createFromParcel reads 0 back as
        // true, so both sides must change together.
        dest.writeInt(isLocal ? 0 : 1);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(address);
        dest.writeInt(index);
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
        dest.writeLong(lastModifyTime);
    }

    public static Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }

        public ImageBean createFromParcel(Parcel source) {
            ImageBean bean=new ImageBean();
            bean.path = source.readString();
            bean.url = source.readString();
            bean.isLocal=source.readInt()==0;
            bean.name=source.readString();
            bean.time=source.readString();
            bean.address=source.readString();
            bean.index=source.readInt();
            bean.maxWidth = source.readInt();
            bean.maxHeight = source.readInt();
            bean.lastModifyTime = source.readLong();
            return bean;
        };
    };

    @Override
    public boolean equals(Object o) {
        boolean equals;
        try {
            // Two beans are equal when their paths match ignoring case, otherwise only when they
            // are the same object. A null path, or an argument that is not an ImageBean, throws
            // inside the try and yields false.
            equals= path.equalsIgnoreCase(((ImageBean)o).path)?true:super.equals(o);
        }catch (Exception e){
            e.printStackTrace();
            equals=false;
        }
        return equals;
    }
}
