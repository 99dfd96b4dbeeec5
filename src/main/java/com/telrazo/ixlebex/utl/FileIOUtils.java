package com.telrazo.ixlebex.utl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileIOUtils {
	public static final int UNIT_BUFF_SIZE = 1024;
	/**
	 * Reads the whole file into memory in 1024-byte chunks. Returns null if the file is missing or
	 * a read fails; an empty file gives an empty array.
	 */
	public static byte[] toBytes(File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = null;
		FileInputStream instream = null;
		try {
			instream = new FileInputStream(file);
			byte[] b = new byte[UNIT_BUFF_SIZE];
			int len = 0;
			while ((len = instream.read(b, 0, UNIT_BUFF_SIZE)) != -1) {
				baos.write(b, 0, len);
				baos.flush();
			}
			data = baos.toByteArray();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (instream != null)
				try {
					instream.close();
				} catch (IOException e) {
				}
			if (baos != null)
				try {
					baos.close();
				} catch (IOException e) {
				}
		}
		return data;

	}
}
