package com.telrazo.dd.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

import java.util.List;

/**
 * 借款协议 (credit.borrowingagreement.preview / credit.borrowingagreement.query 的返回, 也是支付历史里的一笔借款).
 * LoanDialog 显示 title, remark 和 items 的每一行.
 */
public class Loan extends RopResult implements Parcelable {

    /** 标题 */
    public String title;
    /** 说明 */
    public String remark;
    /** 协议的各行: 名称和值 */
    public List<Item> items;

    public Loan() {
    }

    /**
     * Same order as writeToParcel: title, remark, items.
     */
    protected Loan(Parcel in) {
        title = in.readString();
        remark = in.readString();
        items = in.createTypedArrayList(Item.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(remark);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Loan> CREATOR = new Creator<Loan>() {
        @Override
        public Loan createFromParcel(Parcel in) {
            return new Loan(in);
        }

        @Override
        public Loan[] newArray(int size) {
            return new Loan[size];
        }
    };

    /**
     * 协议的一行, LoanDialogItem 显示 loankey 和 loanval.
     */
    public static class Item implements Parcelable {
        public String loankey;
        public String loanval;

        public Item() {
        }

        protected Item(Parcel in) {
            loankey = in.readString();
            loanval = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(loankey);
            dest.writeString(loanval);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
