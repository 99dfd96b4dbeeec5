/*
 * Reads device identifiers, cell location, data state and operator details from one
 * TelephonyManager obtained in the constructor. Several methods turn raw values into this class's
 * own codes. The operator is found three ways: from the registered network's MCC+MNC, from the
 * network operator's name, or from the IMSI prefix. Each way maps to the NETWORK_OPERATOR_
 * constants. getNetworkClass folds a TelephonyManager network type into a 2G/3G/4G class. getInfo
 * and getNeighborCellInfo flatten several values into key=value text.
 */
package cc.zuv.android.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

@SuppressWarnings("deprecation")
@SuppressLint("InlinedApi")
public class TeleMan {

	private TelephonyManager m_tm;

	private Context			 m_Ctx;

	/**
	 * Codes returned by getNetworkClass; 0 covers every network type the switch does not list.
	 */
	public static final int	 NETWORK_CLASS_UNKNOWN	= 0;

	public static final int	 NETWORK_CLASS_2_G		= 1;
	public static final int	 NETWORK_CLASS_3_G		= 2;
	public static final int	 NETWORK_CLASS_4_G		= 3;
	/**
	 * Codes returned by the three getOperatorType methods; 0 means no prefix or name matched.
	 */
	public static final int	 NETWORK_OPERATOR_UNKNOWN	= 0;
	public static final int	 NETWORK_OPERATOR_MOBILE	= 1;

	public static final int	 NETWORK_OPERATOR_UNICOM	= 2;

	public static final int	 NETWORK_OPERATOR_TELCOM	= 3;

