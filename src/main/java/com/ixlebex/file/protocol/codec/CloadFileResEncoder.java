/*
 * Serializes an EncCloadFileRes into a buffer sized by capacity(). The 48-byte header is followed
 * by filePara and fileURL, each as a 4-byte length and its bytes, in the order CloadFileResDecoder
 * reads them.
 */
package com.ixlebex.file.protocol.codec;

import com.ixlebex.common.util.MyStringUtils;
import com.ixlebex.file.CloadFileConfig;
import com.ixlebex.file.persist.EncCloadFileRes;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

public class CloadFileResEncoder implements MessageEncoder<EncCloadFileRes>, CloadFileConfig {

	@Override
	public void encode(IoSession session, EncCloadFileRes res, ProtocolEncoderOutput out) throws Exception {
		
		int len;
		String str;
		
		// Calling capacity() first sets len, which goes into the header, and fixes the buffer
		// size. With auto-expand off, a string longer than capacity() counted makes the put fail.
		int capacity = res.capacity().getLen();
		
		IoBuffer buffer = IoBuffer.allocate(capacity).setAutoExpand(false);
        
		buffer.put(res.getSeg());
		buffer.put(res.getVer());
		buffer.putShort(res.getTag());
		buffer.putInt(res.getLen());
		buffer.putInt(res.getRet());
		buffer.put(res.getSeq());
		buffer.putShort(res.getFrom());
		buffer.putShort(res.getFromType());
		
		str = res.getFilePara();
		len = MyStringUtils.safeGetByteLength(str);
		buffer.putInt(len);
		if (len > 0) {
			buffer.putString(str, ce);
		}
		
		str = res.getFileURL();
		len = MyStringUtils.safeGetByteLength(str);
		buffer.putInt(len);
		if (len > 0) {
			buffer.putString(str, ce);
		}
        
        buffer.flip();
        out.write(buffer);
	}

}
