/*
 * Read-only access to a stock template's display texts and credit/assured flags, plus a settable
 * checked state.
 */
package com.telrazo.dd.sourcemanager.interf;

public interface IStockTmpl {

	String getStockTitle();
	String getPrice();
	String getStockDetlInfo();
	String getTransportTime();
	String getRemark();
	boolean isChecked();
	void setChecked(boolean checked);

	boolean isCreditStock();
	boolean isAssuredStock();
	
}
