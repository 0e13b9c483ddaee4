package com.ibm.oti.crypto;

import com.ibm.bluez.crypto.CL3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class SHAOutputStream extends OutputStream {
        private ByteArrayOutputStream byteStream = null;

	//construct this from an array of bytes, used internally by copyOf()
	public SHAOutputStream(byte bytes[]) {
		byteStream = new ByteArrayOutputStream(bytes.length);
		try {
			byteStream.write(bytes);
		} catch (IOException exception) {;} //this should never happen.
	} 

	/* An SHAOutputStream is used for doing SHA-1 digests */
	public SHAOutputStream() {
		byteStream = new ByteArrayOutputStream();
	}

	public void write(byte[] bytes, int offset, int len) {
		byteStream.write(bytes,offset,len);
	}

	public void write(int onebyte) throws IOException {
		byteStream.write(onebyte);
	}

	/** 
	* @return the 20-byte SHA hash of the data written so far;
	* the stream is reset afterwards.
	*/
	public byte[] getHashAsBytes() {
                byte[] bytesToSHA = byteStream.toByteArray();
		byte[] result = new byte[20];
		CL3.sha(
			null,			// internal sha state -unused
			bytesToSHA, 	// input 
			0,			// input offset
			bytesToSHA.length,	// input length
			result,		// output
			0			// output offset
		);
		reset();
		return result;
	}

	public void reset() {
		byteStream = new ByteArrayOutputStream();	
		CL3.shaInit(null);
	}


	/** Copy makes another identical digest stream */
	public SHAOutputStream copyOf() {
		return new SHAOutputStream(byteStream.toByteArray());
	}
}
