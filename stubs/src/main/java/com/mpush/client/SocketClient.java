package com.mpush.client;

import android.util.Base64;
import android.util.Log;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.api.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Stand-in for the MPush client (com.mpush.client): a plain TCP connection to the push channel of
 * the back-end stand-in (stubs/server backend.PushChannel), host and port taken from the config's
 * allotServer "http://host:port". No allot step, no RSA, no HTTP proxy.
 *
 * Wire format (both ways): UTF-8 text, one frame per line ending in "\n"; a frame is a command
 * word, then its fields, each preceded by one TAB. Field values never hold a TAB or a line break
 * (device ids, user ids "appCode$userCode$deviceCode" and tags don't); an empty value is an empty
 * field. Push contents travel Base64 (standard alphabet, padded, no line breaks).
 *
 * client -> server
 *   HANDSHAKE \t deviceId \t clientVersion     first frame after connecting
 *   BIND      \t userId \t tags               bind the connection to a user (after HANDSHAKE_OK)
 *   UNBIND    \t userId
 *   HEARTBEAT                                  server answers HEARTBEAT
 *   ACK       \t messageId                     after each PUSH
 * server -> client
 *   HANDSHAKE_OK \t heartbeatMs
 *   BIND_OK \t userId      | BIND_FAIL \t userId
 *   UNBIND_OK \t userId    | UNBIND_FAIL \t userId
 *   PUSH \t messageId(int) \t base64(content)  content: the push JSON (MsgPush fields)
 *   KICK \t deviceId \t userId                 the user was bound on another device
 *   HEARTBEAT
 * Unknown frames are ignored. When the connection drops the client connects again after 1 s,
 * doubling up to 30 s, until stop().
 */
public class SocketClient implements Client {

    private static final String TAG = "MPushClient";

    private final ClientConfig config;
    private final ClientListener listener;

    private volatile Thread worker;
    private volatile boolean stopped;
    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile boolean handshaked;

    /** User to bind after the handshake; null when none. */
    private volatile String bindUserId;
    private volatile String bindTags;
    /** User bound on the open connection. */
    private volatile String boundUserId;

    public SocketClient(ClientConfig config) {
        this.config = config;
        this.listener = config.getClientListener();
        this.bindUserId = config.getUserId();
        this.bindTags = config.getTags();
    }

    @Override
    public synchronized void start() {
        if (worker != null && worker.isAlive())
            return;
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "mpush-client");
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public synchronized void stop() {
        stopped = true;
        closeSocket();
        if (worker != null)
            worker.interrupt();
        worker = null;
    }

    @Override
    public boolean isRunning() {
        return worker != null && worker.isAlive();
    }

    @Override
    public void healthCheck() {
        if (!isRunning()) {
            start();
        } else if (handshaked) {
            send("HEARTBEAT");
        }
    }

    @Override
    public void bindUser(String userId, String tags) {
        bindUserId = userId;
        bindTags = tags;
        if (handshaked)
            send("BIND", userId, tags == null ? "" : tags);
    }

    @Override
    public void unbindUser() {
        String userId = boundUserId != null ? boundUserId : bindUserId;
        bindUserId = null;
        bindTags = null;
        if (handshaked && userId != null)
            send("UNBIND", userId);
    }

    private void loop() {
        long delay = 1000;
        while (!stopped) {
            boolean connected = false;
            Socket s = new Socket();
            try {
                URI uri = URI.create(config.getAllotServer());
                int port = uri.getPort() > 0 ? uri.getPort() : 80;
                s.connect(new InetSocketAddress(uri.getHost(), port), 5000);
                socket = s;
                out = s.getOutputStream();
                connected = true;
                delay = 1000;
                if (listener != null)
                    listener.onConnected(this);
                send("HANDSHAKE", nn(config.getDeviceId()), nn(config.getClientVersion()));
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), Constants.UTF_8));
                String line;
                while (!stopped && (line = in.readLine()) != null) {
                    onFrame(line.split("\t", -1));
                }
            } catch (Exception e) {
                Log.i(TAG, "connection: " + e);
            } finally {
                handshaked = false;
                boundUserId = null;
                closeSocket();
                if (connected && listener != null)
                    listener.onDisConnected(this);
            }
            if (stopped)
                break;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                break;
            }
            delay = Math.min(delay * 2, 30000);
        }
    }

    private void onFrame(String[] f) {
        String cmd = f[0];
        if ("HANDSHAKE_OK".equals(cmd)) {
            handshaked = true;
            int heartbeat = f.length > 1 ? parseInt(f[1]) : 0;
            if (listener != null)
                listener.onHandshakeOk(this, heartbeat);
            String userId = bindUserId;
            if (userId != null)
                send("BIND", userId, nn(bindTags));
        } else if ("BIND_OK".equals(cmd) || "BIND_FAIL".equals(cmd)) {
            boolean ok = "BIND_OK".equals(cmd);
            String userId = f.length > 1 ? f[1] : null;
            if (ok)
                boundUserId = userId;
            if (listener != null)
                listener.onBind(ok, userId);
        } else if ("UNBIND_OK".equals(cmd) || "UNBIND_FAIL".equals(cmd)) {
            boolean ok = "UNBIND_OK".equals(cmd);
            String userId = f.length > 1 ? f[1] : null;
            if (ok)
                boundUserId = null;
            if (listener != null)
                listener.onUnbind(ok, userId);
        } else if ("PUSH".equals(cmd) && f.length > 2) {
            int id = parseInt(f[1]);
            byte[] content = Base64.decode(f[2], Base64.NO_WRAP);
            send("ACK", f[1]);
            if (listener != null)
                listener.onReceivePush(this, content, id);
        } else if ("KICK".equals(cmd)) {
            boundUserId = null;
            if (listener != null)
                listener.onKickUser(f.length > 1 ? f[1] : null, f.length > 2 ? f[2] : null);
        }
    }

    private synchronized void send(String... fields) {
        OutputStream o = out;
        if (o == null)
            return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0)
                sb.append('\t');
            sb.append(fields[i]);
        }
        sb.append('\n');
        try {
            o.write(sb.toString().getBytes(Constants.UTF_8));
            o.flush();
        } catch (IOException e) {
            Log.i(TAG, "send: " + e);
            closeSocket();
        }
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "SocketClient{" + config.getAllotServer() + ", device=" + config.getDeviceId()
                + ", user=" + boundUserId + ", handshaked=" + handshaked + "}";
    }
}
