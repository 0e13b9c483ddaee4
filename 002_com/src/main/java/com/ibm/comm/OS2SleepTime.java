package com.ibm.comm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

public class OS2SleepTime {

   /**
      Returns the comm sleep time, either from the native layer or,
      when that reports the default, from the COMMSLEEP entry of javacomm.prp.

      @return integer sleep time
  */
  public int GetSleepTime() {
    int sleepTime = -1;

    // Default sleep value
    int defaultSleepTime = 1000;

    // Calls to the native method
    int nativeSleepTime = _getsleeptime();

    // if the returned value is different from the default
    // sleep time = 1000 , return it
    if ( nativeSleepTime != defaultSleepTime ) return nativeSleepTime;

    // if the native value equals the default value then the sleep time is read
    // in from the properties file named by the javacomm.prp property, else 'javacomm.prp' in the java.home lib directory
    String propsLoc = System.getProperty( "javacomm.prp", System.getProperty( "java.home" ) + File.separator + "lib" + File.separator + "javacomm.prp" );
    // Create File object
    File propFile = new File( propsLoc );
    // Create an Vector to hold the string values
    Vector vStrings = new Vector();
    try {
        // Create buffered input stream
        InputStream in = new BufferedInputStream( new FileInputStream( propFile ));

        // Code to parse the properties file

        // Buffer size for holding each single line read from file
        byte buf[];
        int Bufsize = 4096;
        buf = new byte[ Bufsize ];

        // Counts the number of bytes in current line read from file
        int count = 0 ;
        // Boolean used to detect comments or blank lines
        boolean in_Comment = false;

        // Read in the file and assemble single lines ignoring comments and blank spaces
        for ( int b; (( b = in.read()) != -1 ); ) {
             switch ( b ) {
                case ' ':
                case '\t': // skip spaces and tabs at start of line or between words
                    continue;
                case '\n':
                case '\r': // newline always ends comment, but could also end empty lines
                    if ( count > 0 ) // only add non-zero length strings to vector
                       vStrings.addElement(new String( buf , 0 , 0 , count ));
                    count = 0;
                    in_Comment = false;
                    continue;
                case '#':
                    in_Comment = true;  // point for start of comment
                    if ( count > 0 )  // only add non-zero length strings to vector
                        vStrings.addElement( new String( buf, 0 , 0, count ));
                    count = 0;
                    continue;
                default:
                   if ( !in_Comment && count < Bufsize ) // add char to string unless in comment
                       buf [count++] = (byte) b;
                   continue;
             }
       }
       in.close();
    } catch ( Throwable t ) {
          // Display any errors encountered
          System.err.println("Caught " + t + " parsing prop file.");
    }

    if ( vStrings.size() > 0 ) {
         // Move the strings from the Vector into an array
         String[] result;
         result = new String[ vStrings.size() ];
         for (int iStr = 0; iStr < vStrings.size(); iStr++) {
               result[iStr] = (String) vStrings.elementAt( iStr );
         }
         for (int iaStr = 0; iaStr < result.length; iaStr++) {
              if ( result[iaStr].regionMatches( true , 0 , "COMMSLEEP=" , 0, 10 ))
              {
                  String remainder = result[iaStr].substring( 10 );
                  remainder.trim();
                  try {
                      sleepTime = Integer.parseInt( remainder );
                  } catch ( NumberFormatException e ) {
                      // not a number, keep the current sleep time
                  }
               }
         }
    }
    if ( sleepTime < 0 ) {
       return defaultSleepTime;
    }
    return sleepTime;
  } // End GetSleepTime()


  ////////////////////////////////////////////////////////////
  // Native Method Declaration                              //
  //////////////////////////////////////////////////////////// 

  private native int _getsleeptime();

}
