/*
 * Turns one incoming frame into an EncCloadFileReq. decodable checks the 8-byte prefix (seg, ver,
 * tag, len) and waits until the whole frame is present. decode then reads the frame again from its
 * start, in the order CloadFileReqEncoder writes it, and passes the request on.
 */
package com.ixlebex.file.protocol.codec;

import com.ixlebex.file.CloadFileConfig;
import com.ixlebex.file.IERRCode;
import com.ixlebex.file.persist.EncCloadFileReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

public class CloadFileReqDecoder implements MessageDecoder, CloadFileConfig, IERRCode {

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
			// Any other seg, ver or tag marks the frame as not one this decoder handles.
			if (seg != 121 || ver != 1 || tag != 4098) {
				result = MessageDecoderResult.NOT_OK;
			} else {
				// len counts the whole frame including the header, and 8 bytes are already read.
				// For an 85-byte frame, 77 more bytes must be in the buffer.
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
		
		EncCloadFileReq req = new EncCloadFileReq();
        req.setSeg(in.get());
        req.setVer(in.get());
        req.setTag(in.getShort());
        req.setLen(in.getInt());
        req.setRet(in.getInt());
        // The seq is always 32 bytes on the wire, matching the array EncCloadFile allocates.
        byte[] seq = new byte[32];
        in.get(seq);
        req.setSeq(seq);
        req.setFrom(in.getShort());
        req.setFromType(in.getShort());
        // Body in the encoder's order: userCode, fileType, zip flag, fileName, filePath, fileData.
        int len = in.getInt();
        // A zero or negative length leaves the field null; the same holds for fileName and
        // filePath.
        if (len > 0) {
        	req.setUserCode(in.getString(len, cd));
        }
        req.setFileType(in.get());
        req.setFileZip(in.get() != 0);
        len = in.getInt();
        if (len > 0) {
        	req.setFileName(in.getString(len, cd));
        }
        len = in.getInt();
        if (len > 0) {
        	req.setFilePath(in.getString(len, cd));
        }
        len = in.getInt();
        // Unlike the strings, the data length is checked against the bytes that remain, and a zero
        // length yields an empty array, not null.
        if (len < 0 || len > in.remaining()) {
        	return MessageDecoderResult.NOT_OK;
        }
        byte[] filedata = new byte[len];
        in.get(filedata);
        req.setFileData(filedata);
        out.write(req);
		
        return MessageDecoderResult.OK;
	}

	@Override
	public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
		
	}

}
