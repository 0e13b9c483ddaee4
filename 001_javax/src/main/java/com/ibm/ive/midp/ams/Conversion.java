/*
 * Converts between bytes, ints and strings of uppercase hex, and packs ints into little-endian
 * byte arrays.
 */
package com.ibm.ive.midp.ams;

/**
 * A class for converting objects to strings.
 */
public class Conversion {

    public static byte[] byteArrayFromHexString(String hs) 
    {
    	int j = hs.length();
    	byte[] t = new byte[j / 2]; 
  
    	// Each pair of characters gives one byte, so "4142" yields the bytes of "AB"; an
    	// odd-length string throws StringIndexOutOfBoundsException at the last pair.
    	for(int i=0; i < j; i=i+2)
    	{
    		byte b = (byte)(
    		            (Integer.parseInt("" + hs.charAt(i) + "" + 
                        hs.charAt(i+1),16))&0xFF);
    		t[i / 2] = b;
    	} 
      	return t;
    }

    /**
     * Reads 1 to 4 bytes as an unsigned little-endian value: bytes {0x01, 0x02} with length 2 give
     * 1 + 256 * 2 = 513. Any length above 3 reads four bytes.
     */
    public static int bytesToInt(byte[] ba,int offset, int length) 
     {
   	    int ret1,ret2;
    
        ret1 =ba[offset]& 0xFF;
        if (length == 1)
            return ret1;
        offset++;
        ret1+=256*(ba[offset]& 0xFF);
        if (length ==2)
            return ret1;
        else 
        {
            offset++;
            ret2=ba[offset]& 0xFF;
            if(length ==3)
               return (ret2<<16)+ret1;
            offset++;
            ret2+=256*(ba[offset]& 0xFF);
            return (ret2<<16)+ret1;
     	}
     }  

	/**
	 * Writes the low length bytes of val, lowest first: 513 with length 2 stores {1, 2}.
	 */
	public static void intToBytes(int val, byte[] ba,int offset, int length) 
	{
	    ba[offset]=(byte) val;
	    if (length ==1)
	        return;
		ba[offset]= (byte) val;
		ba[offset+1]= (byte) (val >> 8);
	    if (length==2)
	        return;
		val=val >> 16;
		ba[offset+2]= (byte) val;
	    if (length==3)
	        return;
		ba[offset+3] = (byte) (val >> 8);
	}

    public static String stringFromHexString(String hs) 
    {
    	int j = hs.length();
    	String t = ""; 
  
    	for(int i=0; i < j; i=i+2)
    	{
    		char b = (char)(
    		    	(Integer.parseInt("" + hs.charAt(i) + "" + hs.charAt(i+1),
    		    	      16))&0xFF);
    		t += b;
    	} 
      	return t;
    }
    	
    public static String toHex(byte b) 
    {
    	String hex,hexText; 
    	int n,n1,n2; 
    	hex="0123456789ABCDEF"; 
        n=b;
        // Negative bytes are shifted into 0-255 first, so (byte) -1 becomes 255 and gives "FF".
        if(n < 0) n = n + 256;
        n1=n/16; 
        n2=n%16;
        hexText=hex.substring(n1,n1+1) + "" + hex.substring(n2,n2+1);
        return hexText; 
    }

    public static String toHex(char c) {
    	// Only the low eight bits of the char are kept, so 0x0141 gives "41".
    	return toHex ((byte) c);
    }
    
    public static String toHex(int i) {
    	String zeroes = "00000000";
    	String s = Integer.toHexString(i).toUpperCase();
    	int temp = s.length();
    	// Always returns eight digits: 255 becomes "000000FF".
    	if (temp < 8) 
    		s = zeroes.substring(0,8-temp) + s; // left-pad with zeroes
    	return s;
    }
    
    public static String toHexString(byte[] ba) 
    {
    	return toHexString(ba,0,ba.length); 
    }
    public static String toHexString(byte[] ba, int start, int len) 
    {
    	String hs="";
    	int j = start;
    	for(int i=0; i < len; i++)
    		hs+=toHex(ba[j++]);
        return hs;    
    }

    public static String toHexString(int[] ia) 
    {
    	return toHexString(ia,0,ia.length); 
    }
    /**
     * Each int adds eight hex digits, so two ints give a sixteen-character string.
     */
    public static String toHexString(int[] ia, int start, int len) 
    {
    	String hs="";
    	int j = start;
    	for(int i=0; i < len; i++)
    		hs+=toHex(ia[j++]);
    	return hs;    
    }
    
    public static String toHexString(String s) 
    {
    	return toHexString(s.getBytes()); 
    }
    
	public static String toString(byte[] ba) 
	{
		// decodes the bytes with the platform's default encoding
		return new String(ba);
	}
	
	public static String toString(byte[] ba, int offset, int length) 
	{
		return new String(ba, offset, length);
	}
}
