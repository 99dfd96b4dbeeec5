package com.telrazo.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.net.HttpTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

    private static String await(FileUpload upload, byte[] data, boolean http) throws Exception {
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
        assertNotNull(answer[1], answer[0]);
        return answer[0];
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
