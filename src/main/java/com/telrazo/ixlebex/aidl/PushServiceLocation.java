package com.telrazo.ixlebex.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 推送进程接收位置的接口（AIDL 形式写成 Java）：StoreLocationPer20Service 绑定后经 Stub.asInterface 取得。
 */
public interface PushServiceLocation extends IInterface {

    abstract class Stub extends Binder implements PushServiceLocation {
        private static final String DESCRIPTOR = "com.telrazo.ixlebex.aidl.PushServiceLocation";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同一进程返回本地对象，跨进程返回代理；null 返回 null。
         */
        public static PushServiceLocation asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PushServiceLocation) {
                return (PushServiceLocation) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements PushServiceLocation {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
