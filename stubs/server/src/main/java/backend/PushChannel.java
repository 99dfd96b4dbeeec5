package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the push channel of the back end (the MPush server the app's PusherService talks
 * to): a TCP server on 127.0.0.1 (port 18082 by default) speaking the line protocol described in
 * stubs/src/main/java/com/mpush/client/SocketClient.java:
 *
 *   client -> server: HANDSHAKE\tdeviceId\tclientVersion | BIND\tuserId\ttags | UNBIND\tuserId
 *                     | HEARTBEAT | ACK\tmessageId
 *   server -> client: HANDSHAKE_OK\theartbeatMs | BIND_OK\tuserId | BIND_FAIL\tuserId
 *                     | UNBIND_OK\tuserId | UNBIND_FAIL\tuserId | PUSH\tmessageId\tbase64(json)
 *                     | KICK\tdeviceId\tuserId | HEARTBEAT
 *
 * A user id is "appCode$userCode$deviceCode". Binding a user id drops (KICK) every other
 * connection bound to the same appCode$userCode from another device. A push to a user code with
 * no bound connection is kept and sent when that user binds, or handed to the message poll
 * (takeOffline). Use: new PushChannel(18082).start() ... stop().
 */
public class PushChannel {

    /** Heartbeat interval told to clients in HANDSHAKE_OK, in ms. */
    public static final int HEARTBEAT_MS = 60000;

    private final int port;
    private ServerSocket server;
    private Thread acceptor;
    private volatile boolean running;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** Pushes not yet delivered, by user code, in order. */
    private final Map<String, List<String>> offline = new LinkedHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public PushChannel(int port) {
        this.port = port;
    }

    public synchronized void start() throws IOException {
        if (running)
            return;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        running = true;
        acceptor = new Thread(this::acceptLoop, "push-channel-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() {
        running = false;
        try {
            if (server != null)
                server.close();
        } catch (IOException e) {
            // closed already
        }
        for (Conn c : conns)
            c.close();
        conns.clear();
        server = null;
    }

    /** The bound port (useful when constructed with 0). */
    public int getPort() {
        return server != null ? server.getLocalPort() : port;
    }

    /**
     * The push JSON the app reads (MsgPush.fromJson): a new mid and create_time (now, ms).
     */
    public static String message(String fromAppCode, String toAppCode, String fromCode, String toCode, int type,
            String data, String extra, String title, String subTitle) {
        StringBuilder sb = new StringBuilder("{");
        field(sb, "mid", UUID.randomUUID().toString().replace("-", "")).append(',');
        field(sb, "from_app_code", fromAppCode).append(',');
        field(sb, "to_app_code", toAppCode).append(',');
        field(sb, "from_code", fromCode).append(',');
        field(sb, "to_code", toCode).append(',');
        sb.append("\"type\":").append(type).append(',');
        sb.append("\"create_time\":").append(System.currentTimeMillis()).append(',');
        field(sb, "data", data).append(',');
        field(sb, "extra", extra).append(',');
        field(sb, "title", title).append(',');
        field(sb, "sub_title_android", subTitle);
        return sb.append('}').toString();
    }

    /**
     * Sends json to every connection bound to userCode (the middle part of its user id). Returns
     * how many got it; with none, json is kept for the user's next bind or takeOffline.
     */
    public int pushToUser(String userCode, String json) {
        int n = 0;
        for (Conn c : conns) {
            if (c.userId != null && userCode.equals(userCodeOf(c.userId))) {
                if (c.push(json))
                    n++;
            }
        }
        if (n == 0) {
            synchronized (offline) {
                offline.computeIfAbsent(userCode, k -> new ArrayList<>()).add(json);
            }
        }
        return n;
    }

    /** Removes and returns the pushes kept for userCode (oldest first). */
    public List<String> takeOffline(String userCode) {
        synchronized (offline) {
            List<String> l = offline.remove(userCode);
            return l == null ? new ArrayList<>() : l;
        }
    }

    public boolean isOnline(String userCode) {
        for (Conn c : conns)
            if (c.userId != null && userCode.equals(userCodeOf(c.userId)))
                return true;
        return false;
    }

    /** User ids bound on open connections. */
    public List<String> boundUserIds() {
        List<String> l = new ArrayList<>();
        for (Conn c : conns)
            if (c.userId != null)
                l.add(c.userId);
        return l;
    }

    /** Sends KICK to every connection bound to userCode and unbinds them; returns how many. */
    public int kick(String userCode) {
        int n = 0;
        for (Conn c : conns) {
            String uid = c.userId;
            if (uid != null && userCode.equals(userCodeOf(uid))) {
                c.userId = null;
                c.send("KICK", c.deviceId, uid);
                n++;
            }
        }
        return n;
    }

    /** "appCode$userCode$deviceCode" -> userCode; the whole id when it has no '$'. */
    static String userCodeOf(String userId) {
        String[] p = userId.split("\\$", -1);
        return p.length >= 3 ? p[1] : userId;
    }

    /** "appCode$userCode$deviceCode" -> "appCode$userCode". */
    static String accountOf(String userId) {
        int i = userId.lastIndexOf('$');
        return i > 0 ? userId.substring(0, i) : userId;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(c::serve, "push-channel-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running)
                    return;
            }
        }
    }

