package com.garvimex.mobile.etcsdk.entity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 接入方充值请求：充值订单（必填）和发票（可选）。toString 为充值页面的请求参数
 */
public class RechargeEtcReq implements Serializable {
	private static final long serialVersionUID = 1L;
	private EtcOrder etcOrder;
	private Invoice invoice;

	public RechargeEtcReq() {
	}

	public RechargeEtcReq(EtcOrder etcOrder, Invoice invoice) {
		this.etcOrder = etcOrder;
		this.invoice = invoice;
	}

	public EtcOrder getEtcOrder() {
		return etcOrder;
	}

	public void setEtcOrder(EtcOrder etcOrder) {
		this.etcOrder = etcOrder;
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	private static String param(String name, String value) {
		try {
			return name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return name + "=";
		}
	}

	/**
	 * 充值订单
	 */
	public static class EtcOrder implements Serializable {
		private static final long serialVersionUID = 1L;
		private String serialNo;// 接入方订单号
		private String etcCardNo;// 卡号
		private String plateNum;// 车牌号
		private String amount;// 充值金额（元）
		private String notifyUrl;// 支付结果通知地址
		private String sign;// 接入方签名

		public EtcOrder() {
		}

		public EtcOrder(String serialNo, String etcCardNo, String plateNum, String amount,
				String notifyUrl, String sign) {
			this.serialNo = serialNo;
			this.etcCardNo = etcCardNo;
			this.plateNum = plateNum;
			this.amount = amount;
			this.notifyUrl = notifyUrl;
			this.sign = sign;
		}

		public String getSerialNo() {
			return serialNo;
		}

		public String getEtcCardNo() {
			return etcCardNo;
		}

		public String getPlateNum() {
			return plateNum;
		}

		public String getAmount() {
			return amount;
		}

		public String getNotifyUrl() {
			return notifyUrl;
		}

		public String getSign() {
			return sign;
		}

		@Override
		public String toString() {
			return param("serialNo", serialNo) + "&" + param("etcCardNo", etcCardNo) + "&"
					+ param("plateNum", plateNum) + "&" + param("amount", amount) + "&"
					+ param("notifyUrl", notifyUrl) + "&" + param("sign", sign);
		}
	}

	/**
	 * 发票
	 */
	public static class Invoice implements Serializable {
		private static final long serialVersionUID = 1L;
		private String invoiceHeader;// 发票抬头
		private String amount;// 开票金额
		private String addressee;// 收件人
		private String phone;// 收件人电话
		private String postAddress;// 收件地址

		public Invoice() {
		}

		public Invoice(String invoiceHeader, String amount, String addressee, String phone,
				String postAddress) {
			this.invoiceHeader = invoiceHeader;
			this.amount = amount;
			this.addressee = addressee;
			this.phone = phone;
			this.postAddress = postAddress;
		}

		public String getInvoiceHeader() {
			return invoiceHeader;
		}

		public String getAmount() {
			return amount;
		}

		public String getAddressee() {
			return addressee;
		}

		public String getPhone() {
			return phone;
		}

		public String getPostAddress() {
			return postAddress;
		}

		@Override
		public String toString() {
			return param("invoiceHeader", invoiceHeader) + "&" + param("invoiceAmount", amount)
					+ "&" + param("addressee", addressee) + "&" + param("phone", phone) + "&"
					+ param("postAddress", postAddress);
		}
	}
}
