/*
 * Request condition that adds one public somethingcode field to BaseRequestCondition.
 */
package com.telrazo.dd.sourcemanager.req;

import com.telrazo.ixlebex.bean.BaseRequestCondition;

public class DelTmplReq extends BaseRequestCondition {
	
	public String somethingcode;
	
}
