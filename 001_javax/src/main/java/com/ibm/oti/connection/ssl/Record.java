package com.ibm.oti.connection.ssl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Record {
    
    public final static byte CONTENT_CHANGE_CIPHER_SPEC = 20;

    public final static byte CONTENT_ALERT = 21;

    public final static byte CONTENT_HANDSHAKE = 22;

    public final static byte CONTENT_APPLICATION_DATA = 23;

    public final static int MAX_LENGTH = 16384;

    private final static int HEADER_LENGTH = 5;
    
    public byte[] version;   // Protocol version of this record.
    public byte contentType; // Indicates the type of data in this record.
    public byte[] data;      // May contain a handshake msg, an alert msg,
                             // a change cipher spec msg or plain
                             // application data.
    
    public byte[] toByteArray() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(contentType);
            baos.write(version);
            baos.write(Util.getBytes(data.length, 2));
            baos.write(data);
        } catch (IOException e) {
            // There should be no I/O errors while writing to a memory stream.
        }
        return baos.toByteArray();
    }
}
