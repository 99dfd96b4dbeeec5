/*
 * A lower-case-named variant of the group record with no parceling, whose only behaviour is
 * building a Talk entry. Unlike Group.toTalk, it always joins the user name and group name with a
 * hyphen, and it does not set the target company code or user type.
 */
package com.telrazo.ixlebex.bean;

public class Group2 {
    public Group2() {
    }

    public String appcode;
    public boolean certified = false;
    public String companycode;
    public String createdate;
    public String groupcode;
    public String groupname;
    public String groupdesc;
    public String grouplogourl;
    public String holdercode;
    public String holdername;
    public String regioncode;
    public String regionname;
    public boolean needconfirm = false;
    public String certifyfile;
    public int certifiedstate;//认证状态
    public String certifymemo;//认证备注

    public Talk toTalk(String my, String targetCode,String userName) {
        Talk talk=new Talk();
        talk.myCode = my;
        talk.targetCode = targetCode;
        // There is no empty check here. userName U and groupname G give U-G, and a null userName
        // becomes the text null before the hyphen.
        talk.targetName = userName+"-"+groupname;
        talk.targetLogo = grouplogourl;
        talk.type = Talk.GROUP_TYPE;
        talk.renzheng = certified;
        talk.lastMessage = groupdesc;
        talk.type = Talk.GROUP_TYPE;
        talk.createTime = System.currentTimeMillis();
        talk.lastMessageTime = System.currentTimeMillis();
        return talk;
    }

    public Talk toTalk(String my) {
        // Targets the holder, using holdercode and holdername as the name prefix.
        return toTalk(my,holdercode,holdername);
    }
}
