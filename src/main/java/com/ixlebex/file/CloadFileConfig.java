/*
 * Shared constants for the file-upload protocol: the server port, protocol sequence length,
 * version and segment bytes, message tag values, read and write timeouts, and a UTF-8 encoder and
 * decoder. CloadFileClientSession implements this interface so that it can use the timeouts
 * without a prefix.
 */
package com.ixlebex.file;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public interface CloadFileConfig {
	public final static int CLOAD_FILE_PORT = 7003;

	public final static int PROTOCOL_SEQ_LEN = 32;

	public final static byte PROTOCOL_VER_01 = 0x01;

	public final static byte PROTOCOL_SEG = 0x79;// 121

	public final static byte ENT_BROKEN_STRING = 0x0A; // *换行符

	public final static short PROTOCOL_TAG_KERNEL = 0x1000;// 内核交易
	public final static short PROTOCOL_TAG_ENTITY = 0x1001; // 一般实体

	public final static short PROTOCOL_TAG_FILE = 0x2100; // 文件上传

	public final static short PROTOCOL_TAG_FILE_REQ = 0x1002; // 实体请求
	public final static short PROTOCOL_TAG_FILE_RES = 0x1002; // 实体返回

	public final static short PROTOCOL_TAG_IMSG = 0x2300; // IMSG
	public final static short PROTOCOL_TAG_PUSH = 0x2200; // 推送

	public final static short PROTOCOL_TAG_SYSTEM = 0x2000;
	public final static short PROTOCOL_TAG_APPONE = 0x3000;
	public final static short PROTOCOL_TAG_APPTWO = 0x4000;

	public final static short PROTOCOL_TAG_OFFSET_LEN = 12;// 12个字节

	/**
	 * Both timeouts are in seconds and are passed with TimeUnit.SECONDS: the write wait allows 120
	 * s, and the read wait that follows a write allows 60 s.
	 */
	public static final long WRITE_TIME_OUT_SECOND = 120;
	public static final long READ_TIME_OUT_SECOND = 60;

	/**
	 * One encoder and one decoder are shared by every user; a CharsetEncoder or CharsetDecoder
	 * keeps state between calls, so two threads must not use the same instance at once.
	 */
	public static final CharsetEncoder ce = Charset.forName("UTF-8").newEncoder();
	public static final CharsetDecoder cd = Charset.forName("UTF-8").newDecoder();
}
