package com.mpush.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.client.ClientConfig;

/**
 * Stand-in for the MPush Android layer (com.mpush.android.MPush): holds the one Client of the app
 * and its config. The client (com.mpush.client.SocketClient) talks to the push channel of the
 * back-end stand-in; its listener callbacks are handed to the main thread here.
 */
public final class MPush {

    public static final MPush I = new MPush();

    public static MPush I() {
        return I;
    }

    /** The running client; null before create() and after destroy(). */
    public Client client;

    private Context ctx;
    private ClientConfig clientConfig;

    private MPush() {
    }

    public MPush checkInit(Context context) {
        if (ctx == null && context != null)
            ctx = context.getApplicationContext();
        return this;
    }

    public Context getContext() {
        return ctx;
    }

    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    /**
     * Makes the client from the config set before, with the given listener (its callbacks run on
     * the main thread). The connection opens with client.start().
     */
    public synchronized void create(ClientListener listener) {
        if (clientConfig == null)
            throw new IllegalStateException("MPush: setClientConfig before create");
        if (client != null)
            return;
        clientConfig.setClientListener(new MainThreadListener(listener));
        client = clientConfig.create();
    }

    public boolean hasStarted() {
        return client != null;
    }

    /**
     * Binds userId (with tags) on the connection; kept in the config and bound again after each
     * reconnect.
     */
    public void bindAccount(String userId, String tags) {
        if (clientConfig != null)
            clientConfig.setUserId(userId).setTags(tags);
        if (client != null)
            client.bindUser(userId, tags);
    }

    public void unbindAccount() {
        if (clientConfig != null)
            clientConfig.setUserId(null).setTags(null);
        if (client != null)
            client.unbindUser();
    }

    public synchronized void destroy() {
        if (client != null) {
            client.stop();
            client = null;
        }
    }

    /**
     * Hands each callback to the main looper, in arrival order.
     */
    private static class MainThreadListener implements ClientListener {
        private final ClientListener target;
        private final Handler handler = new Handler(Looper.getMainLooper());

        MainThreadListener(ClientListener target) {
            this.target = target;
        }

        @Override
        public void onConnected(final Client client) {
            handler.post(new Runnable() {
                public void run() {
                    target.onConnected(client);
                }
            });
        }

        @Override
        public void onDisConnected(final Client client) {
            handler.post(new Runnable() {
                public void run() {
                    target.onDisConnected(client);
                }
            });
        }

        @Override
        public void onHandshakeOk(final Client client, final int heartbeat) {
            handler.post(new Runnable() {
                public void run() {
                    target.onHandshakeOk(client, heartbeat);
                }
            });
        }

        @Override
        public void onReceivePush(final Client client, final byte[] content, final int messageId) {
            handler.post(new Runnable() {
                public void run() {
                    target.onReceivePush(client, content, messageId);
                }
            });
        }

        @Override
        public void onKickUser(final String deviceId, final String userId) {
            handler.post(new Runnable() {
                public void run() {
                    target.onKickUser(deviceId, userId);
                }
            });
        }

        @Override
        public void onBind(final boolean success, final String userId) {
            handler.post(new Runnable() {
                public void run() {
                    target.onBind(success, userId);
                }
            });
        }

        @Override
        public void onUnbind(final boolean success, final String userId) {
            handler.post(new Runnable() {
                public void run() {
                    target.onUnbind(success, userId);
                }
            });
        }
    }
}
