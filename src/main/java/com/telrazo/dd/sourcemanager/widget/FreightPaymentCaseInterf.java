/*
 * Integer case codes shared by FreightPaymentView; XIE, ZHUANG_XIE and ZHANGQI_XIE pick its
 * layout, and NOT_INIT_YET means no case chosen.
 */
package com.telrazo.dd.sourcemanager.widget;

public interface FreightPaymentCaseInterf {
	/** 已废弃 */
	@Deprecated
	int XIE_HUI = 0;
	/** 已废弃 */
	@Deprecated
	int ZHUANG_XIE_HUI = 1;
	int XIE = 2;
	int ZHUANG_XIE = 3;
	int ZHANGQI_XIE = 4;
	
	int NOT_INIT_YET = -1;
}