	public TeleMan(Context context) {
		this.m_Ctx = context;
		// This single TelephonyManager is fetched once here and shared by every getter.
		this.m_tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getInfo() {
		// Each field is followed by a comma, including the last one, and a null from any getter
		// appears as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append("imei=").append(getDeviceID()).append(",");
		sb.append("tel=").append(getPhoneNumber()).append(",");
		sb.append("imsi=").append(getSubscriberID()).append(",");
		sb.append("iccid=").append(getSimSerialNum()).append(",");
		return sb.toString();
	}

	public String getDeviceID() {

		// Only for one specific host package is the suffix "dd" appended, so that package reports
		// a different ID for the same device; a null device ID becomes "nulldd" there.
		if (this.m_Ctx.getPackageName().equals("com.telrazo.ixlebex.dd")) {
			return m_tm.getDeviceId() + "dd";
		} else {
			return m_tm.getDeviceId();
		}

	}

	public String getPhoneNumber() {
		return m_tm.getLine1Number();
	}

	public String getSubscriberID() {
		return m_tm.getSubscriberId();
	}

	public int getCid() {
		// Works only when getCellLocation returns a GsmCellLocation; any other location type makes
		// this cast throw ClassCastException.
		GsmCellLocation gcl = (GsmCellLocation) m_tm.getCellLocation();
		return gcl.getCid();
	}

	public int getLac() {
		GsmCellLocation gcl = (GsmCellLocation) m_tm.getCellLocation();
		return gcl.getLac();
	}

	public int getCallState() {
		return m_tm.getCallState();
	}

	public int getDataActivity() {
		return m_tm.getDataActivity();
	}

	public int getDataState() {
		return m_tm.getDataState();
	}

	public String getDeviceVersion() {
		return m_tm.getDeviceSoftwareVersion();
	}

	public String getNeighborCellInfo() {
		StringBuffer sb = new StringBuffer();
		// Each neighbour becomes one record of five key=value fields ending in CRLF; an empty list
		// yields an empty string.
		List<NeighboringCellInfo> infos = m_tm.getNeighboringCellInfo();
		for (NeighboringCellInfo info : infos) {
			sb.append("cid=").append(info.getCid()).append(",");
			sb.append("lac=").append(info.getLac()).append(",");
			sb.append("network=").append(info.getNetworkType()).append(",");
			sb.append("psc=").append(info.getPsc()).append(",");
			sb.append("rssi=").append(info.getRssi()).append("\r\n");
		}
		return sb.toString();
	}

	/**
	 * 返回当前终端的电话类型
	 * 
	 * @return {@link TelephonyManager#PHONE_TYPE_NONE},{@link TelephonyManager#PHONE_TYPE_GSM},{@link TelephonyManager#PHONE_TYPE_CDMA},{@link TelephonyManager#PHONE_TYPE_SIP}
	 */
	public int getPhoneType() {
		return m_tm.getPhoneType();
	}

	/**
	 * 获取当前连接网络制式
	 * 
	 * @return NETWORK_TYPE_GPRS,NETWORK_TYPE_TD_SCDMA,NETWORK_TYPE_LTE,()
	 */
	public int getNetworkType() {
		return m_tm.getNetworkType();
	}

	/**
	 * 获取当前注册运营商
	 * 
	 * @return 注册网络MCC+MNC
	 */
	public String getNetworkOperator() {
		if (m_tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
		}
		return m_tm.getNetworkOperator();
	}

	/**
	 * 获取当前注册网络运营商名称
	 * 
	 * @return 注册网络运营商名称
	 */
	public String getNetworkOperatorName() {
		return m_tm.getNetworkOperatorName();
	}

	public String getNetworkMcc() {
		String mccMnc = getNetworkOperator();
		// The MCC is the first three characters of the MCC+MNC string, e.g. "46001" gives "460"; a
		// null or shorter string gives null.
		return null != mccMnc && mccMnc.length() >= 3 ? mccMnc.substring(0, 3) : null;
	}

	public String getNetworkMnc() {
		String mccMnc = getNetworkOperator();
		// Exactly two characters, at positions 3 and 4, are kept, so "46001" gives "01", but a
		// six-digit code such as "310260" gives "26". Strings shorter than five characters give
		// null.
		return null != mccMnc && mccMnc.length() >= 5 ? mccMnc.substring(3, 5) : null;
	}

	/**
	 * 获取当前注册网络运营商ISO
	 * 
	 * @return 注册网络运营商ISO
	 */
	public String getNetworkCountryIso() {
		return m_tm.getNetworkCountryIso();
	}

	/**
	 * 获取SIM卡的序列号
	 * 
	 * @return SIM卡的序列号
	 */
	public String getSimSerialNum() {
		return m_tm.getSimSerialNumber();
	}

	/**
	 * 获取SIM卡国家ISO
	 * 
	 * @return SIM卡国家ISO
	 */
	public String getSimCountryIso() {
		return m_tm.getSimCountryIso();
	}

	/**
	 * 获取SIM卡持有运营商
	 * 
	 * @return SIM卡持有运营商
	 */
	public String getSimOperator() {
		return m_tm.getSimOperator();
	}

	/**
	 * 获取当前SIM卡运营商名字
	 * 
	 * @return SIM卡运营商名字
	 */
	public String getSimOperatorName() {
		return m_tm.getSimOperatorName();
	}

	public int getSimState() {
		return m_tm.getSimState();
	}

	public int getOperatorType() {
		int operatorType = NETWORK_OPERATOR_UNKNOWN;
		String code = getNetworkOperator();
		// Matches by prefix of the registered MCC+MNC, so "46000", "46002" and "46007" all map to
		// the same constant.
		if (code.startsWith("46000") || code.startsWith("46002") || code.startsWith("46007")) {
			operatorType = NETWORK_OPERATOR_MOBILE;
		} else if (code.startsWith("46001")) {
			operatorType = NETWORK_OPERATOR_UNICOM;
		} else if (code.startsWith("46003")) {
			operatorType = NETWORK_OPERATOR_TELCOM;
		}
		return operatorType;
	}

	public int getOperatorTypeByName() {
		int operatorType = NETWORK_OPERATOR_UNKNOWN;
		String name = getNetworkOperatorName();
		// Compares against the start of the operator display name, so a name reported in another
		// language or script yields NETWORK_OPERATOR_UNKNOWN.
		if (name.startsWith("中国移动")) {
			operatorType = NETWORK_OPERATOR_MOBILE;
		} else if (name.startsWith("中国联通")) {
			operatorType = NETWORK_OPERATOR_UNICOM;
		} else if (name.startsWith("中国电信")) {
			operatorType = NETWORK_OPERATOR_TELCOM;
		}
		return operatorType;
	}

	public int getOperatorTypeByIMSI() {
		int operatorType = NETWORK_OPERATOR_UNKNOWN;
		String imsi = getSubscriberID();
		// An unavailable IMSI returns UNKNOWN before any prefix test.
		if (imsi == null) {
			return operatorType;
		}
		// Uses the same prefix table as getOperatorType, applied to the IMSI, whose leading digits
		// are the SIM's home MCC+MNC. This result reflects the SIM's home network even while
		// roaming, whereas getOperatorType reflects the registered network.
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			operatorType = NETWORK_OPERATOR_MOBILE;
		} else if (imsi.startsWith("46001")) {
			operatorType = NETWORK_OPERATOR_UNICOM;
		} else if (imsi.startsWith("46003")) {
			operatorType = NETWORK_OPERATOR_TELCOM;
		}
		return operatorType;
	}

	@SuppressLint("InlinedApi")
	public static int getNetworkClass(int networkType) {
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NETWORK_CLASS_2_G;

			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return NETWORK_CLASS_3_G;

			case TelephonyManager.NETWORK_TYPE_LTE:
				return NETWORK_CLASS_4_G;

			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				return NETWORK_CLASS_UNKNOWN;
		}
	}
}
