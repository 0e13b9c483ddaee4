/*
 * Triple-DES cipher provider built on CL3. The constructor accepts only a 168-bit effective key
 * length, createKey builds a TripleDESKey from raw bytes, and cryptInit stores the direction,
 * padding type and an 8-byte IV copy. After cryptInit, each cryptUpdate goes to TripleDESEncrypt
 * or TripleDESDecrypt. These run full 8-byte blocks through CL3.des with the stored IV and, when
 * the finished flag is set, add or strip padding on the last block. destroyKey disposes the CL3
 * state of TripleDESKey instances.
 */
package com.ibm.oti.crypto;

import com.ibm.bluez.crypto.CL3;
import com.ibm.oti.util.Msg;

import java.io.IOException;

public final class TripleDESProvider extends Provider {
	private int mode;
	private int padtype;
	private byte[] iv;

	private final int BLOCK_LEN_BYTES           = 8;
	private final int IV_LEN_BYTES              = 8;
	private final int DES3_EFFECT_KEY_LENGTH_BITS = 168; // 168 bits is 21 bytes

	public TripleDESProvider(int keyLength) throws IOException {
		super(2, keyLength);
		// Any other effective length throws, so one instance serves only 168-bit keys.
		if (keyLength != DES3_EFFECT_KEY_LENGTH_BITS) {
			throw new IOException(Msg.getString("K01f9"));
		}
	}

	public Key createKey(byte[] key) throws IOException {
		return new TripleDESKey(this, key);
	}

	void destroyKey(Key key) {
		// Keys of other types are ignored without error, unlike cryptInit and cryptUpdate, which
		// throw for them.
		if (!(key instanceof TripleDESKey)) return;
                CL3.dispose(((TripleDESKey)key).workingKey);
		((TripleDESKey)key).workingKey = null;
	}

	void cryptInit(Key key, int opmode, int padtype, byte[] iv) throws IOException {
		if (!(key instanceof TripleDESKey)) {
			throw new IOException(Msg.getString("K01fa"));
		}

		// The caller's opmode 1 (encrypt) or 2 (decrypt) becomes CL3 code 0 or 1; any other value
		// throws before the padding type and IV are examined.
		switch (opmode) {
			case 1: // encrypt
                                mode = 0;
				break;
			case 2: // decrypt
                                mode = 1;
				break;
			default:
				throw new IOException(Msg.getString("K01fb"));
		}

		// Padding types 2 (PKCS5) and 3 (SSL3) are kept; all others throw.
		switch (padtype) {
			default:
				throw new IOException(Msg.getString("K01f7"));
			case 2:
			case 3:
				this.padtype = padtype;
				break;
		}

		// A null IV or one of any length other than 8 bytes is refused; an accepted IV is copied
		// so the caller's array can be reused.
		if (iv == null || iv.length != IV_LEN_BYTES) throw new IOException(Msg.getString("K01f6"));
		this.iv = new byte[IV_LEN_BYTES];
		System.arraycopy(iv,0,this.iv,0,IV_LEN_BYTES);
	}


	/**
	* @return part of a 3DES encryption or decryption, or a complete one.
	*/
        byte []cryptUpdate (Key key, byte[] bytes,  int offset,  int length,
                        boolean encryptionFinished) throws IOException {
                // Guards the TripleDESKey casts in both block routines.
                if (!(key instanceof TripleDESKey))    throw new IOException(Msg.getString("K01fa"));
                if (mode == 0) 
                        return TripleDESEncrypt(key, bytes, offset, length, encryptionFinished);
                else return TripleDESDecrypt(key, bytes, offset, length, encryptionFinished);
        }
	
