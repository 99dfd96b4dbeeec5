/*
 * Carries a file's bytes together with a path, name, user code, type byte and zip flag under tag
 * 4098, and sizes its encoded frame for CloadFileReqEncoder. capacity() adds the body bytes to the
 * 48-byte header counted by its parents, so it has to count every field the encoder writes.
 */
package com.ixlebex.file.persist;

import com.ixlebex.common.util.MyStringUtils;

public class EncCloadFileReq extends EncCloadFile {
	
	private static final long serialVersionUID = 3323799862261511527L;
	
	private byte[] fileData;//文件内容
	private String filePath;//期望的相对文件路径
	private String fileName;//文件名称
	private String userCode;//用户/部门/公司等的代码
	private boolean fileZip;//是否压缩，zip
	private byte fileType;//文件类型
	
	@Override
	public EncCloadFileReq capacity() {
		super.capacity();
        int len = getLen();

        // Each variable-length field costs its byte length plus a 4-byte length prefix. Example:
        // 10 file bytes, and path, name and user code of 2, 5 and 2 bytes, give 48 + 14 + 1 + 6 +
        // 9 + 6 + 1 = 85.
        len += (fileData != null ? fileData.length : 0) + 4;
        len += 1;//byte fileType
        len += MyStringUtils.safeGetByteLength(filePath) + 4;
        len += MyStringUtils.safeGetByteLength(fileName) + 4;
        len += MyStringUtils.safeGetByteLength(userCode) + 4;
        len += 1;//boolean fileZip
        
        setLen(len);
		
		return this;
	}
	
	public EncCloadFileReq() {
		// Tag 4098 replaces the default from the no-argument constructor, and it is the only tag
		// the decoders accept.
		super((short)4098);
	}
	
	public byte[] getFileData() {
		return fileData;
	}
	
	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getUserCode() {
		return userCode;
	}
	
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public boolean isFileZip() {
		return fileZip;
	}

	public void setFileZip(boolean fileZip) {
		this.fileZip = fileZip;
	}

	public byte getFileType() {
		return fileType;
	}

	public void setFileType(byte fileType) {
		this.fileType = fileType;
	}
	
}