    private void onBind(Conn c, String userId) {
        String account = accountOf(userId);
        for (Conn o : conns) {
            String uid = o.userId;
            if (o != c && uid != null && accountOf(uid).equals(account)
                    && (o.deviceId == null || !o.deviceId.equals(c.deviceId))) {
                o.userId = null;
                o.send("KICK", o.deviceId, uid);
            }
        }
        c.userId = userId;
        c.send("BIND_OK", userId);
        for (String json : takeOffline(userCodeOf(userId)))
            c.push(json);
    }

    private class Conn {
        final Socket socket;
        OutputStream out;
        volatile String deviceId;
        volatile String userId;
        volatile boolean handshaked;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                out = socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    String[] f = line.split("\t", -1);
                    switch (f[0]) {
                        case "HANDSHAKE":
                            deviceId = f.length > 1 ? f[1] : "";
                            handshaked = true;
                            send("HANDSHAKE_OK", String.valueOf(HEARTBEAT_MS));
                            break;
                        case "BIND":
                            if (handshaked && f.length > 1 && !f[1].isEmpty())
                                onBind(this, f[1]);
                            else
                                send("BIND_FAIL", f.length > 1 ? f[1] : "");
                            break;
                        case "UNBIND":
                            if (f.length > 1 && f[1].equals(userId)) {
                                userId = null;
                                send("UNBIND_OK", f[1]);
                            } else {
                                send("UNBIND_FAIL", f.length > 1 ? f[1] : "");
                            }
                            break;
                        case "HEARTBEAT":
                            send("HEARTBEAT");
                            break;
                        default:
                            // ACK and unknown frames: nothing to answer
                            break;
                    }
                }
            } catch (IOException e) {
                // connection dropped
            } finally {
                close();
                conns.remove(this);
            }
        }

        boolean push(String json) {
            String b64 = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
            return send("PUSH", String.valueOf(nextId.getAndIncrement()), b64);
        }

        synchronized boolean send(String... fields) {
            if (out == null)
                return false;
            try {
                out.write((String.join("\t", fields) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private static StringBuilder field(StringBuilder sb, String name, String value) {
        sb.append('"').append(name).append("\":");
        if (value == null)
            return sb.append("\"\"");
        sb.append('"');
        for (char ch : value.toCharArray()) {
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20)
                        sb.append(String.format("\\u%04x", (int) ch));
                    else
                        sb.append(ch);
            }
        }
        return sb.append('"');
    }

    /** Runs the channel alone: java backend.PushChannel [port]. */
    public static void main(String[] args) throws Exception {
        PushChannel ch = new PushChannel(args.length > 0 ? Integer.parseInt(args[0]) : 18082);
        ch.start();
        System.out.println("push channel on 127.0.0.1:" + ch.getPort());
        Thread.currentThread().join();
    }
}
