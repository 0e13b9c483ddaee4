package com.ibm.oti.crypto;

import com.ibm.bluez.crypto.CL3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class MD5OutputStream extends OutputStream {
	private ByteArrayOutputStream byteStream = null;
	
	/* An MD5OutputStream is used for doing MD5 digesting */
	public MD5OutputStream() {
		byteStream = new ByteArrayOutputStream();
	}

	//construct this from an array of bytes, used internally by copyOf()
	public MD5OutputStream(byte[] bytes) {
		byteStream = new ByteArrayOutputStream(bytes.length);
		try {
			byteStream.write(bytes);
		} catch (IOException exception) {;} //this should never happen.
	} 

	public void write(byte[] bytes, int offset, int len) {
		byteStream.write(bytes,offset,len);
	}

	public void write(int onebyte) throws IOException {
		byteStream.write(onebyte);
	}

	/** 
	* @return the 16-byte MD5 hash of the data written so far;
	* the stream is reset afterwards.
	*/
	public byte[] getHashAsBytes() {
                byte[] bytesToMD5 = byteStream.toByteArray();
		byte[] result = new byte[16];
                CL3.md5(
                	null,                     // internal md5 state -unused
                	bytesToMD5,               // input 
                	0,                        // input offset
                	bytesToMD5.length,        // input length
                	result,                   // output
                	0                         // output offset
                );
                reset();
		return result;
	}
	
	public void reset() {
		byteStream = new ByteArrayOutputStream();
	}
	
	
	/** Copy makes another identical digest stream */
	public MD5OutputStream copyOf() {
		return new MD5OutputStream(byteStream.toByteArray());
	}

}
