/*
 * Callbacks for the listener-driven client: session open and close, errors, and each decoded
 * EncCloadFileRes together with its session.
 */
package com.ixlebex.file.client.core;

import com.ixlebex.file.persist.EncCloadFileRes;

import org.apache.mina.core.session.IoSession;

public interface CloadFileClientListener {

	public void onOpen(IoSession session);

	public void onClose(IoSession session);
	
	public void onError(Throwable cause);

	public void onReceive(IoSession session, EncCloadFileRes res);

}
