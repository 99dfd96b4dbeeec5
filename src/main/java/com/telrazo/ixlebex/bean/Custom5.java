/*
 * Gson-mapped card message made of a code, a creation time and a list of Detail entries.
 */
package com.telrazo.ixlebex.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Custom5 {

    /**
     * The annotations bind the lowercase JSON keys cardmsgcode and createtime to these camel-case
     * fields.
     */
    @SerializedName("cardmsgcode")
    public String cardMsgCode;
    @SerializedName("createtime")
    public long createTime;
    public List<Detail> details;

    public static class Detail {

        public String title;
        public String cardMsgCode;
        public String linkurl;
        public String content;
        public boolean ishead;
        public String imageurl;
        public long date;
    }
}
