/*
 * History query parameters: the header gets a transaction sequence, and the body sets to_code to
 * userCode with page 1 and limit 100. The from, app, time and type fields stay null before the mac
 * is built from the key and body.
 */
package com.telrazo.ixlebex.request;

public class ParmHis extends BaseParm {
	public class Body {
		public int page = 1;;
		public int limit = 20;
		public String from_code;
		public String from_app_code;
		public String to_code;
		public String to_app_code;
		public String start_create_time;
		public String end_create_time;
		public String type;
	}

	public Body body;

	public ParmHis(String code, String key, String userCode, String appCode) {
		this.header = new BaseParm.Header();
		this.header.trans_seq = createTransSeq();
		this.body = new Body();
		this.body.to_code = userCode;
		this.body.page = 1;
		this.body.limit = 100;
		this.createMac(key, body);

	}

}
