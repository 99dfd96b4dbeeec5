package backend;

import com.ixlebex.file.persist.EncCloadFileReq;
import com.ixlebex.file.persist.EncCloadFileRes;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's back end: the file-upload port (HttpTool.File_UP_URL:File_UP_PORT) that
 * com.telrazo.net.FileUpload.upload talks to through FileUploadBlockClient. A MINA acceptor on
 * 127.0.0.1 with the project's own codecs ({@link UploadCodecFactory}): each EncCloadFileReq is
 * stored in the {@link Store} (key "ixlebex/&lt;fileName&gt;") and answered with an
 * EncCloadFileRes carrying the request's seq, fileURL = the stored key (served at
 * /files/&lt;key&gt;, which Rop.getUrl turns into an address) and filePara = the file name.
 */
public class FileServer {

    private final Backend backend;
    private final int port;
    private NioSocketAcceptor acceptor;

    public FileServer(Backend backend, int port) {
        this.backend = backend;
        this.port = port;
    }

    public void start() throws IOException {
        acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("protocol", new ProtocolCodecFilter(new UploadCodecFactory()));
        acceptor.getSessionConfig().setReadBufferSize(64 * 1024);
        acceptor.setReuseAddress(true);
        acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                if (message instanceof EncCloadFileReq) {
                    session.write(answer((EncCloadFileReq) message));
                }
            }

            @Override
            public void exceptionCaught(IoSession session, Throwable cause) {
                backend.log("UPLOAD error " + cause);
                session.closeNow();
            }
        });
        acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    /** Stores the uploaded file and builds the reply. */
    EncCloadFileRes answer(EncCloadFileReq req) {
        Store.StoredFile f = backend.getStore().saveFile(req.getUserCode(), req.getFileName(), req.isFileZip(),
                req.getFileData());
        backend.log("UPLOAD " + req.getUserCode() + " " + req.getFileName() + " " + f.data.length + " bytes -> " + f.key);
        EncCloadFileRes res = new EncCloadFileRes();
        res.setSeq(req.getSeq());
        res.setFileURL(f.key);
        res.setFilePara(f.fileName);
        return res;
    }

    public int getPort() {
        return acceptor == null ? port : acceptor.getLocalAddress().getPort();
    }

    public void stop() {
        if (acceptor != null) {
            acceptor.unbind();
            acceptor.dispose(true);
            acceptor = null;
        }
    }
}
