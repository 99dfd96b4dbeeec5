/*
 * Builds the MINA demuxing codec: EncCloadFileReq messages go out through CloadFileReqEncoder, and
 * incoming frames are read by CloadFileResDecoder.
 */
package com.ixlebex.file.protocol;

import com.ixlebex.file.persist.EncCloadFileReq;
import com.ixlebex.file.protocol.codec.CloadFileReqEncoder;
import com.ixlebex.file.protocol.codec.CloadFileResDecoder;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

public class CloadFileCodecFactory extends DemuxingProtocolCodecFactory {

	public CloadFileCodecFactory() {
		super();
		
		super.addMessageEncoder(EncCloadFileReq.class, CloadFileReqEncoder.class);
		
		super.addMessageDecoder(CloadFileResDecoder.class);
	}
	
}
