package com.telrazo.dd.util;

import android.content.Context;

import com.telrazo.ixlebex.base.MyApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象的磁盘缓存: 每个 key 一个文件, 在应用缓存目录的 ACache 子目录下.
 * 文件内容: 到期时间 (毫秒, long; -1 为不过期) + 对象的 Java 序列化. 过期的在读取时删除.
 */
public class ACache {

    /** 不过期 */
    private static final long NEVER = -1;

    private static final Map<String, ACache> instances = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * 用 MyApp 的缓存目录
     */
    public static ACache get() {
        return get(MyApp.getApplication());
    }

    public static ACache get(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
        synchronized (instances) {
            ACache cache = instances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                instances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * 保存, 不过期
     */
    public void put(String key, Serializable value) {
        write(key, value, NEVER);
    }

    /**
     * 保存, saveTime 秒后过期
     */
    public void put(String key, Serializable value, int saveTime) {
        write(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    /**
     * 读取, 没有、已过期或读不出时为 null
     */
    public synchronized Object getAsObject(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            long deadline = new DataInputStream(fis).readLong();
            if (deadline != NEVER && deadline < System.currentTimeMillis()) {
                fis.close();
                file.delete();
                return null;
            }
            in = new ObjectInputStream(fis);
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除
     */
    public synchronized boolean remove(String key) {
        return getFile(key).delete();
    }

    private synchronized void write(String key, Serializable value, long deadline) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file = getFile(key);
        ObjectOutputStream out = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            DataOutputStream dos = new DataOutputStream(fos);
            dos.writeLong(deadline);
            dos.flush();
            out = new ObjectOutputStream(fos);
            out.writeObject(value);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File getFile(String key) {
        return new File(cacheDir, Integer.toHexString(key.hashCode()));
    }
}
