/*
 * Abstract digest contract: output size, one-shot hashing of bytes, and two pad arrays.
 */
package com.ibm.oti.connection.ssl;

public abstract class HashingAlgorithm {
    abstract public int getHashSize();
    abstract public byte[] hash(byte[] bytes);
    abstract public byte[] getPad1();
    abstract public byte[] getPad2();
}
