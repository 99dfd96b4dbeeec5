/*
 * Holds a stored stock template: owner and template codes, a name, a memo, the template's field
 * definitions as a JSON array string, and creation and update times.
 */
package com.telrazo.dd.bean;

public class StockTmplOrigin {
	public String holdercode;//String(20)
	public String stocktemplatecode;//String(20)
	public String stocktemplatename;//String(20)	货源模板名称
	public String stocktemplatememo;//String(50)	备注
	public String templatedata;//Json数组	[{"key":"lengthValue","title":"车型","value":"普货","memo":"","selected":"","dataType":"select","status":"L"}]


	public long createdate;
	public long updatedate;
}
