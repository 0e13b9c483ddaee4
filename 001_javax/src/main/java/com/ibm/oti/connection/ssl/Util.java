/*
 * Byte-array helpers for building arrays by repetition or concatenation, converting integers to
 * and from fixed-width big-endian bytes, and XOR-ing or comparing arrays. Each method allocates
 * and returns a new array or value and only reads its inputs.
 */
package com.ibm.oti.connection.ssl;

public final class Util {
	
	/**
	 * A count of 0 gives an empty array, and a negative count throws NegativeArraySizeException
	 * when the array is allocated.
	 */
	public static byte[] repeat(byte number, int count) {
		byte[] result = new byte[count];
		for(int i = 0; i < count; i++) {
			result[i] = number;
		}
		
		return result;
	}
	
	/**
	 * Inputs are laid end to end in argument order, so the result length is the sum of the input
	 * lengths; a null argument throws NullPointerException.
	 */
	public static byte[] concatenate(byte[] b1, byte[] b2) {
		byte[] result = new byte[b1.length + b2.length];
		System.arraycopy(b1, 0, result, 0, b1.length);
		System.arraycopy(b2, 0, result, b1.length, b2.length);
		return result;
	}
	
	public static byte[] concatenate(byte[] b1, byte[] b2, byte[] b3) {
		byte[] result = new byte[b1.length + b2.length + b3.length];
		int startPos = 0;
		System.arraycopy(b1, 0, result, startPos, b1.length);
		startPos += b1.length;
		System.arraycopy(b2, 0, result, startPos, b2.length);
		startPos += b2.length;
		System.arraycopy(b3, 0, result, startPos, b3.length);
		return result;
	}
	
	public static byte[] concatenate(byte[] b1, byte[] b2, byte[] b3, byte[] b4) {
		byte[] result = new byte[b1.length + b2.length + b3.length + b4.length];
		int startPos = 0;
		System.arraycopy(b1, 0, result, startPos, b1.length);
		startPos += b1.length;
		System.arraycopy(b2, 0, result, startPos, b2.length);
		startPos += b2.length;
		System.arraycopy(b3, 0, result, startPos, b3.length);
		startPos += b3.length;
		System.arraycopy(b4, 0, result, startPos, b4.length);
		return result;
	}
	
	public static byte[] concatenate(byte[] b1, byte[] b2, byte[] b3, byte[] b4, byte[] b5, byte[] b6) {
		byte[] result = new byte[b1.length + b2.length + b3.length + b4.length + b5.length + b6.length];
		int startPos = 0;
		System.arraycopy(b1, 0, result, startPos, b1.length);
		startPos += b1.length;
		System.arraycopy(b2, 0, result, startPos, b2.length);
		startPos += b2.length;
		System.arraycopy(b3, 0, result, startPos, b3.length);
		startPos += b3.length;
		System.arraycopy(b4, 0, result, startPos, b4.length);
		startPos += b4.length;
		System.arraycopy(b5, 0, result, startPos, b5.length);
		startPos += b5.length;
		System.arraycopy(b6, 0, result, startPos, b6.length);
		return result;
	}
	
	/**
	 * The low bytes of number are written big-endian into the last positions of the array. A
	 * longer length leaves leading zeros and a shorter one drops the high bytes: 0x010203 with
	 * length 4 gives 00 01 02 03, and with length 2 gives 02 03.
	 */
	public static byte[] getBytes(int number, int length) {
		byte[] val = new byte[length];
		for(int i = 0; i < length && i < 4; i++) {
			val[(length - i - 1)] = (byte)(number >> (i * 8));
		}
		return val;
	}
	
	public static byte[] getBytes(long number, int length) {
		byte[] val = new byte[length];
		for(int i = 0; i < length && i < 8; i++) {
			val[(length - i - 1)] = (byte)(number >> (i * 8));
		}
		return val;
	}
	
	/**
	 * Reads len bytes from offset as an unsigned big-endian value; for example {0x01, 0xFF} gives
	 * 0x01FF = 511. With len above 8, earlier bytes are shifted out and only the last 8 remain.
	 */
	public static long getLong(byte[] array, int offset, int len) {
		long ret = 0;
		for(int i = 0; i < len; i++) {
			ret = (ret << 8) | (array[offset + i] & 0xff);
		}
		return ret;
	}
	
	/**
	 * The output length follows b1. If b2 is shorter, an ArrayIndexOutOfBoundsException is thrown;
	 * if it is longer, its extra bytes are ignored.
	 */
	public static byte[] exclusiveOR(byte[] b1, byte[] b2) {
		byte result[] = new byte[b1.length];
		for(int i = 0; i < b1.length; i++) {
			result[i] = (byte)(b1[i] ^ b2[i]);
		}
		return result;
	}
	
	/**
	 * Any null argument gives false, including when both are null.
	 */
	public static boolean equals(byte[] b1, byte[] b2) {
		if (b1 == null || b2 == null || b1.length != b2.length) {
			return false;
		}
		
		for(int i = 0; i < b1.length; i++) {
			if (b1[i] != b2[i]) {
				return false;
			}
		}
		
		return true;
	}
}
