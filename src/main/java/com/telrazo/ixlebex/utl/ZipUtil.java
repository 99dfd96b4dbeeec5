package com.telrazo.ixlebex.utl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件
 */
public class ZipUtil {

    private static final int BUFF_SIZE = 1024 * 1024;

    /**
     * 把文件压缩进 zipFile (已有的会被覆盖), 每个文件一个条目, 条目名为文件名
     */
    public static void zipFiles(List<File> resFileList, File zipFile) throws IOException {
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buffer = new byte[BUFF_SIZE];
            for (File resFile : resFileList) {
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(resFile), BUFF_SIZE);
                try {
                    zipout.putNextEntry(new ZipEntry(resFile.getName()));
                    int realLength;
                    while ((realLength = in.read(buffer)) != -1) {
                        zipout.write(buffer, 0, realLength);
                    }
                    zipout.closeEntry();
                } finally {
                    in.close();
                }
            }
        } finally {
            zipout.close();
        }
    }
}
