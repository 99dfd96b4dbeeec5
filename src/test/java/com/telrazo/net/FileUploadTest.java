package com.telrazo.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixlebex.file.persist.EncCloadFileReq;
import com.ixlebex.file.persist.EncCloadFileRes;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.net.HttpTool;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import backend.UploadCodecFactory;

/** The upload round trip: the stored bytes are the file's, and the answered key serves them. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {

    @Test
    public void aFileSentOverTheUploadPortIsStoredAndServed() throws Exception {
        Host.backend();
        byte[] sent = sample(70000);
        String key = await(new FileUpload("U331", "jpg", HttpTool.File_UP_URL, HttpTool.File_UP_PORT), sent, false);
        assertArrayEquals(sent, Host.backend().getStore().file(key).data);
        assertArrayEquals(sent, fetch(Host.backend().fileUrl(key)));
    }

    @Test
    public void aFilePostedAsMultipartIsStoredAndServed() throws Exception {
        byte[] sent = sample(5000);
        String key = await(new FileUpload("U332", "jpg", Host.backend().baseUrl() + "/upload"), sent, true);
        assertArrayEquals(sent, Host.backend().getStore().file(key).data);
        assertArrayEquals(sent, fetch(Host.backend().fileUrl(key)));
    }

    @Test
    public void anUploadAnsweredWithoutAnAddressEndsInFail() throws Exception {
        NioSocketAcceptor server = new NioSocketAcceptor();
        server.getFilterChain().addLast("protocol", new ProtocolCodecFilter(new UploadCodecFactory()));
        server.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                EncCloadFileRes res = new EncCloadFileRes();
                res.setSeq(((EncCloadFileReq) message).getSeq());
                session.write(res);
            }
        });
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        try {
            int port = server.getLocalAddress().getPort();
            String[] answer = send(new FileUpload("U333", "jpg", "127.0.0.1", port), sample(300), false);
            assertEquals("fail 文件上传失败", answer[1]);
        } finally {
            server.dispose(true);
        }
    }

    private static String await(FileUpload upload, byte[] data, boolean http) throws Exception {
        String[] answer = send(upload, data, http);
        assertNotNull(answer[1], answer[0]);
        return answer[0];
    }

    private static String[] send(FileUpload upload, byte[] data, boolean http) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "sample" + data.length + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        final String[] answer = new String[2];
        FileUpload.FileUploadListener2 listener = new FileUpload.FileUploadListener2() {
            @Override
            public void success(String url) {
                answer[0] = url;
            }

            @Override
            public void progress(int progress) {
            }

            @Override
            public void fail(String message) {
                answer[1] = "fail " + message;
            }
        };
        if (http) {
            upload.uploadhttp(context, file, false, listener);
        } else {
            upload.upload(context, file, false, listener);
        }
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return answer[0] != null || answer[1] != null;
            }
        }, 30000));
        return answer;
    }

    private static byte[] sample(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + i / 7);
        }
        return data;
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
