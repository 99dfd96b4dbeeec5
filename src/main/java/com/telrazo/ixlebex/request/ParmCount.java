/*
 * Count parameters: the header gets a transaction sequence and device id, the body gets uid and
 * app code, and then a mac is built from the key and body.
 */
package com.telrazo.ixlebex.request;

public class ParmCount extends BaseParm {
	public class Body {
		public String uid;
		public String app_code;
	}

	public Body body;

	public ParmCount(String key, String userCode,String appCode,String deviceId) {
		this.header = new BaseParm.Header();
		this.header.trans_seq = createTransSeq();
		this.header.device_id = deviceId;
		this.body = new Body();
		this.body.uid = userCode;
		this.body.app_code = appCode;
		this.createMac(key, body);
	}

}
