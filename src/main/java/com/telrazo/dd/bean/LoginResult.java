package com.telrazo.dd.bean;

import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.bean.UserInfo;

import java.io.Serializable;

/**
 * Login response holding the user, company, group and certification. toDDCompany places the last
 * three, as the same references, into a new DDCompany.
 */
public class LoginResult extends RopResult implements Serializable {
	public UserInfo user;
	public DDCompanyInfo company;
	public DDGroup group;
	public GroupCertify certify;

	public DDCompany toDDCompany(){
		DDCompany dd = new DDCompany();
		dd.cmpny = company;
		dd.group = group;
		dd.certifyData = certify;
		return dd;
	}
}
