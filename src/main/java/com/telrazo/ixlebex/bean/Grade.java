/*
 * Extends RopResult with a discussCount and six int fields, and parcels all seven ints in
 * declaration order. CREATOR builds a Grade with the no-argument constructor and reads the ints
 * back in the same sequence. Inherited RopResult fields are not parceled. A new field has to be
 * appended at the same position on both sides.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

public class Grade extends RopResult implements Parcelable {
    public int discussCount;
    public int grade;
    public int grade1;
    public int grade2;
    public int grade3;
    public int grade4;
    public int grade5;

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(discussCount);
        dest.writeInt(grade);
        dest.writeInt(grade1);
        dest.writeInt(grade2);
        dest.writeInt(grade3);
        dest.writeInt(grade4);
        dest.writeInt(grade5);
    }
    public static Parcelable.Creator<Grade> CREATOR = new Parcelable.Creator<Grade>() {
        @Override
        public Grade[] newArray(int size) {
            return new Grade[size];
        }
        @Override
        public Grade createFromParcel(Parcel source) {
            // The local variable shadows nothing, but grade.grade refers to the field of the same
            // name.
            Grade grade=new Grade();
            grade.discussCount=source.readInt();
            grade.grade=source.readInt();
            grade.grade1=source.readInt();
            grade.grade2=source.readInt();
            grade.grade3=source.readInt();
            grade.grade4=source.readInt();
            grade.grade5=source.readInt();
            return grade;
        }
    };
}
