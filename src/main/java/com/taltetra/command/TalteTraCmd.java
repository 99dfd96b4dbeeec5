/*
 * Builds framed commands for a Bluetooth card reader, sends them through ZFBluetoothManage and
 * turns the replies into status codes and filled caller buffers. Each command method follows one
 * path: fill a payload, wrap it with dealcmd into a 55 AA … CC 33 frame, exchange it synchronously
 * with ZFBluetoothDataTrans, trim the reply to the reported length, then check it with
 * analyze_revtype before copying payload bytes out. Connection results travel a different way,
 * through a static Handler that turns posted Messages into calls on the caller's
 * TalteTraCmdCallback. getInstance keeps one instance and stores the address used by the next
 * connect, while the manager and frame counter are static state shared by every call.
 */
package com.taltetra.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltetra.Bluetooth.DataDeal;
import com.taltetra.Bluetooth.ZFBluetoothManage;
import com.taltetra.Bluetooth.ZFBluetoothManageCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;

public class TalteTraCmd implements TalteTraCmdinf{
	
	private static final String 		TAG = "TalteTraCmd";
	
	private static TalteTraCmd			mTalteTraCmd = null;

	
	private static ZFBluetoothManage 	m_ZFBluetoothManage = null;			// 蓝牙管理接口
	private static String 				m_ZFBluetoothAddress = "";			// 蓝牙mac地址
	private static boolean 				m_ZFBluetoothConnectState = false;		// 蓝牙是否已经连接
	private static HashMap<String, String> 	m_TalteTraInterfaceHashMap = null;		// 设备运行数据哈希表
	Message 							m_TalteTraInterfaceMessage = null;	// 消息指针
	Timer								timer;
	private static int					mCommand = 0;
	/**
	 * Running frame number written into byte 6 of each frame built by dealcmd.
	 */
	private static byte					packnum = 0;
	private static TalteTraCmd mPosCmd = null;
	

	
    public static final int TALTETRA_CMD_OPERAT_ERR_DATA_ABNORMAL = 0x8005;//数据异常
	
    public static final int TALTETRA_CMD_OPERAT_FILE = 0x8008;  //zfmpos文件操作
    public static final int MPOS_FILE_ID_PRIKEY_FILE = 0x00B0;//私钥文件,
    
    public static final int HID_Write_Block = 0x00FA;
    public static final int HID_READ_BLOCK = 0x00F5;
	
	public static final byte TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR = 0x04;//参数错误

	/* hash类型 */
	public static final int MPOS_HASH_TYPE_MD5 = 1;
	public static final int MPOS_HASH_TYPE_SHA1 = 2;
	
	
    public static final int MPOS_FILE_ID_PUBKEY_FILE = 0x00B1;//公钥文件
    
	public static final byte TALTETRA_OPERAT_SUC = 0;	//SDK成功
	/**
	 * Reply type byte at offset 5 of a received frame; analyze_revtype compares it with these two
	 * values to pick the success or failure branch.
	 */
	private static final byte TYPEANSOK     = (byte)0x41;  //命令成功
    private static final byte TYPEANSERR    = (byte)0x45;  //命令失败
    
    
	
	/**
	 * The TRANS_TYPE_* values are Message.what codes that mHandler switches on.
	 */
	private static final int 	TRANS_TYPE_ERR = 0x6000;			
	private static final String TALTETRA_ACT_ERRCODE = "ErrCode";
	
	private static final int TRANS_TYPE_CONNECT_BLUETOOTH = 0x600a;		// 连接蓝牙
	
