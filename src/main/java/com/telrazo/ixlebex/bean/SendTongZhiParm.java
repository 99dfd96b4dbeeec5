package com.telrazo.ixlebex.bean;

/**
 * Plain field holder; apart from appcode, every field stays null or false until the caller sets it.
 */
public class SendTongZhiParm extends BaseRequestCondition {

	public String title;
	public String linkUrl;//链接地址
	public String phone;
	public String content;//更新日期只用传这个
	public String userCodes;
	public String groupRosters;
	public String group2GroupRosters;
	public String path; // Android上传图片时

	public String groupHolderCodes;//选择群组下的司机
	public boolean isToAllUser;
	public boolean isToAllGroup;
	public String appcode = com.telrazo.ixlebex.net.HttpTool.APP_CODE;//应用编号


}
