/*
 * Turns one incoming frame into an EncCloadFileRes. decodable waits for the 8-byte prefix and then
 * for the full length-counted frame. decode reads the header, then filePara and fileURL, in the
 * order CloadFileResEncoder writes them.
 */
package com.ixlebex.file.protocol.codec;

import com.ixlebex.file.CloadFileConfig;
import com.ixlebex.file.persist.EncCloadFileRes;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

public class CloadFileResDecoder implements MessageDecoder, CloadFileConfig {

	@Override
	public MessageDecoderResult decodable(IoSession session, IoBuffer in) {
		
		MessageDecoderResult result;
        
        //最少8个字节
        if (in.remaining() < 8) {
        	result = MessageDecoderResult.NEED_DATA;
        } else {
			byte seg = in.get();
			byte ver = in.get();
			short tag = in.getShort();
			int len = in.getInt();
			// Only seg 121, ver 1 and tag 4098 are accepted, the same values EncCloadFileRes sets.
			if (seg != 121 || ver != 1 || tag != 4098) {
				result = MessageDecoderResult.NOT_OK;
			} else {
				// Example: a response whose two strings have zero length has len 48 + 4 + 4 = 56,
				// so 48 bytes must remain after the prefix.
				if (in.remaining() < len - 8) {
					result = MessageDecoderResult.NEED_DATA;
				} else {
					result = MessageDecoderResult.OK;
				}
			}
        }
        return result;
	}

	@Override
	public MessageDecoderResult decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		
		int paralen, urllen;
		
		EncCloadFileRes res = new EncCloadFileRes();
        res.setSeg(in.get());
        res.setVer(in.get());
        res.setTag(in.getShort());
        res.setLen(in.getInt());
        res.setRet(in.getInt());
        byte[] seq = new byte[32];
        in.get(seq);
        res.setSeq(seq);
        res.setFrom(in.getShort());
        res.setFromType(in.getShort());
        
        // A zero or negative length leaves filePara null, and the same holds for fileURL below.
        paralen = in.getInt();
        if (paralen > 0) {
        	String para = in.getString(paralen, cd);
        	res.setFilePara(para);
        }
        
        urllen = in.getInt();
        if (urllen > 0) {
        	String url = in.getString(urllen, cd);
        	res.setFileURL(url);
        }
        
        out.write(res);
        
        return MessageDecoderResult.OK;
	}
	
	@Override
	public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
		
	}

}