	private static final int TRANS_TYPE_SEND_MESSAGE = 0x600c;			// 用于GUI提示信息
	private static final String TALTETRA_ACT_SEND_MESSAGE = "SendMessage";
	
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that initializes this
	 * class, so every callback below runs on that thread. msg.obj carries the callback, and the
	 * Bundle carries the data keyed by the TALTETRA_ACT_* strings.
	 */
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			TalteTraCmdCallback mCallback = (TalteTraCmdCallback) msg.obj;
			Bundle bundle = msg.getData();
			switch(msg.what)
			{
				case TRANS_TYPE_ERR:
				{
					int iErrCode = bundle.getInt(TALTETRA_ACT_ERRCODE);
					mCallback.onTalteTraGetErr(iErrCode);
				}
				break;
				
				case TRANS_TYPE_CONNECT_BLUETOOTH:
				{
					mCallback.onTalteTraConnectBluetoothSuc();
				}
				break;
				
				case TRANS_TYPE_SEND_MESSAGE:
				{
					String strMessage = bundle.getString(TALTETRA_ACT_SEND_MESSAGE);
					mCallback.onTalteTraGetOperationMessage(strMessage);
				}
				break;
				
				default:
				break;
			}
		}
	};
	
	/**
	 * Every construction creates and initializes a new ZFBluetoothManage in the static field,
	 * which replaces the one used by all instances; getInstance limits this to one construction.
	 */
	public TalteTraCmd()
	{
		m_ZFBluetoothManage = new ZFBluetoothManage();
		m_ZFBluetoothManage.initialize();
	}
	
	/**
	 * Uses the address last stored by getInstance. The manager's callbacks set
	 * m_ZFBluetoothConnectState and post to mHandler, so the caller's callback runs on the handler
	 * thread. GetZFBluetoothConnectState reports the manager's own state, not this flag.
	 */
	@Override
	public void TalteTraConnectBluetooth(final TalteTraCmdCallback mCallback)
	{
		
		m_ZFBluetoothManage.ZFBluetoothConnect(m_ZFBluetoothAddress, 
      		new ZFBluetoothManageCallBack(){
    	  @Override 
    	  public void onZFBluetoothConnectSuc()
    	  {
    		  m_ZFBluetoothConnectState = true;
    		  // 发送连接成功消息  
    		  sendExecResult(mCallback, TRANS_TYPE_CONNECT_BLUETOOTH ,"");
    	  }
    	  @Override
    	  public void onZFBluetoothGetErr(int iErrCode)
    	  {
    		  m_ZFBluetoothConnectState = false;
    		  sendError(mCallback, iErrCode);
    	  }
      });
	}
	//把错误码放到消息里发给回调
	private void sendError(TalteTraCmdCallback mCallback, int iErrCode)
	{
		m_TalteTraInterfaceMessage 	= new Message();
		m_TalteTraInterfaceMessage.obj = mCallback;
		m_TalteTraInterfaceMessage.what = TRANS_TYPE_ERR;
		Bundle bundle = new Bundle();
		
		bundle.putInt(TALTETRA_ACT_ERRCODE, iErrCode);
		m_TalteTraInterfaceMessage.setData(bundle);

		mHandler.sendMessage(m_TalteTraInterfaceMessage);
	}

	/**
	 * Only TRANS_TYPE_SEND_MESSAGE maps to a key the handler reads. For other types, such as the
	 * connect result, the string is stored under a key that handleMessage never looks up.
	 */
	private void sendExecResult(TalteTraCmdCallback mCallback, int iTransType, String strSendData)
	{
		m_TalteTraInterfaceMessage 	= new Message();
		m_TalteTraInterfaceMessage.obj = mCallback;
		m_TalteTraInterfaceMessage.what = iTransType;
		String strTransType = new String();
		switch(iTransType)
		{
			case TRANS_TYPE_SEND_MESSAGE:
			{
				strTransType = TALTETRA_ACT_SEND_MESSAGE;
			}
			break;
			
			default:
			break;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString(strTransType, strSendData);
		m_TalteTraInterfaceMessage.setData(bundle);

		mHandler.sendMessage(m_TalteTraInterfaceMessage);
	}
	
	/**
	 * Returns true when the manager reports no connection right after the disconnect call.
	 */
	public boolean TalteTraDisConnectBluetooth()
	{
		m_ZFBluetoothManage.ZFBluetoothDisConnect();
		return (!ZFBluetoothManage.GetZFBluetoothConnectState());
	}
	
	
	//inputstream转byte[]
	public static final byte[] input2byte(InputStream inStream)
			throws IOException {
		// Reads in 100-byte chunks until read returns 0 or -1, then prints the collected bytes as
		// hex to standard output before returning them.
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		byte[] in2b = swapStream.toByteArray();
		String str = DataDeal.bytesToHexString(in2b);
		System.out.print(str);
		return in2b;
	}
	
	
	//命令组包
	public byte[] dealcmd(byte[] cmd,byte[] para,int poff,int plen)
	{
		// Frame layout: 55 AA, three zero bytes, 0x51, frame number, two-byte length, two command
		// bytes, payload, XOR checksum from DataDeal.xorbyte starting at index 2, then trailer CC
		// 33. Example: plen 3 gives a 17-byte frame with length bytes 00 05, checksum at index 14
		// and the trailer at 15–16.
		byte[] sendbuf=new byte[14+plen];
		sendbuf[0]=(byte)0x55;
		sendbuf[1]=(byte)0xAA;
		sendbuf[2]=0x00;
		sendbuf[3]=0x00;
		sendbuf[4]=0x00;
		sendbuf[5]=0x51;
		sendbuf[6]=packnum++;
		if(packnum==255)
		{
			packnum=0;
		}
		
		// The length counts the two command bytes plus the payload, high byte first.
		sendbuf[7]=(byte)((plen+2)/256);
		sendbuf[8]=(byte)((plen+2)%256);
		sendbuf[9]=cmd[0];
		sendbuf[10]=cmd[1];
		// With no payload, the checksum and trailer follow the command bytes directly, at 11–13;
		// this matches the general branch with plen 0.
		if(plen==0)
		{
			sendbuf[11]=DataDeal.xorbyte(sendbuf,2,12);
			sendbuf[12]=(byte)0xCC;
			sendbuf[13]=(byte)0x33;
		}
		else
		{
			System.arraycopy(para, poff, sendbuf, 11, plen);
			sendbuf[plen+11]=DataDeal.xorbyte(sendbuf, 2, 12+plen);
			sendbuf[plen+12]=(byte)0xCC;
			sendbuf[plen+13]=(byte)0x33;
		}
		return sendbuf;
	}

	/**
	 * Parsed reply. On success revdata holds the payload after the two command bytes; callers
	 * treat revdata[0] as the status and bytes from index 2 as data. On a 0x45 reply revdata stays
	 * null.
	 */
	private class bt_out {

	    boolean is_suc;
	    int err_type;
	    byte[] revdata;
	    int err_code;
	};

	//收数据解析
	private bt_out analyze_revtype(byte[] revfrombt)
	{
	    bt_out outbuf;
	    outbuf = new bt_out();
	    byte checksum;
	    int packagelen;
	    // Each framing failure gives err_code 3 with revdata 00 04; a checksum mismatch gives 00
	    // 02 instead. Callers return err_code, so they all report 3.
	    if(revfrombt.length<13)
	    {
	    	//长度不对
	        outbuf.is_suc=false;
	        outbuf.err_type=0x00;
	        outbuf.revdata =new byte[2];
	        outbuf.revdata[0] =0x00;
	        outbuf.revdata[1] = 0x04;
	        outbuf.err_code=3;
	        return outbuf;
	    }
	    if(revfrombt[0]!=(byte)0x55||revfrombt[1]!=(byte)0xAA)
	    {
	    	//格式不对
	        outbuf.is_suc=false;
	        outbuf.err_code=3;
	        outbuf.err_type=0x00;
	        outbuf.revdata =new byte[2];
	        outbuf.revdata[0] =0x00;
	        outbuf.revdata[1] = 0x04;
	        return outbuf;
	    }
	    if(revfrombt[2]!=(byte)0x00)
	    {
	        outbuf.is_suc=false;
	        outbuf.err_code=3;
	        outbuf.err_type=0x00;
	        outbuf.revdata =new byte[2];
	        outbuf.revdata[0] =0x00;
	        outbuf.revdata[1] = 0x04;
	        return outbuf;
	    }
	    // The payload length is taken from the length bytes at 7–8, and the buffer must hold at
	    // least packagelen+10 bytes for the checksum to be in range.
	    packagelen=((revfrombt[7] & 0x000000FF)*256+revfrombt[8]) & 0x000000FF;
	    if(packagelen<2 || revfrombt.length<packagelen+10)
	    {
	    	//长度不对
	        outbuf.is_suc=false;
	        outbuf.err_type=0x00;
	        outbuf.revdata =new byte[2];
	        outbuf.revdata[0] =0x00;
	        outbuf.revdata[1] = 0x04;
	        outbuf.err_code=3;
	        return outbuf;
	    }
	    // A length of 2 means command bytes only, so the checksum sits at index 11 and is compared
	    // the same way as the general branch at packagelen+9.
	    if(packagelen==2) //内容为0
	    {
	    	checksum = DataDeal.xorbyte(revfrombt, 2, 9);
	        if(checksum!=revfrombt[11])//校验不对
	        {
	            outbuf.is_suc=false;
	            outbuf.err_code=3;
	            outbuf.err_type=0x00;
	            outbuf.revdata =new byte[2];
	            outbuf.revdata[0] =0x00;
	            outbuf.revdata[1] = 0x02;
	            return outbuf;
	        }
	    }
	    else
	    {
	    	checksum = DataDeal.xorbyte(revfrombt, 2, packagelen+7);
	        if(checksum != revfrombt[packagelen+9])//校验不对
	        {
	            outbuf.is_suc=false;
	            outbuf.err_code=3;
	            outbuf.err_type=0x00;
	            outbuf.revdata =new byte[2];
	            outbuf.revdata[0] =0x00;
	            outbuf.revdata[1] = 0x02;
	            return outbuf;
	        }
	    }
	    if(revfrombt[5]==TYPEANSOK) //成功
	    {
	        // A success reply needs at least two bytes after the command bytes. This ensures
	        // revdata has the two leading bytes that every caller reads.
	        if(packagelen<4)
	        {
	            outbuf.is_suc=false;
	            outbuf.err_type=0x00;
	            outbuf.revdata =new byte[2];
	            outbuf.revdata[0] =0x00;
	            outbuf.revdata[1] = 0x04;
	            outbuf.err_code=3;
	            return outbuf;
	        }
	        outbuf.is_suc=true;
	        // Example: packagelen 6 copies 4 bytes starting at index 11.
	        outbuf.revdata =new byte[packagelen-2];
	        System.arraycopy(revfrombt, 11, outbuf.revdata, 0, packagelen-2);
	    }
	    else if(revfrombt[5]==TYPEANSERR)//失败
	    {
	        outbuf.is_suc=false;
	        // On an error reply the error type comes from the two command-byte positions and the
	        // error code from the first payload byte.
	        outbuf.err_type=revfrombt[9]*256+revfrombt[10];
	        outbuf.err_code=revfrombt[11];
	    }
	    else
	    {
	    	//格式不对
	        outbuf.is_suc=false;
	        outbuf.err_type=0x00;
	        outbuf.revdata =new byte[2];
	        outbuf.err_code=3;
	    }
	    return outbuf;
	}
	
	//检查“长度字节 + 内容”字段是否在源数组和目标数组范围内
	private static boolean fieldFits(byte[] src, int off, byte[] dest)
	{
		if(off < 0 || off >= src.length)
		{
			return false;
		}
		int len = src[off] + 1;
		return len > 0 && off + len <= src.length && len <= dest.length;
	}
	
	/**
	 * Every call replaces the stored address, even when the instance already exists. The next
	 * TalteTraConnectBluetooth uses the latest address, and the instance is created only once.
	 */
	public static TalteTraCmd getInstance(String Address) {
		m_ZFBluetoothAddress = Address;
		if(mTalteTraCmd == null)
			mTalteTraCmd = new TalteTraCmd();
		
		return mTalteTraCmd;
	}
	
	/**
	 * Reads the manager's static state, not m_ZFBluetoothConnectState.
	 */
	public static boolean GetZFBluetoothConnectState()
	{
		return ZFBluetoothManage.GetZFBluetoothConnectState();
	}
	

	
	// 读写卡
	public int TalteTraReadOrWriteCardCMD(byte[] arrPara, byte[] arrReturnData, byte[] arrReturnDataLength)
	{
		byte[] cmd=new byte[2];
		cmd[0 ]=0x09;
		cmd[1 ] = 0x12;
		
		// Payload is 00 00, a two-byte length from DataDeal.intToBytes, then the caller's bytes,
		// sent with command 09 12.
		byte[] arrSendData = new byte[ 4+arrPara.length ];
		arrSendData[0] = 0x00;
		arrSendData[1] = 0x00;
		
		byte[] arrSendDataLength = new byte[2];
		DataDeal.intToBytes(arrPara.length, arrSendDataLength);
		System.arraycopy(arrSendDataLength, 0, arrSendData, 2, 2);
		System.arraycopy(arrPara, 0, arrSendData,4, arrPara.length);
		
		byte[] outbuf;
		outbuf=dealcmd(cmd, arrSendData, 0,arrSendData.length);
		
		// The transport fills at most this 256-byte buffer and reports the real length in two
		// big-endian bytes; only that many bytes are passed to analyze_revtype.
		byte[] arrGetData = new byte[256];
		byte[] arrGetDataLength = new byte[2];
		int iResult = m_ZFBluetoothManage.ZFBluetoothDataTrans(outbuf, outbuf.length, arrGetData, arrGetDataLength);
		
		int iGetDataLength = ( ((arrGetDataLength[0] & 0xff)<<8) | (arrGetDataLength[1] & 0xff) );
		byte[] arrGetDataNew = new byte[iGetDataLength];
		System.arraycopy(arrGetData, 0, arrGetDataNew, 0, iGetDataLength);
		
		// A nonzero transport result is returned unchanged. Otherwise the result is the reply's
		// status byte, or err_code 3 or the device error code.
		if(iResult == 0)
		{
			bt_out stuout = analyze_revtype(arrGetDataNew);
			if(stuout.is_suc)
			{
				// Data follows the two status bytes. If it exceeds the caller's buffer, the method
				// returns 0x04 and writes nothing.
				int iRevDataLength = (stuout.revdata.length-2);
				if(iRevDataLength > arrReturnData.length)
				{
					return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
				}
				System.arraycopy(stuout.revdata, 2, arrReturnData, 0, iRevDataLength);
				// Writes the length big-endian across the whole caller array, whatever its size.
				// Example: 300 into two bytes gives 01 2C.
				for(int i = 0; i < arrReturnDataLength.length; i++)
				{
					arrReturnDataLength[i] = (byte)((iRevDataLength>>(((arrReturnDataLength.length-i)-1)*8)) & 0xff);
				}
				iResult = stuout.revdata[0];
			}
			else
			{
				iResult = stuout.err_code;
			}
		}
		
		return iResult;
	}
	
	// 写秘钥
	public int ZF_WriteKey(byte[] newkey,int newkeyLen)
	{
		if(newkey==null)
	    {
	        return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
	    }
		// Only cmd[0] and cmd[1] become the command in dealcmd; cmd[2..4] are copied into para as
		// its prefix, and the key length is truncated to one byte.
		byte[] cmd=new byte[5];
	    int keylen=newkeyLen;
	    cmd[0 ]=0x09;
	    cmd[1 ] = 0x18;
	    cmd[2]=0;
	    cmd[3]=0;
	    cmd[4]=(byte)keylen;
	    byte[] para=new byte[3+keylen];
	    System.arraycopy(cmd, 2, para, 0, 3);
	    System.arraycopy(newkey, 0, para, 3, keylen);
	    byte[] outbuf;
	    // The request carries 00 00, the key length, then the key bytes.
	    outbuf=dealcmd(cmd, para, 0, 3+keylen);
	    
	    byte[] arrGetData = new byte[256];
		byte[] arrGetDataLength = new byte[2];
		int iResult = m_ZFBluetoothManage.ZFBluetoothDataTrans(outbuf, outbuf.length, arrGetData, arrGetDataLength);
		
		int iGetDataLength = ( ((arrGetDataLength[0] & 0xff)<<8) | (arrGetDataLength[1] & 0xff) );
		byte[] arrGetDataNew = new byte[iGetDataLength];
		System.arraycopy(arrGetData, 0, arrGetDataNew, 0, iGetDataLength);
		
		if(iResult == 0)
		{
			bt_out stuout = analyze_revtype(arrGetDataNew);
			if(stuout.is_suc)
			{
				int iRevDataLength = (stuout.revdata.length-2);
				// Only the status byte is returned; no reply data is copied.
				iResult = stuout.revdata[0];
			}
			else
			{
				iResult = stuout.err_code;
			}
		}
		
		return iResult;
	}

	// 获取发卡器信息
	/*
	 * devid：[in/out]终端机具序列号，长度不小于32
	 * mac：[in/out]终端机具硬件mac，长度不小于32
	 * contractid：[in/out]终端机具编号，长度不小于32
	 * blteethname：[in/out]终端机具蓝牙名称，长度不小于32
	 * */
	public int ZF_GetDevInfo(byte[] devid, byte[] mac, byte[] contractid, byte[] blteethname)
	{
		if(devid==null || mac==null || contractid==null || blteethname==null)
	    {
	        return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
	    }
		  byte[] cmd=new byte[2];
		  byte[] para=new byte[128];
		  cmd[0 ]=0x09;
		  cmd[1 ] = 0x01;
		  // Request payload is the three bytes 00 02 00 with command 09 01.
		  para[0]=0x00;
		  para[1]=0x02;
		  para[2]=0;
		  
		  byte[] outbuf;
		  outbuf=dealcmd(cmd, para, 0, 3);
		  byte[] arrGetData = new byte[256];
		  byte[] arrGetDataLength = new byte[2];
		  int iResult = m_ZFBluetoothManage.ZFBluetoothDataTrans(outbuf, outbuf.length, arrGetData, arrGetDataLength);
			
			int iGetDataLength = ( ((arrGetDataLength[0] & 0xff)<<8) | (arrGetDataLength[1] & 0xff) );
			byte[] arrGetDataNew = new byte[iGetDataLength];
			System.arraycopy(arrGetData, 0, arrGetDataNew, 0, iGetDataLength);
			
			if(iResult == 0)
			{
				bt_out stuout = analyze_revtype(arrGetDataNew);
				if(stuout.is_suc)
				{
					int iRevDataLength = (stuout.revdata.length-2);
					
					// 各字段依次为：长度字节 + 内容，拷贝时连同长度字节一起
					if(!fieldFits(stuout.revdata, 2, devid))
					{
						// 3 is the same code analyze_revtype uses for malformed replies; fields
						// copied before the failing one stay in their arrays.
						return 3;
					}
					int iIDLength = stuout.revdata[2];
					System.arraycopy(stuout.revdata, 2, devid, 0, iIDLength+1);
					
					if(!fieldFits(stuout.revdata, 2+iIDLength+1, blteethname))
					{
						return 3;
					}
					int iNameLength = stuout.revdata[2+iIDLength+1];
					System.arraycopy(stuout.revdata, 2+iIDLength+1, blteethname, 0, iNameLength+1);
					
					if(!fieldFits(stuout.revdata, 2+iIDLength+1+1+iNameLength, mac))
					{
						return 3;
					}
					int iMacLength = stuout.revdata[2+iIDLength+1+1+iNameLength];
					System.arraycopy(stuout.revdata, 2+iIDLength+1+1+iNameLength, mac, 0, iMacLength+1);
							
					iResult = stuout.revdata[0];
				}
				else
				{
					iResult = stuout.err_code;
				}
			}
			
		return iResult;
	}
	
	// 外部认证设备
	/*
	 * random：[in]随机数
	 * randomLen：[in]随机数长度
	 * cryrest：[out]加密结果
	 * outlen：[out]加密结果长度
	 ***/
	public int ZF_ExtAuthDev(byte[] random, int randomLen, byte[] cryrest, byte[] outlen)
	{
		
		if(random==null || cryrest==null || outlen==null)
	    {
	        return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
	    }
		byte[] cmd=new byte[2];
	    byte[] para=new byte[128];
	    cmd[0 ]=0x09;
	    cmd[1 ] = 0x16;
	    para[0]=0x00;
	    para[1]=0x00;
	    // The length byte is fixed at 8 and 11 payload bytes are always sent. If randomLen is
	    // below 8, the rest comes from the zeroed 128-byte para buffer.
	    para[2]=8;
	    System.arraycopy(random, 0, para, 3, randomLen);
	    byte[] outbuf;
	    outbuf=dealcmd(cmd, para,0, 8+3);
	   
	    byte[] arrGetData = new byte[256];
		byte[] arrGetDataLength = new byte[2];
		int iResult = m_ZFBluetoothManage.ZFBluetoothDataTrans(outbuf, outbuf.length, arrGetData, arrGetDataLength);
		
		int iGetDataLength = ( ((arrGetDataLength[0] & 0xff)<<8) | (arrGetDataLength[1] & 0xff) );
		byte[] arrGetDataNew = new byte[iGetDataLength];
		System.arraycopy(arrGetData, 0, arrGetDataNew, 0, iGetDataLength);
		
		if(iResult == 0)
		{
			bt_out stuout = analyze_revtype(arrGetDataNew);
			if(stuout.is_suc)
			{
				int iRevDataLength = (stuout.revdata.length-2);
				if(iRevDataLength > cryrest.length)
				{
					return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
				}
				// The encrypted result follows the two status bytes. Its length is written
				// big-endian into outlen, in the same way as the read/write method above.
				System.arraycopy(stuout.revdata, 2, cryrest, 0, iRevDataLength);
				for(int i = 0; i < outlen.length; i++)
				{
					outlen[i] = (byte)((iRevDataLength>>(((outlen.length-i)-1)*8)) & 0xff);
				}
				iResult = stuout.revdata[0];
				return iResult;
			}
			else
			{
				iResult = stuout.err_code;
			}
		}
		
		return iResult;
	}

	// 内部认证设备
	/*
	 * src：[in]源数据
	 * srcLen：[in]源数据长度
	 * mac：[in]mac，校验码，4个字节
	 ***/
	public int ZF_IntAuthDev(byte[] src, int srcLen, byte[] mac)
	{
		if(src==null || mac==null)
	    {
	        return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
	    }
		byte[] cmd=new byte[2];
	    byte[] para=new byte[128];
	    cmd[0 ]=0x09;
	    cmd[1 ] = 0x17;
	    para[0]=0x00;
	    para[1]=0x00;
	    // Length byte covers the source data plus the 4 MAC bytes. Example: srcLen 8 gives length
	    // byte 12, a 15-byte payload and a 29-byte frame.
	    para[2]=(byte)( srcLen+4 );
	    System.arraycopy(src, 0, para, 3, srcLen);
	    System.arraycopy(mac, 0, para, 3+srcLen, 4);
	    byte[] outbuf;
	    outbuf=dealcmd(cmd,para,0,4+srcLen+3);
	    
	    byte[] arrGetData = new byte[256];
		byte[] arrGetDataLength = new byte[2];
		int iResult = m_ZFBluetoothManage.ZFBluetoothDataTrans(outbuf, outbuf.length, arrGetData, arrGetDataLength);
		
		int iGetDataLength = ( ((arrGetDataLength[0] & 0xff)<<8) | (arrGetDataLength[1] & 0xff) );
		byte[] arrGetDataNew = new byte[iGetDataLength];
		System.arraycopy(arrGetData, 0, arrGetDataNew, 0, iGetDataLength);
		
		if(iResult == 0)
		{
			bt_out stuout = analyze_revtype(arrGetDataNew);
			if(stuout.is_suc)
			{
				// Only the status byte is returned; no reply data is copied.
				iResult = stuout.revdata[0];
			}
			else
			{
				iResult = stuout.err_code;
			}
		}
		
	    return iResult;
	}

	// 读写卡
	/*
	 * inputData：[in]输入数据
	 * inputDataLength：[in]输入数据长度
	 * outputData：[out]返回数据
	 * outputDataLength：[out]返回数据长度
	 ***/
	public int ZF_ReadOrWriteCard(byte[] inputData, int inputDataLength, byte[] outputData, byte[] outputDataLength)
	{
		if(inputData==null)
	    {
	        return 0x0004;
	    }
	   
	        byte[] cmd=new byte[2];
	        byte[] para=new byte[128];
	        
	        cmd[ 0] = 0x09;
	        cmd[ 1] = 0x12;
	        
	        // Unlike TalteTraReadOrWriteCardCMD, this payload starts with 01 00, and the data
	        // length is always written as two big-endian bytes.
	        para[0]=0x01 ; 
	        para[1]=0x00; 
	        para[2]=(byte)((inputDataLength) >> 8 & 0xff);//高8位
	        para[3]=(byte)((inputDataLength) & 0xff);//低8位
	        System.arraycopy(inputData, 0, para, 4, inputDataLength);
	        
	        byte[] outbuf;
		    outbuf=dealcmd(cmd,para,0,4+inputDataLength);
		    
		    byte[] arrGetData = new byte[256];
			byte[] arrGetDataLength = new byte[2];
			int iResult = m_ZFBluetoothManage.ZFBluetoothDataTrans(outbuf, outbuf.length, arrGetData, arrGetDataLength);
			
			int iGetDataLength = ( ((arrGetDataLength[0] & 0xff)<<8) | (arrGetDataLength[1] & 0xff) );
			byte[] arrGetDataNew = new byte[iGetDataLength];
			System.arraycopy(arrGetData, 0, arrGetDataNew, 0, iGetDataLength);
			
			if(iResult == 0)
			{
				bt_out stuout = analyze_revtype(arrGetDataNew);
				if(stuout.is_suc)
				{
				        // A reply whose first two bytes are 69 82 is reported as 1101, and no data
				        // is copied to the caller.
				        if((stuout.revdata[0] == 0x69) && (stuout.revdata[1] == (byte)0x82))//卡片情况
				        {
				        	 iResult = 1101;
				        }else
				        {
				        	int iRevDataLength = (stuout.revdata.length-2);
							if(iRevDataLength > outputData.length)
							{
								return TALTETRA_CMD_OPERAT_ERR_CODE_PARAMETER_ERROR;
							}
							System.arraycopy(stuout.revdata, 2, outputData, 0, iRevDataLength);
							for(int i = 0; i < outputDataLength.length; i++)
							{
								outputDataLength[i] = (byte)((iRevDataLength>>(((outputDataLength.length-i)-1)*8)) & 0xff);
							}
							iResult = stuout.revdata[0];
				        	return iResult;
				        }
				}
				else
				{
					iResult = stuout.err_code;
				}
			}
		    
	    return iResult;
	}

	//检查卡状态
	public int ZF_CheckCardStauts()
	{
		byte[] cmd=new byte[2];
	    byte[] para=new byte[128];
	    cmd[ 0] = 0x09;
	    cmd[ 1 ] = 0x14;
	    // Command 09 14 with payload 01 00 00. Only the reply's status byte or error code is
	    // returned.
	    para[0]=0x01 ; 
	    para[1]=0x00; 
	    para[2]=0x00;
	    
	    byte[] outbuf;
	    outbuf=dealcmd(cmd,para,0,3);
	    
	    byte[] arrGetData = new byte[256];
		byte[] arrGetDataLength = new byte[2];
		int iResult = m_ZFBluetoothManage.ZFBluetoothDataTrans(outbuf, outbuf.length, arrGetData, arrGetDataLength);
		
		int iGetDataLength = ( ((arrGetDataLength[0] & 0xff)<<8) | (arrGetDataLength[1] & 0xff) );
		byte[] arrGetDataNew = new byte[iGetDataLength];
		System.arraycopy(arrGetData, 0, arrGetDataNew, 0, iGetDataLength);
		
		if(iResult == 0)
		{
			bt_out stuout = analyze_revtype(arrGetDataNew);
			if(stuout.is_suc)
			{
				iResult = stuout.revdata[0];
			}
			else
			{
				iResult = stuout.err_code;
			}
		}
	    return iResult;
	}
	

	    /********reboot card reader******/
	    //重新启动读卡器
	public int ZF_CardReaderReboot()
	{
		byte[] cmd=new byte[2];
	    byte[] para=new byte[128];
	    // Command 09 10 with the same three-byte payload as the card status check. The result
	    // comes from the reply's status byte or error code.
	    cmd[ 0] = 0x09;
	    cmd[ 1 ] = 0x10;
	    para[0]=0x01 ; 
	    para[1]=0x00; 
	    para[2]=0x00;
	    
	    byte[] outbuf;
	    outbuf=dealcmd(cmd,para,0,3);
	    
	    byte[] arrGetData = new byte[256];
		byte[] arrGetDataLength = new byte[2];
		int iResult = m_ZFBluetoothManage.ZFBluetoothDataTrans(outbuf, outbuf.length, arrGetData, arrGetDataLength);
		
		int iGetDataLength = ( ((arrGetDataLength[0] & 0xff)<<8) | (arrGetDataLength[1] & 0xff) );
		byte[] arrGetDataNew = new byte[iGetDataLength];
		System.arraycopy(arrGetData, 0, arrGetDataNew, 0, iGetDataLength);
		
		if(iResult == 0)
		{
			bt_out stuout = analyze_revtype(arrGetDataNew);
			if(stuout.is_suc)
			{
				iResult = stuout.revdata[0];
			}
			else
			{
				iResult = stuout.err_code;
			}
		}
		
	    return iResult;

	}
	

}
