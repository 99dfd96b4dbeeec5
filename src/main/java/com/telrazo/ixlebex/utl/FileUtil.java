package com.telrazo.ixlebex.utl;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 清理缓存目录: 删除 path 下最后修改时间距今超过 time 毫秒的文件 (含子目录中的), 删空的子目录;
     * path 本身保留.
     */
    public static void deleteFolder(String path, long time) {
        File folder = new File(path);
        if (!folder.exists() || !folder.isDirectory()) {
            return;
        }
        long deadline = System.currentTimeMillis() - time;
        deleteOld(folder, deadline);
    }

    private static void deleteOld(File folder, long deadline) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteOld(file, deadline);
                String[] rest = file.list();
                if (rest == null || rest.length == 0) {
                    file.delete();
                }
            } else if (file.lastModified() < deadline) {
                file.delete();
            }
        }
    }
}
