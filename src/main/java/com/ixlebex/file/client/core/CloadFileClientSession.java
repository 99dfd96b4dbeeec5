/*
 * Wraps the single IoSession that CloadFileClientEngine sets after a connect. It has two send
 * paths. sendCloadFileUserRead works in read-operation mode: it writes the request, can start a
 * thread that reports progress, waits up to 120 s for the write and then up to 60 s for a reply
 * that must be an EncCloadFileRes. sendCloadFile is for handler mode and only waits for the write.
 */
package com.ixlebex.file.client.core;

import android.util.Log;

import com.ixlebex.file.CloadFileConfig;
import com.ixlebex.file.persist.EncCloadFileReq;
import com.ixlebex.file.persist.EncCloadFileRes;
import com.telrazo.net.FileUpload;

import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;

public class CloadFileClientSession implements CloadFileConfig {

	private IoSession session;

	public CloadFileClientSession(IoSession session) {
		this.session = session;
	}

	public CloadFileClientSession() {
	}

	public boolean isConnected() {
		return session != null && session.isConnected();
	}

	/**
	 * close(true) closes at once without flushing pending writes; clearing the field makes
	 * isConnected return false afterwards.
	 */
	public void closeSession() {
		if (session != null) {
			session.close(true);
			session = null;
		}
	}

	public IoSession getSession() {
		return this.session;
	}

	public void setSession(IoSession session) {
		this.session = session;
	}
	
	public EncCloadFileRes sendCloadFileUserRead(final EncCloadFileReq entity, final FileUpload.FileUploadListener2 listener) throws ConnectException,
			SocketTimeoutException, ProtocolException {
		if (!isConnected()) {
			throw new ConnectException("通道未连接，尝试重连失败！");
		}
		final IoSession ioSession = session;
		// The byte counter grows over the whole life of the session, so progress is measured from
		// this baseline; on a reused session only this request's bytes are counted.
		final long baseWritten = ioSession.getWrittenBytes();
		WriteFuture writeFuture = ioSession.write(entity);
		if(listener!=null){
			// A request with a length of zero or less starts no progress thread.
			final int size = entity.getLen();
			if (size > 0) {
				// reports write progress once a second until everything is written
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (ioSession != null && ioSession.isConnected()) {
							long writtenlen=ioSession.getWrittenBytes() - baseWritten;
							// For example, with size = 1000 and 500 bytes written the value is 50.
							// Values are capped at 99, and the final report after the reply is
							// also 99, so this code never reports 100.
							int value=(int) (100 * writtenlen / size);
							if(value>=99){
								value=99;
							}
							listener.progress(value);
							Log.i("Progrees",  value + "%");
							// The thread stops once the bytes written reach the request length or
							// the session disconnects; until then it reports once a second.
							if (writtenlen < size) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {

								}
							} else {
								break;
							}
						}
					}
				});
				thread.start();
			}
		}
		if (!writeFuture.awaitUninterruptibly(WRITE_TIME_OUT_SECOND,TimeUnit.SECONDS)) {
			throw new SocketTimeoutException("阻塞式上传文件写入超时！");
		} else {
			// session.read() only works when the engine turned on setUseReadOperation, which means
			// it was built without a listener.
			ReadFuture readFuture = session.read();
			if (!readFuture.awaitUninterruptibly(READ_TIME_OUT_SECOND,TimeUnit.SECONDS)) {
				throw new SocketTimeoutException("阻塞式上传文件读取超时！");
			} else {
				Object message = readFuture.getMessage();
				if (message instanceof EncCloadFileRes){
					EncCloadFileRes  encCloadFileRes=(EncCloadFileRes) message;
					if(listener!=null){
						listener.progress(99);
					}
					return encCloadFileRes;
				}else{
					throw new ProtocolException("文件上传，返回结果异常，无法解析");
				}
			}
		}
	}

	/**
	 * Returns once the write completes; any reply arrives later through CloadFileClientHandler and
	 * the listener.
	 */
	public void sendCloadFile(EncCloadFileReq entity) throws ConnectException, SocketTimeoutException, ProtocolException {        
		if (!isConnected()) {
			throw new ConnectException("通道未连接，尝试重连失败！");
        }
        if (session.isReadSuspended()) {
            throw new IllegalStateException("useReadOperation is enabled.");
        } else {
			WriteFuture writeFuture = session.write(entity);
			if (!writeFuture.awaitUninterruptibly(WRITE_TIME_OUT_SECOND,TimeUnit.SECONDS)) {
				throw new SocketTimeoutException("阻塞式上传文件写入超时！");
            }
        }
	}
}
