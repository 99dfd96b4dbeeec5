/*
 * Contract for a host that supplies the current mode, a FahuoCondition, a CompanyConfig, the
 * isWuliuHehuoren flag and the current send-source route, and lets callers toggle clickability
 * through allowFrgClickable.
 */
package com.telrazo.dd.sourcemanager.interf;

import com.telrazo.dd.bean.CompanyConfig;
import com.telrazo.dd.bean.FahuoCondition;

public interface Variable {
	void allowFrgClickable(boolean allowClickable);
	int getCurrMode();
	FahuoCondition getCondition();
	CompanyConfig getTaxComInfo();
	boolean isWuliuHehuoren();
	int getCurrSendSourceRoute();	
}
