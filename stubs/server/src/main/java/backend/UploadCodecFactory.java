package backend;

import com.ixlebex.file.persist.EncCloadFileRes;
import com.ixlebex.file.protocol.codec.CloadFileReqDecoder;
import com.ixlebex.file.protocol.codec.CloadFileResEncoder;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

/**
 * Stand-in for the app's back end: the file server's side of the app's upload protocol, the
 * mirror of com.ixlebex.file.protocol.CloadFileCodecFactory — it decodes requests with the
 * project's CloadFileReqDecoder and encodes replies with its CloadFileResEncoder.
 */
public class UploadCodecFactory extends DemuxingProtocolCodecFactory {

    public UploadCodecFactory() {
        super();
        super.addMessageDecoder(CloadFileReqDecoder.class);
        super.addMessageEncoder(EncCloadFileRes.class, CloadFileResEncoder.class);
    }
}
