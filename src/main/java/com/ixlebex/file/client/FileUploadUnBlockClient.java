/*
 * Listener-driven upload client: the engine is built with a CloadFileClientHandler, so replies
 * arrive through CloadFileClientListener callbacks instead of a blocking read. sent connects when
 * needed, writes the request and waits only until the write completes. It logs connection and I/O
 * failures instead of throwing them, and close ends the session.
 */
package com.ixlebex.file.client;

import android.text.TextUtils;

import com.ixlebex.file.client.core.CloadFileClientEngine;
import com.ixlebex.file.client.core.CloadFileClientListener;
import com.ixlebex.file.client.core.CloadFileClientSession;
import com.ixlebex.file.persist.EncCloadFileReq;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUploadUnBlockClient {
    private static final Logger logger = LoggerFactory.getLogger(FileUploadUnBlockClient.class);
        
    private String host;

    private int port;

    private CloadFileClientEngine clientengine;
    
    
    /**
     * A listener is required here because the engine installs it as the MINA handler; without one,
     * sendCloadFile would have no path for replies.
     */
    public FileUploadUnBlockClient(CloadFileClientListener listener, String host,int port) {
    	if(listener==null){
    		 throw new IllegalArgumentException("listener is null");
    	}
    	if (TextUtils.isEmpty(host)) {
   		 throw new IllegalArgumentException("host is empty");
	    }
	    if(port>65535||port<=0){
	   	 throw new IllegalArgumentException("port is error");
	    }
		this.host = host;
		this.port = port;		
		clientengine = new CloadFileClientEngine(listener);
	}
    
    public String getHost() {
		return host;
	}

	/**
	 * The setters skip the constructor's checks, and a new host or port is only used at the next
	 * connect.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void upload(final byte[] data, final String usercode, final String filepath,
			final String filetype, final String filename,boolean isZip,String para) {
	}
	
	
	/**
	 * ConnectException, SocketTimeoutException and ProtocolException are all IOExceptions, so each
	 * one ends up logged here. The IllegalStateException from a session whose reads are suspended
	 * is not caught.
	 */
	private void sent(EncCloadFileReq fileReq) {
		try {
			CloadFileClientSession clientsession = clientengine
					.getCloadFileClientSession();
			boolean connected = clientsession.isConnected();
			if (!connected) {
				connected = clientengine.connect(host, port);
			}
			if (connected) {
				clientsession.sendCloadFile(fileReq);
			} else {
				logger.error("链接服务器异常host={},port={}", host, port);
			}
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
	}
    
	public void close() {
		clientengine.disconn();
	}

}
