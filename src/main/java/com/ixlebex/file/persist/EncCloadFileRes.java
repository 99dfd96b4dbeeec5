/*
 * Holds a response made of a URL string and a parameter string under tag 4098. Its frame size is
 * the 48-byte header plus, for each string, its bytes and a 4-byte length prefix.
 */
package com.ixlebex.file.persist;

import com.ixlebex.common.util.MyStringUtils;

public class EncCloadFileRes extends EncCloadFile {
	
	private static final long serialVersionUID = -5442494294556773950L;
	
	private String fileURL;
	private String filePara;

	@Override
	public EncCloadFileRes capacity() {
		super.capacity();
        int len = getLen();

        // The order here does not change the size, but the encoder writes filePara before fileURL.
        len += MyStringUtils.safeGetByteLength(fileURL) + 4;
        len += MyStringUtils.safeGetByteLength(filePara) + 4;
        
        setLen(len);
		
		return this;
	}
	
	public EncCloadFileRes() {
		super((short)4098);
	}

	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	public String getFilePara() {
		return filePara;
	}

	public void setFilePara(String filePara) {
		this.filePara = filePara;
	}
	
}
