/*
 * Serializable form for an ETC card application. It holds the applicant's name, customer type, ID
 * number, document picture references, phone number, and the vehicle's plate, colours, brand,
 * model and operating type. It is filled either by the all-field constructor or by the no-arg
 * constructor plus setters. It is sent out either as a key=value string from toString or as a
 * JSONObject from toJsonObject, and both use the field names as keys.
 */
package com.garvimex.mobile.entiy;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EtcCardParam implements Serializable{

	/**
	 * Fixed so that serialized instances still deserialize after recompiling; changing it makes
	 * earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 2813179220501418715L;
	private String name;// 姓名
	/**
	 * Starts at -1 rather than 0 when the no-arg constructor is used, and is sent as that number
	 * if it is never set.
	 */
	private int customerType = -1;// 客户类型
	private String identificationCardId;// 证件号
	private String identificationCardPic;// 身份证头像面
	private String identificationCardPicBack;//身份证国徽面
	private String certificate;// 营业执照/组织机构代码证/办公电话
	private String vehicleHeadPIc;// 行驶证人车合影照(头像面)
	private String businessLicence;// 行驶证副本
	private String phone;// 手机号
	private String plateNum;// 车牌号
	private String plateColor;// 车牌颜色
	private String carColor;// 车身颜色
	private String brand;// 品牌
	private String carModel;// 型号
	/**
	 * Like customerType, it defaults to -1 and goes out as an int under the key "modelAttr".
	 */
	private int  modelAttr = -1;
	private String carBusiType;// 车辆类型(营运/非营运)
		/**
		 * Leaves every String null and both ints at -1, for callers that fill fields through
		 * setters.
		 */
		public EtcCardParam() {
		super();
	}

	/**
	 * Parameters follow field order exactly; most are adjacent Strings, so swapping two of them
	 * still compiles and silently stores the values in the wrong fields.
	 */
	public EtcCardParam(String name, int customerType,
			String identificationCardId, String identificationCardPic,
			String identificationCardPicBack,
			String certificate,
			String vehicleHeadPIc,
			String businessLicence, String phone, String plateNum,
			String plateColor, String carColor, String brand, String carModel,
			int modelAttr, String carBusiType) {

		this.name = name;
		this.customerType = customerType;
		this.identificationCardId = identificationCardId;
		this.identificationCardPic = identificationCardPic;
		this.identificationCardPicBack = identificationCardPicBack;
		this.certificate = certificate;
		this.vehicleHeadPIc = vehicleHeadPIc;
		this.businessLicence = businessLicence;
		this.phone = phone;
		this.plateNum = plateNum;
		this.plateColor = plateColor;
		this.carColor = carColor;
		this.brand = brand;
		this.carModel = carModel;
		this.modelAttr = modelAttr;
		this.carBusiType = carBusiType;
	}

	public int getCustomerType() {
		return customerType;
	}

	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentificationCardId() {
		return identificationCardId;
	}

	public void setIdentificationCardId(String identificationCardId) {
		this.identificationCardId = identificationCardId;
	}

	public String getIdentificationCardPic() {
		return identificationCardPic;
	}

	public void setIdentificationCardPic(String identificationCardPic) {
		this.identificationCardPic = identificationCardPic;
	}

	public String getVehicleHeadPIc() {
		return vehicleHeadPIc;
	}

	public void setVehicleHeadPIc(String vehicleHeadPIc) {
		this.vehicleHeadPIc = vehicleHeadPIc;
	}

	public String getBusinessLicence() {
		return businessLicence;
	}

	public void setBusinessLicence(String businessLicence) {
		this.businessLicence = businessLicence;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getPlateColor() {
		return plateColor;
	}

	public void setPlateColor(String plateColor) {
		this.plateColor = plateColor;
	}

	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public int getModelAttr() {
		return modelAttr;
	}

	public void setModelAttr(int modelAttr) {
		this.modelAttr = modelAttr;
	}

	public String getCarBusiType() {
		return carBusiType;
	}

	public void setCarBusiType(String carBusiType) {
		this.carBusiType = carBusiType;
	}

	public String getIdentificationCardPicBack() {
		return identificationCardPicBack;
	}

	public void setIdentificationCardPicBack(String identificationCardPicBack) {
		this.identificationCardPicBack = identificationCardPicBack;
	}

	@Override
	public String toString() {
		// Values are concatenated without encoding, and null fields appear as the text "null",
		// e.g. name "Li" with nothing else set gives
		// "name=Li&customerType=-1&identificationCardId=null&...". An & or = inside a value is
		// copied as is.
		return "name=" + name + "&customerType=" + customerType
				+ "&identificationCardId=" + identificationCardId
				+ "&identificationCardPic=" + identificationCardPic
				+ "&identificationCardPicBack=" + identificationCardPicBack
				+ "&certificate=" + certificate
				+ "&vehicleHeadPIc=" + vehicleHeadPIc
				+ "&businessLicence=" + businessLicence
				+ "&phone=" + phone
				+ "&plateNum=" + plateNum
				+ "&plateColor=" + plateColor
				+ "&carColor=" + carColor
				+ "&brand=" + brand
				+ "&carModel=" + carModel
				+ "&modelAttr=" + modelAttr
				+ "&carBusiType=" + carBusiType;
	}

	/**
	 * Builds a fresh JSONObject on each call, with the same keys as toString.
	 */
	public JSONObject toJsonObject(){
		JSONObject jo = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so unset String fields are left
			// out of the JSON instead of appearing as "null" as they do in toString.
			jo.put("name", name);
			jo.put("customerType", customerType);
			jo.put("identificationCardId", identificationCardId);
			jo.put("identificationCardPic", identificationCardPic);
			jo.put("identificationCardPicBack", identificationCardPicBack);
			jo.put("certificate", certificate);
			jo.put("vehicleHeadPIc", vehicleHeadPIc);
			jo.put("businessLicence", businessLicence);
			jo.put("phone", phone);
			jo.put("plateNum", plateNum);
			jo.put("plateColor", plateColor);
			jo.put("carColor", carColor);
			jo.put("brand", brand);
			jo.put("carModel", carModel);
			jo.put("modelAttr", modelAttr);
			jo.put("carBusiType", carBusiType);
		} catch (JSONException e) {
			// The exception is only printed and the object filled so far is still returned, so
			// callers never see the failure.
			e.printStackTrace();
		}
		return jo;
	}
	
}
