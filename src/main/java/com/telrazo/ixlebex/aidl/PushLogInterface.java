/*
 * Defines a Binder IPC contract with two one-way-looking calls, sendPushLog and sendMessage, each
 * of which still waits for a reply that carries only an exception status. A caller turns an
 * IBinder into this interface with Stub.asInterface: it gets the object itself when the binder
 * lives in the same process, or a Proxy that writes the arguments into a Parcel and calls
 * transact. On the receiving side, Stub.onTransact reads the arguments back in the same order and
 * calls the implementation's method. Proxy and Stub must agree on the argument order and on the
 * transaction codes.
 */
package com.telrazo.ixlebex.aidl;

public interface PushLogInterface extends android.os.IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements
			com.telrazo.ixlebex.aidl.PushLogInterface {
		/**
		 * Proxy writes this token at the head of every call, and enforceInterface checks it on
		 * arrival, so both ends must use the identical string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.telrazo.ixlebex.aidl.PushLogInterface";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is
			// how asInterface avoids a proxy for in-process callers.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.telrazo.ixlebex.aidl.PushLogInterface interface, generating a
		 * proxy if needed.
		 */
		public static com.telrazo.ixlebex.aidl.PushLogInterface asInterface(
				android.os.IBinder obj) {
			// A null binder yields null rather than a Proxy around nothing.
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			// This is the same-process case: the local object is returned and calls run directly,
			// with no parceling.
			if (((iin != null) && (iin instanceof com.telrazo.ixlebex.aidl.PushLogInterface))) {
				return ((com.telrazo.ixlebex.aidl.PushLogInterface) iin);
			}
			return new com.telrazo.ixlebex.aidl.PushLogInterface.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// This answers the framework's descriptor query without touching the implementation.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_sendPushLog: {
				// The check rejects parcels whose interface token differs from DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.sendPushLog(_arg0);
				reply.writeNoException();
				return true;
			}
			// Fields are read in exactly the order Proxy.sendMessage writes them (six strings,
			// int, int, two strings, long, two strings, byte); reordering either side silently
			// mis-assigns values.
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				java.lang.String _arg4;
				_arg4 = data.readString();
				java.lang.String _arg5;
				_arg5 = data.readString();
				boolean _arg6;
				// The boolean travels as an int, and any nonzero value reads as true, matching the
				// 1 or 0 the proxy writes.
				_arg6 = (0 != data.readInt());
				int _arg7;
				_arg7 = data.readInt();
				java.lang.String _arg8;
				_arg8 = data.readString();
				java.lang.String _arg9;
				_arg9 = data.readString();
				long _arg10;
				_arg10 = data.readLong();
				java.lang.String _arg11;
				_arg11 = data.readString();
				java.lang.String _arg12;
				_arg12 = data.readString();
				byte _arg13;
				_arg13 = data.readByte();
				this.sendMessage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5,
						_arg6, _arg7, _arg8, _arg9, _arg10, _arg11, _arg12,
						_arg13);
				reply.writeNoException();
				return true;
			}
			}
			// Unrecognised codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.telrazo.ixlebex.aidl.PushLogInterface {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void sendPushLog(java.lang.String log)
					throws android.os.RemoteException {
				// Parcels come from a pool and are recycled in finally, so they are returned even
				// when transact or readException throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(log);
					mRemote.transact(Stub.TRANSACTION_sendPushLog, _data,
							_reply, 0);
					// This rethrows on the caller's side any exception the remote onTransact
					// recorded in the reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendMessage(java.lang.String sequence,
					java.lang.String deviceCode, java.lang.String fromAppCode,
					java.lang.String toAppCode, java.lang.String fromPCode,
					java.lang.String toPCode, boolean isMulti, int type,
					java.lang.String data, java.lang.String extra, long date,
					java.lang.String title, java.lang.String content,
					byte offlinedeliver) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(sequence);
					_data.writeString(deviceCode);
					_data.writeString(fromAppCode);
					_data.writeString(toAppCode);
					_data.writeString(fromPCode);
					_data.writeString(toPCode);
					_data.writeInt(((isMulti) ? (1) : (0)));
					_data.writeInt(type);
					_data.writeString(data);
					_data.writeString(extra);
					_data.writeLong(date);
					_data.writeString(title);
					_data.writeString(content);
					_data.writeByte(offlinedeliver);
					mRemote.transact(Stub.TRANSACTION_sendMessage, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * The wire codes are offsets from FIRST_CALL_TRANSACTION: sendPushLog is +0 and
		 * sendMessage is +1, and Stub and Proxy both use these constants.
		 */
		static final int TRANSACTION_sendPushLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public void sendPushLog(java.lang.String log)
			throws android.os.RemoteException;

	public void sendMessage(java.lang.String sequence,
			java.lang.String deviceCode, java.lang.String fromAppCode,
			java.lang.String toAppCode, java.lang.String fromPCode,
			java.lang.String toPCode, boolean isMulti, int type,
			java.lang.String data, java.lang.String extra, long date,
			java.lang.String title, java.lang.String content,
			byte offlinedeliver) throws android.os.RemoteException;
}
