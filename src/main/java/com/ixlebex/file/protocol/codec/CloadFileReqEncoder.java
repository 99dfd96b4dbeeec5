/*
 * Serializes an EncCloadFileReq into one big-endian buffer sized by capacity(). The 48-byte header
 * comes first, then userCode, fileType, the zip flag as one byte, fileName, filePath and the file
 * bytes, with each variable field preceded by a 4-byte length.
 */
package com.ixlebex.file.protocol.codec;

import com.ixlebex.common.util.MyStringUtils;
import com.ixlebex.file.CloadFileConfig;
import com.ixlebex.file.IERRCode;
import com.ixlebex.file.persist.EncCloadFileReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

public class CloadFileReqEncoder implements MessageEncoder<EncCloadFileReq>, CloadFileConfig, IERRCode {
	
	@Override
	public void encode(IoSession session, EncCloadFileReq req, ProtocolEncoderOutput out) throws Exception {
		
		int len;
		byte tf;
		boolean zip;
		String str;
		
		// capacity() has to run before getLen() is written, since that call sets len. The buffer
		// cannot grow, so if capacity() counts fewer bytes than are written here, the put fails
		// with an overflow.
		int capacity = req.capacity().getLen();
		
		IoBuffer buffer = IoBuffer.allocate(capacity).setAutoExpand(false);
        
		buffer.put(req.getSeg());
		buffer.put(req.getVer());
		buffer.putShort(req.getTag());
		buffer.putInt(req.getLen());
		buffer.putInt(req.getRet());
		buffer.put(req.getSeq());
		buffer.putShort(req.getFrom());
		buffer.putShort(req.getFromType());
		
		str = req.getUserCode();
		len = MyStringUtils.safeGetByteLength(str);
		buffer.putInt(len);
		if (len > 0) {
			buffer.putString(str, ce);
		}
		
		tf = req.getFileType();
		buffer.put(tf);
		zip = req.isFileZip();
		// true is sent as 1 and false as 0; the decoder treats any non-zero byte as true.
		buffer.put((byte)(zip?1:0));
		
		str = req.getFileName();
		len = MyStringUtils.safeGetByteLength(str);
		buffer.putInt(len);
		if (len > 0) {
			buffer.putString(str, ce);
		}
		
		str = req.getFilePath();
		len = MyStringUtils.safeGetByteLength(str);
		buffer.putInt(len);
		if (len > 0) {
			buffer.putString(str, ce);
		}
		
		byte[] filedata = req.getFileData();
		len = (filedata == null) ? 0 : filedata.length;
		buffer.putInt(len);
		if (len > 0) {
			buffer.put(filedata);
		}
		
        // flip sets the limit to the bytes written and rewinds to 0, so the whole frame is sent.
        buffer.flip();
        out.write(buffer);
	}

}