	/**
	* @return part of a 3DES decryption or a complete one.
	*/
        private byte[] TripleDESDecrypt(Key key, byte[] bytes, int offset, int length, 
                        boolean encryptionFinished) throws IOException {
		// Input must be whole blocks. For length 8 on the final call, numBlocks is 1 and
		// paddingBegins is 0, so the bulk pass processes nothing and only the padded block is
		// decrypted.
		int numBlocks = length / BLOCK_LEN_BYTES;
		int numBytesLeftOver = length % BLOCK_LEN_BYTES;
		int paddingBegins = (numBlocks - 1) * BLOCK_LEN_BYTES;
	
		if (numBytesLeftOver != 0) throw new IOException(Msg.getString("K0170"));

		byte[] result = new byte[length];

                // The finishing call holds back the last block for unpadding; other calls decrypt
                // every block.
                int blockCount;
                if (encryptionFinished) {
                        blockCount = numBlocks - 1;
                }
                else {
                        blockCount = numBlocks;
                }

                CL3.des(((TripleDESKey)key).workingKey, //key
                        1,                              //mode (decrypt)
                        iv,                             //iv
                        0,                              //iv offset
                        bytes,                          //input
                        offset,                         //input offset
                        result,                         //output
                        0,                              //output offset
                        blockCount * BLOCK_LEN_BYTES    //length
                        );

		// The last ciphertext block at offset + paddingBegins is decrypted separately into
		// paddingblock so its padding can be removed.
		if (encryptionFinished) {
			byte[] paddingblock = new byte[BLOCK_LEN_BYTES];

                CL3.des(((TripleDESKey)key).workingKey, //key
                        1,                              //mode (decrypt)
                        iv,                             //iv
                        0,
                        bytes,                          //input
                        offset + paddingBegins,         //input offset
                        paddingblock,                   //output
                        0,
                        BLOCK_LEN_BYTES                 //length
                        );

                        byte[] finalPart = (byte[])null;

			// The key's padtype selects the unpadding: 2 for PKCS5, 3 for SSL3.
			switch (key.padtype) {
				case 2: // PKCS5
					finalPart = Util.unpadPKCS5(paddingblock);
					break;
				case 3: // SSL3
					finalPart = Util.unpadSSL(paddingblock);
					break;
			}
                        //append finalpart to result.
                        byte[] newResult = new byte[paddingBegins + finalPart.length];

			// Joins the bulk plaintext with the unpadded tail, giving paddingBegins +
			// finalPart.length bytes in total.
			System.arraycopy(result,0,newResult,0,paddingBegins);
			System.arraycopy(finalPart,0,newResult,paddingBegins,finalPart.length);
			result = newResult;
		}
		return result;
	}

	/**
	* @return part of a 3DES encryption or a complete one.
	*/
        private byte[] TripleDESEncrypt(Key key, byte[] bytes, int offset, int length, 
                        boolean encryptionFinished) throws IOException {

		// paddingBegins is the byte count of the whole blocks. A non-final call with 12 bytes
		// throws here, while a final call with 12 bytes encrypts 8 bytes and pads the remaining 4.
		int numBlocks = length / BLOCK_LEN_BYTES;
		int numBytesLeftOver = length % BLOCK_LEN_BYTES;
		int paddingBegins = numBlocks * BLOCK_LEN_BYTES;
	
		/* Only the final call may carry a partial block; it is padded. */
		if (numBytesLeftOver != 0 && !encryptionFinished) {
                        throw new IOException(Msg.getString("K0170"));
                }
                byte[] result = (byte[])null;
                // The finishing call reserves one extra block for padding, so 8 input bytes
                // produce 16 output bytes.
                if (encryptionFinished) {
                        result = new byte[(numBlocks + 1) * BLOCK_LEN_BYTES];
                }
                else {
                        result = new byte[paddingBegins];
                }
                CL3.des(((TripleDESKey)key).workingKey, //key
                        0,                              //mode (encrypt)
                        iv,                             //iv
                        0,                              //iv offset
                        bytes,                          //input
                        offset,
                        result,                         //output
                        0,                              //output offset,
                        paddingBegins                   //length
                        );
		// The tail bytes (possibly none) become one padding block, encrypted into result starting
		// at paddingBegins.
		if (encryptionFinished) {
			byte[] paddingblock = (byte[])null;
			switch (key.padtype) {
				case 2: // PKCS5
					paddingblock = Util.padPKCS5(bytes,offset + paddingBegins, numBytesLeftOver);
					break;
				case 3: // SSL3
					paddingblock = Util.padSSL(bytes,offset + paddingBegins, numBytesLeftOver);
					break;
			}

                CL3.des(((TripleDESKey)key).workingKey, //key
                        0,                              //mode (encrypt)
                        iv,                             //iv
                        0,                              //iv offset,
                        paddingblock,                   //input
                        0,                              //input offset
                        result,                         //output
                        paddingBegins,                  //output offset
                        BLOCK_LEN_BYTES                 //length
                        );
		} 
		return result;
	}
}
