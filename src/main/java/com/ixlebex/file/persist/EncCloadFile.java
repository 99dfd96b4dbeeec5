/*
 * Sets up the header shared by the file request and response: seg 121, ver 1, ret 1 and a 32-byte
 * seq filled from a random UUID. It also adds those seq bytes to the header size that Entity
 * counts.
 */
package com.ixlebex.file.persist;

import com.ixlebex.file.CloadFileConfig;
import com.ixlebex.file.IERRCode;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class EncCloadFile extends Entity implements IERRCode, CloadFileConfig {
	
	private static final long serialVersionUID = 149999681971743143L;
	
	@Override
	public EncCloadFile capacity() {
		super.capacity();
		// The 16 bytes counted by Entity plus the 32 seq bytes give a 48-byte header.
		int len = getLen() + 32;
		setLen(len);
		return this;
	}

	public EncCloadFile() {
		this((short)8448);
	}
	
	public EncCloadFile(short tag) {
		super();
		setSeg((byte)121);
		setVer((byte)1);
		setTag(tag);
		setRet(1);
		setFrom((short)2);
		setFrom((short)0);
		// initSeq has to run before renderSeq, because setSeq copies into the array that initSeq
		// allocates.
		initSeq(32);
		renderSeq();
	}

	public void renderSeq() {
		try {
			// A UUID string without its four hyphens is 32 ASCII hex characters, so it fills seq
			// exactly.
			byte[] uuid = UUID.randomUUID().toString().replaceAll("\\-", "").getBytes("UTF-8");
			setSeq(uuid);
		} catch (UnsupportedEncodingException uee) {
		}
	}
	
}
