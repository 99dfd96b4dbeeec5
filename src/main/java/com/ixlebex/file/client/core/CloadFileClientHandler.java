/*
 * Adapts MINA session events to a CloadFileClientListener: open, close, exceptions and decoded
 * EncCloadFileRes messages are passed on. Creation, idle and sent events are only logged.
 * CloadFileClientEngine installs this handler only when it was given a listener, so the replies to
 * sendCloadFile reach the caller through here.
 */
package com.ixlebex.file.client.core;

import com.ixlebex.file.persist.EncCloadFileRes;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloadFileClientHandler extends IoHandlerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(CloadFileClientHandler.class);

    private CloadFileClientListener listener;
    
    
    /**
     * The listener is not null-checked here; the engine only builds this handler with a non-null
     * listener.
     */
    public CloadFileClientHandler(CloadFileClientListener listener) {
		this.listener=listener;
	}

	@Override
    public void messageReceived(IoSession session, Object message) throws Exception {
    	logger.debug("messageReceived {}", session.getRemoteAddress());
    	// Messages arrive already decoded by the codec filter; any other type is logged and
    	// dropped without reaching the listener.
    	if(message instanceof EncCloadFileRes){
    		EncCloadFileRes entity=(EncCloadFileRes)message;
    		listener.onReceive(session, entity);
        } else {
        	logger.info("can't recogonize");
        }
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
    	logger.debug("sessionOpened {}", session.getRemoteAddress());
        listener.onOpen(session);
    }

    @Override
    public void sessionClosed(IoSession session) {
    	logger.debug("sessionClosed {}", session.getRemoteAddress());
        listener.onClose(session);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
    	logger.debug("exceptionCaught {}", session.getRemoteAddress());
        // The exception goes to the listener, and the session is not closed here.
        listener.onError(cause);
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
    	logger.debug("sessionCreated {}", session.getRemoteAddress());
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
    	logger.debug("sessionIdle {}", session.getRemoteAddress());
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
    	logger.debug("messageSent {}", session.getRemoteAddress());
    }
    
    
}
