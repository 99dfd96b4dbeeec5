/*
 * Request condition that adds one public usercode field to BaseRequestCondition.
 */
package com.telrazo.dd.sourcemanager.req;

import com.telrazo.ixlebex.bean.BaseRequestCondition;

public class TmplListReq extends BaseRequestCondition {

	public String usercode;
	
	
}
