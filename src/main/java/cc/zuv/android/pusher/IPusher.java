/*
 * Holds constants shared by the push messaging code: intent action strings, device-type codes,
 * coordinate-system codes and string keys that name notification fields. The interface declares no
 * methods, so code uses it only by referring to these constants or by implementing it to inherit
 * them.
 */
package cc.zuv.android.pusher;

public interface IPusher {

	/**
	 * Each action is matched as plain text, so changing a value also requires updating every
	 * intent filter or sender that uses the old string.
	 */
	public static final String	ACTION_SERVICE_MESSAGE			= "cc.zuv.android.messager.action.message";

	public static final String	ACTION_NOTIFICATION_MESSAGE		= "cc.zuv.android.messager.notifier.message";
	public static final String	ACTION_NOTIFICATION_BOARDCAST	= "cc.zuv.android.messager.notifier.boardcast";
	public static final String	ACTION_NOTIFICATION_SMSTRANS	= "cc.zuv.android.messager.notifier.smstrans";
	public static final String	ACTION_NOTIFICATION_KICKOFF		= "cc.zuv.android.messager.notifier.kickoff";
	public static final String	ACTION_NOTIFICATION_ACTIVITE	= "cc.zuv.android.messager.notifier.activite";
	public static final String	ACTION_NOTIFICATION_CLICKED		= "cc.zuv.android.messager.notifier.clicked";
	public static final String	ACTION_NOTIFICATION_CLEARED		= "cc.zuv.android.messager.notifier.cleared";

	/**
	 * These two use the prefix cc.zuv.pusher.ui.receiver rather than cc.zuv.android.messager, so
	 * matching on the other prefix will not catch them.
	 */
	public static final String	ACTION_LOCATE_UPDATE			= "cc.zuv.pusher.ui.receiver.locate.update";
	public static final String	ACTION_READED_UPDATE			= "cc.zuv.pusher.ui.receiver.readed.update";

	/**
	 * Prefixes of four characters each, counting the hyphen.
	 */
	public static final String	DEVICE_ANDROID_TAG				= "AND-";
	public static final String	DEVICE_EMULATE_TAG				= "EMU-";

	/**
	 * Device type codes run consecutively from 0x00 to 0x06, with 0x00 meaning no type.
	 */
	public static final int		DEVICE_TYPE_NULL				= 0x00;
	public static final int		DEVICE_TYPE_VEHICLE				= 0x01;
	public static final int		DEVICE_TYPE_ZONE				= 0x02;
	public static final int		DEVICE_TYPE_PC					= 0x03;
	public static final int		DEVICE_TYPE_PHONE				= 0x04;
	public static final int		DEVICE_TYPE_TABLET				= 0x05;
	public static final int		DEVICE_TYPE_PHONE_MIUI			= 0x06;

	/**
	 * Byte codes naming the coordinate system of a position: WGS84, GCJ02 or BD09.
	 */
	public static final byte	GEO_WGS84						= 0x01;
	public static final byte	GEO_GCJ02						= 0x02;
	public static final byte	GEO_BD09						= 0x03;

	/**
	 * Most key values equal the constant's own name, but FCODE, TCODE, FAPPCODE, TAPPCODE and
	 * DEVCODE expand to longer text such as "NOTIFICATION_FROM_CODE". Always refer to the constant
	 * rather than typing its name as a string.
	 */
	public static final String	NOTIFICATION_CONTENT			= "NOTIFICATION_CONTENT";
	public static final String	NOTIFICATION_EXTRA				= "NOTIFICATION_EXTRA";
	public static final String	NOTIFICATION_DATA				= "NOTIFICATION_DATA";
	public static final String	NOTIFICATION_TYPE				= "NOTIFICATION_TYPE";
	public static final String	NOTIFICATION_MULTI				= "NOTIFICATION_MULTI";
	public static final String	NOTIFICATION_SEQUENCE			= "NOTIFICATION_SEQUENCE";
	public static final String	NOTIFICATION_FCODE				= "NOTIFICATION_FROM_CODE";
	public static final String	NOTIFICATION_TCODE				= "NOTIFICATION_TO_CODE";
	public static final String	NOTIFICATION_FAPPCODE			= "NOTIFICATION_FROM_APPCODE";
	public static final String	NOTIFICATION_TAPPCODE			= "NOTIFICATION_TO_APPCODE";
	public static final String	NOTIFICATION_CODE				= "NOTIFICATION_CODE";
	public static final String	NOTIFICATION_DATE				= "NOTIFICATION_DATE";
	public static final String	NOTIFICATION_ALT				= "NOTIFICATION_ALT";
	public static final String	NOTIFICATION_MOBILE				= "NOTIFICATION_MOBILE";
	public static final String	NOTIFICATION_INFO				= "NOTIFICATION_INFO";
	public static final String	NOTIFICATION_DEVCODE			= "NOTIFICATION_DEVICE_CODE";
	public static final String	NOTIFICATION_LON				= "NOTIFICATION_LON";
	public static final String	NOTIFICATION_LAT				= "NOTIFICATION_LAT";
	public static final String	NOTIFICATION_CID				= "NOTIFICATION_CID";
	public static final String	NOTIFICATION_LAC				= "NOTIFICATION_LAC";
	public static final String	NOTIFICATION_NID				= "NOTIFICATION_NID";
	public static final String	NOTIFICATION_SID				= "NOTIFICATION_SID";
	public static final String	NOTIFICATION_BID				= "NOTIFICATION_BID";
	public static final String	NOTIFICATION_MCC				= "NOTIFICATION_MCC";
	public static final String	NOTIFICATION_MNC				= "NOTIFICATION_MNC";
	public static final String	NOTIFICATION_GEOTYPE			= "NOTIFICATION_GEOTYPE";

	/**
	 * 0x00 is the only error code defined here.
	 */
	public static final int		ERRCODE_FAILURE					= 0x00;

}
