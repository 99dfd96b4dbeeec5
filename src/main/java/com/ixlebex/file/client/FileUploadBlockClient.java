/*
 * Blocking upload client: it checks the host and port, wraps the file bytes in an EncCloadFileReq,
 * and sends it over a CloadFileClientEngine built without a listener, so the reply is pulled with
 * session.read(). It then returns the file URL from the reply. The session is closed after every
 * call, whether the call succeeded or failed.
 */
package com.ixlebex.file.client;

import android.text.TextUtils;

import com.ixlebex.file.client.core.CloadFileClientEngine;
import com.ixlebex.file.client.core.CloadFileClientSession;
import com.ixlebex.file.persist.EncCloadFileReq;
import com.ixlebex.file.persist.EncCloadFileRes;
import com.telrazo.net.FileUpload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUploadBlockClient {
    private static final Logger logger = LoggerFactory.getLogger(FileUploadBlockClient.class);
        
    private String host;

    private int port;

    private CloadFileClientEngine clientengine;
    
    /**
     * Rejects an empty host and any port outside 1..65535. The engine gets no listener, which puts
     * its session into read-operation mode; sendCloadFileUserRead depends on that mode.
     */
    public FileUploadBlockClient(String host,int port) {
    	if (TextUtils.isEmpty(host)) {
   		 throw new IllegalArgumentException("host is empty");
	    }
	    if(port>65535||port<=0){
	   	 throw new IllegalArgumentException("port is error");
	    }
		this.host = host;
		this.port = port;		
		clientengine = new CloadFileClientEngine();
	}
    
    public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
    
    /**
     * Blocks until the write and the reply both finish or time out. It is synchronized because
     * every call shares one engine and its single session, which sent closes at the end.
     */
    public synchronized String upload(final byte[] data, final String usercode, final String filepath,
			final String filetype, final String filename,boolean isZip,FileUpload.FileUploadListener2 listener) throws Exception{
    	
		EncCloadFileReq fileReq = new EncCloadFileReq();
		fileReq.setUserCode(usercode);
		// Whatever filepath and filetype are passed in, the request carries a null path and type
		// 1.
		fileReq.setFilePath(null);
		fileReq.setFileType((byte) 1);
		fileReq.setFileData(data);
		fileReq.setFileName(filename);
		fileReq.setFileZip(isZip);
		String url=sent(fileReq, listener);
		return url;
	}
    
    /**
     * Reuses the session if it is still connected; otherwise it connects first. Any failure,
     * including a failed connect, is rethrown as a new Exception with the same message, and the
     * original cause is not attached.
     */
    private String sent(EncCloadFileReq fileReq, final FileUpload.FileUploadListener2 listener) throws Exception {
        CloadFileClientSession clientsession = clientengine.getCloadFileClientSession();
        try {
            boolean connected = clientsession.isConnected();
            if (!connected) {
                connected = clientengine.connect(host, port);
            }
            if (connected) {
                EncCloadFileRes res= clientsession.sendCloadFileUserRead(fileReq,listener);
                if (res == null) {
                    return null;
                }
                return res.getFileURL();
            } else {
            	throw new Exception("链接服务器异常");
            }
        } catch (Exception e) {
        	throw new Exception("链接服务器异常");
        }finally {
            // Runs on every path, so the next upload always has to open a fresh connection.
            clientengine.disconn();
        }
    }

}
