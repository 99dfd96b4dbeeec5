/*
 * Holds the header fields common to every message, with len as the size counter: capacity() resets
 * len to the fixed header bytes, and subclasses call it first and then add their own. seq is a
 * fixed-size array that initSeq allocates and setSeq fills by copying, so its length stays the
 * same whatever is passed in.
 */
package com.ixlebex.file.persist;

import java.io.Serializable;

public class Entity implements Serializable {

	private static final long serialVersionUID = -8811325765018674831L;

    private short tag;
    private byte seg;
    private byte ver;
    private int len;//capacity()
    private int ret;//resultCode
    private byte[] seq;
    private short from;
    private short FromType;
	
    public Entity capacity() {
    	
    	// This totals 16 bytes; seq is left out because its length is set by subclasses through
    	// initSeq.
    	len = 2/*short tag*/ + 1/*byte seg*/ + 1/*byte ver*/ + 4/*int len*/ + 4/*int ret*/ + 2/*short from*/ + 2/*short fromType*/;
    	
    	return this;
    }
    
	public short getFrom() {
		return from;
	}
	
	public void setFrom(short from) {
		this.from = from;
	}
	
	public short getFromType() {
		return FromType;
	}
	
	public void setFromType(short fromType) {
		FromType = fromType;
	}
	
	public byte getSeg() {
		return seg;
	}
	
	public void setSeg(byte seg) {
		this.seg = seg;
	}
	
	public byte getVer() {
		return ver;
	}
	
	public void setVer(byte ver) {
		this.ver = ver;
	}
	
	public short getTag() {
		return tag;
	}
	
	public void setTag(short tag) {
		this.tag = tag;
	}
	
	public int getLen() {
		return len;
	}
	
	public void setLen(int len) {
		this.len = len;
	}
	
	public int getRet() {
		return ret;
	}
	
	public void setRet(int ret) {
		this.ret = ret;
	}
	
	public byte[] getSeq() {
		return seq;
	}
	
	public void setSeq(byte[] seq) {
		// Copies into the array from initSeq instead of keeping the caller's array, so initSeq has
		// to run first.
		arraycopy(seq, this.seq);
	}

	protected void initSeq(int seqlen) {
		seq = new byte[seqlen];
	}
	
	/**
	 * Copies the smaller of the two lengths from index 0: a 40-byte src into a 32-byte dst copies
	 * 32 bytes, and a 20-byte src leaves dst's last 12 bytes as they were.
	 */
	public void arraycopy(byte[] src, byte[] dst) {
		int srclen = src.length;
		int dstlen = dst.length;
		if (srclen > dstlen) {
			srclen = dstlen;
		}
        System.arraycopy(src, 0, dst, 0, srclen);
	}
	
}
