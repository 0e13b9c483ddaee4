package com.ibm.oti.crypto;

import com.ibm.bluez.crypto.CL3;
import com.ibm.oti.util.Msg;

import java.io.IOException;

public final class DESKey extends Key {
	CL3 workingKey; //CL3 object representing the DES key state

	private final int KEY_LEN_BYTES              = 8; // 64 bits, 56 of them effective

	public DESKey(Provider p, byte[] key) throws IOException {
		super(p,key);
		if (key.length != KEY_LEN_BYTES) {
			throw new IOException(Msg.getString("K01f9"));
		}
		this.workingKey = CL3.desKey(key,0,key.length);
	}
}
