/*
 * Sets up the MINA NioSocketConnector with a logging filter and the protocol codec. It picks one
 * of two modes: handler-driven when a listener is given, or read-operation when none is given.
 * connect and reconn store the resulting IoSession in the single CloadFileClientSession that
 * callers get from getCloadFileClientSession, and disconn closes it. destory releases the
 * connector for good.
 */
package com.ixlebex.file.client.core;

import com.ixlebex.file.protocol.CloadFileCodecFactory;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloadFileClientEngine {

	private static final Logger logger = LoggerFactory
			.getLogger(CloadFileClientEngine.class);

	/**
	 * The value is in milliseconds: 30 * 1000 = 30000, which is 30 seconds.
	 */
	private static final int CONNECT_TIMEOUT = 30 * 1000;

	private NioSocketConnector connector;

	private CloadFileClientSession cloadFileClientSession;

	public CloadFileClientEngine(CloadFileClientListener listener) {
		initial(listener);
	}
	
	public CloadFileClientEngine() {
		this(null);
	}

	private void initial(CloadFileClientListener listener) {
		connector = new NioSocketConnector();
		cloadFileClientSession = new CloadFileClientSession();
		DefaultIoFilterChainBuilder chain = connector.getFilterChain();
		chain.addLast("logger", new LoggingFilter());
		chain.addLast("protocol", new ProtocolCodecFilter(new CloadFileCodecFactory()));
		// without a handler, responses are fetched through session.read()
		if(listener!=null){
			connector.setHandler(new CloadFileClientHandler(listener));
		}else{
			// In this mode the session queues incoming messages for
			// CloadFileClientSession.sendCloadFileUserRead to collect with session.read().
			connector.getSessionConfig().setUseReadOperation(true);
		}
		
		// 20 * 1024 * 1024 = 20,971,520 bytes for both the MINA read buffer and the socket receive
		// buffer.
		connector.getSessionConfig().setReadBufferSize(20*1024*1024);
		connector.getSessionConfig().setReceiveBufferSize(20*1024*1024);

		connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
	}

	/**
	 * After this call the connector is null, so connect, reconn or setHostPort would throw
	 * NullPointerException.
	 */
	public void destory() {
		connector.dispose();
        connector = null;
	}

	/**
	 * Sets the default address that reconn connects to, so this must be called before reconn.
	 */
	public void setHostPort(final String host, final int port) {
		connector.setDefaultRemoteAddress(new InetSocketAddress(host, port));
	}

	public boolean connect(final String host, final int port) {
		boolean connected = false;
		// A null host or a port of zero or below returns false without trying to connect.
		if (host != null && port > 0) {
			logger.info("connect to " + host+":"+port);
			ConnectFuture connectFuture = connector.connect(new InetSocketAddress(host, port));
			connectFuture.awaitUninterruptibly(CONNECT_TIMEOUT,TimeUnit.SECONDS);
			connected = connectFuture.isConnected();
			// If the connect fails, the previously stored session is left unchanged.
			if (connected) {
				cloadFileClientSession.setSession(connectFuture.getSession());
			}
		}
		return connected;
	}
	
	public void disconn() {
        cloadFileClientSession.closeSession();
	}

	public boolean reconn() {
		logger.info("reconn");
		ConnectFuture connectFuture = connector.connect();
		// This overload takes milliseconds, so the wait here is 30 seconds.
		connectFuture.awaitUninterruptibly(CONNECT_TIMEOUT);
		boolean result = connectFuture.isConnected();
		if (result) {
			cloadFileClientSession.setSession(connectFuture.getSession());
		}
		return result;
	}

	public CloadFileClientSession getCloadFileClientSession() {
		return this.cloadFileClientSession;
	}

}
