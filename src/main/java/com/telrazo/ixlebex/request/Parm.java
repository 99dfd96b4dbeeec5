/*
 * Polling parameters: the header gets a new transaction sequence and the device id. The body gets
 * the uid and app code, with page 1 and limit 100, replacing the field default of 20.
 */
package com.telrazo.ixlebex.request;

public class Parm extends BaseParm {
	public class Body {
		public String uid;
		public String app_code;
		public String token = "android";
		public int page = 1;
		public int limit = 20;
	}

	public Body body;

	public Parm(String code, String key,String deviceCode,String appCode) {
		this.header = new BaseParm.Header();
		this.header.trans_seq = createTransSeq();
		this.body = new Body();
		this.body.uid = code;
		this.body.app_code = appCode;
		this.header.device_id = deviceCode;
		this.body.page = 1;
		this.body.limit = 100;
		// createMac is called with the key and the body after every header and body field is set.
		this.createMac(key, body);

	}

}
