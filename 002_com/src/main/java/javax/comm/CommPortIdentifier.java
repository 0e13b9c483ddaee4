package javax.comm;

import com.ibm.comm.OS2ContentionThread;
import com.ibm.comm.OS2SleepTime;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier {

  // Port types
  public static final int PORT_SERIAL = 1;
  public static final int PORT_PARALLEL = 2;

  // Define String for properties file name and location
  static String propfilename;

  static CommPortIdentifier masterIdList; // All CPI instantiations form list

  CommPortIdentifier		next;
  private CommPort port;
  private int portType;
  private CommDriver driver;
  private OS2ContentionThread contentionThread;
  private boolean portInUse;
  String name;

  boolean owned;
  String owner;
  static Object lock = new Object ();

  /**
    * Creates a SerialPort Object or a ParallelPort Object
    */
  public synchronized CommPort open( String owner , int timeout) throws PortInUseException {

      // Test if port is owned by another application
      if ( owned == true ) {
          maskOwnershipEvents = true;
          fireOwnershipEvent( CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED );
          maskOwnershipEvents = false;
          if ( owned == true ) throw new PortInUseException( this.owner );
      }

      // Get current sleep time via the GetSleepTime() method from the OS2SleepTime Class
      OS2SleepTime sleep = new OS2SleepTime();
      int iSleeptime = sleep.GetSleepTime();

      // Sleep - Runs a Sleep() call for the current thread
      _Sleep( iSleeptime );

      // Query the shared memory state of the port; a zero result leaves the port unavailable
      int PortQueried = 0;
      PortQueried = _QuerySharedMem( name );

      if ( PortQueried == 0 ) {
        port = null;
      } else {
        // Obtain the port to be returned from the driver
        port = driver.getCommPort( name , portType);
      }

      // Determine behavior for Port InUse state
      if (port == null) {
        // Check if request is already queued
        boolean bQueued = false;
        bQueued = _QueryQueue( name );
        if (bQueued) {
            // Add the request to the queue
            _AddQueueRequest( name , owner ); 
            // Flag that this thread has a request on the queue
            portInUse = true;
            // Sleep for timeout period
            _Sleep( timeout );
            // Query the port again
            int PortQueriedAgain = 0;
            PortQueriedAgain = _QuerySharedMem( name );

            if ( PortQueriedAgain == 0 ) {
              port = null;
            } else {
              // Obtain the port to be returned from the driver
              port = driver.getCommPort( name , portType);
            }
        }
        // If port is not null at this point then it is OK to continue
        // else throw the PortInUseException
        if ( port == null ) {
            throw new PortInUseException( "Unknown Application" );
        }
      }

      // Set owned and owner status to new owner
      owned = true;
      this.owner = owner;

      // Create new Port Queue
      _CreatePortQueue( name );
      portInUse = false;

      // Sleep to give other threads time to either grab in-use-flag or continue
      _Sleep( iSleeptime );
   
      // Create a shared mem block for the current opened port
      _CreateSharedMem( name );

      // Fork a thread and place in the running state to handle QUEUE and SHM comms
      contentionThread = new OS2ContentionThread( this , name );
      contentionThread.setPriority( Thread.MIN_PRIORITY );
      contentionThread.start();

      if ( !maskOwnershipEvents )
        fireOwnershipEvent( CommPortOwnershipListener.PORT_OWNED );
      return port;
  }

  /**
    * Return the owner of the comm port as a String
    * @return String name of Thread or Applet owning the open comm port
    */
  public String getCurrentOwner() {
    if ( owned == true )
        return owner;
    return " ";
  }

  /**
    * Returns 'true' or 'false' to query whether this port is already open
    * @return boolean , true if port is in an open state
    */
  public boolean isCurrentlyOwned() {
    if ( owned == true ) return true;
    return false;
  }

  // listeners for ownership state changes
  CpoList cpoList = new CpoList();

  /** 
    Add a listener for ownership state changes.
  */

  public void addPortOwnershipListener( CommPortOwnershipListener lsnr){
    cpoList.add (lsnr);
    if (oeThread == null) {
        oeThread = new OwnershipEventThread( this );
        oeThread.start();
    }
  }

  /**
    Remove a listener for ownership state changes.
  */

  public void removePortOwnershipListener(CommPortOwnershipListener lsnr){
    cpoList.remove (lsnr);
  }

  // If there is a eventListener for the event notify it
  private boolean maskOwnershipEvents;

  void fireOwnershipEvent( int eventType ){
    // clone list for safety
    cpoList.clonelist().fireOwnershipEvent(eventType);
  }

  OwnershipEventThread oeThread;

  // called by OwnershipEventThread
  public void ownershipThreadWaiter() {
    // Check if this thread is being requested
    OS2ContentionThread ct = contentionThread;
    if ( ct != null)
        if ( ct.QueryRequest() == true ) {
            ct.ReSetRequest( false );
            fireOwnershipEvent( CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED );
        }

    // Check if this thread is waiting for the port to become free;
    // if it is then reset WaitingFlag
    if ( portInUse == true ) {
        if ( _CheckSharedMem( name ) == true ) {
            fireOwnershipEvent( CommPortOwnershipListener.PORT_UNOWNED );
            portInUse = false; 
        }
    }
  }

  synchronized void InternalClosePort() {
    // Set the port in change to 'Unowned' state
    owned = false;
    owner = null;
    port = null;

    contentionThread.StopCThread();
    contentionThread.stop();
    contentionThread = null;

    _ClosePortQueue( name );
    _ChangeToUnowned( name );

    // Sleep to give other threads time to either grab in-use-flag or continue
    // Get current sleep time via the GetSleepTime() method from the OS2SleepTime Class
    OS2SleepTime sleep = new OS2SleepTime();
    int iSleeptime = sleep.GetSleepTime();

    // Sleep - Runs a Sleep() call for the current thread
    _Sleep( iSleeptime );

    _FreeSharedMem( name );

    if ( !maskOwnershipEvents )
      fireOwnershipEvent( CommPortOwnershipListener.PORT_UNOWNED );
  }

  // Constructor
  CommPortIdentifier (String name , CommPort port, int portType, CommDriver driver ) {
    this.name = name;
    this.port = port;
    this.portType = portType;
    next = null;
    this.driver = driver;
    portInUse = false;
  }

  public static Enumeration getPortIdentifiers() {
    SecurityManager security = System.getSecurityManager ();
    if (security != null) {
    	security.checkRead (propfilename);
    }
    return (new CommPortEnumerator());
  }

  public static CommPortIdentifier getPortIdentifier ( String portName ) throws NoSuchPortException {
    SecurityManager security = System.getSecurityManager ();
    if (security != null) {
	      security.checkRead (propfilename);
    }
    CommPortIdentifier cpi = null;

    // look for this port in our list...
    synchronized (lock) {
    	for (cpi = masterIdList; cpi != null; cpi = cpi.next) {
	        if (cpi.name.equals(portName) ) break;
        }
    }
    if (cpi != null) return cpi;

    throw new NoSuchPortException ();
  }

  public static CommPortIdentifier getPortIdentifier (CommPort port ) throws NoSuchPortException {
    SecurityManager security = System.getSecurityManager ();
    if (security != null) {
	      security.checkRead (propfilename);
    }
    CommPortIdentifier cpi = null;

    // look for this port in our list...
    synchronized (lock) {
    	for (cpi = masterIdList; cpi != null; cpi = cpi.next) {
	        if (cpi.port == port)  break;
	      }
    }
    if (cpi != null) return cpi;

    throw new NoSuchPortException ();
  }

  private static void addPort( CommPort port, int portType ) {
    SecurityManager security = System.getSecurityManager();
    if (security != null) {
	      security.checkRead (propfilename);
    }
    // Use CommPort identifier
    CommPortIdentifier cpi = new CommPortIdentifier(port.getName(), port, portType, null );
    CommPortIdentifier cpi2 = null;
    CommPortIdentifier last = null;

    // Add the port identifier at the end of the linked list.
    synchronized (lock) {
	    cpi2 = masterIdList;
	    while (cpi2 != null) {
	      last = cpi2;
	      cpi2 = cpi2.next;
	    }
	    if (last != null) 
        last.next = cpi;
	    else 
        masterIdList = cpi;
    }
  }

  // called by CommDriver implementations
  public static void addPortName( String name , int portType , CommDriver driver ) {
    SecurityManager security = System.getSecurityManager ();
    if (security != null) {
	      security.checkRead (propfilename);
    }
    // Use CommPort
    CommPortIdentifier cpi = new CommPortIdentifier(name, null, portType, driver);
    CommPortIdentifier cpi2 = null;
    CommPortIdentifier last = null;

    // Add the port identifier at the end of the linked list.
    synchronized (lock) {
	    cpi2 = masterIdList;
	    while (cpi2 != null) {
	      last = cpi2;
	      cpi2 = cpi2.next;
	    }
	    if (last != null) 
        last.next = cpi;
	    else 
        masterIdList = cpi;
    }
  }

  public String getName() {
    return (name);
  }

  public int getPortType() {
    return (portType);
  }

  public CommPort open( FileDescriptor fd ) throws UnsupportedCommOperationException {
    throw new UnsupportedCommOperationException();
  }

 /**
      Reads the properties file and loads and initializes the driver classes listed in it.
 */

 static {
    	String propname;
    	if ( (propname = System.getProperty("javacomm.prp")) != null){
    	    System.err.println("Comm Drivers: " + propname);
    	}
    	// Location of properties file
    	String propsLoc = propname != null ? propname : System.getProperty( "java.home" ) + File.separator + "lib" + File.separator + "javacomm.prp";
    	// Create File object
    	File propFile = new File( propsLoc );
    	propfilename = propsLoc;

      // parse the file , parsePropsFile( Inputstream ) in this class is not
      // ready to handle line continuation chars

      String[] propsfile = null;
      try {
        // Create buffered input stream
        InputStream fis = new BufferedInputStream( new FileInputStream( propFile ) );
        propsfile = parsePropsFile( fis );
        fis.close();

        // Parse for drivers
        if ( propsfile != null ) {
          for (int iP = 0; iP < propsfile.length; iP++) {
              if ( propsfile[iP].regionMatches( true , 0 , "driver=" , 0, 7 )) {
                  String driverName = propsfile[iP].substring( 7 );
                  driverName.trim();

                  try {
                      ((CommDriver)( Class.forName( driverName ).newInstance() )).initialize();
                  } catch (Throwable t) {
                    System.err.println( "Caught " + t + " while loading driver " + driverName );
                  }
              }
          }
        }
      } catch ( Throwable t ) {
        System.err.println( t );
      }
  }

  private static String[] parsePropsFile( InputStream in ) {

    // Code to parse the properties file
    String[] result = null;

    // Create an Vector to hold the string values
    Vector vStrings = new Vector();

    try {
          // Buffer size for holding each single line read from file
          byte buf[];
          int Bufsize = 4096;
          buf = new byte[ Bufsize ];

          // Counts the number of bytes in current line read from file
          int count = 0 ;
          // Boolean used to detect comments or blank lines
          boolean in_Comment = false;

          // Read in the file and assemble single lines ignoring comments and blank spaces
         for (int b; (( b = in.read() ) != -1 ); ) {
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
    } catch ( Throwable t ) {
          // Display any errors encountered
          System.err.println("Caught " + t + " parsing prop file.");
    }

   if ( vStrings.size() > 0 ) {
    // Move the strings from the Vector into an array
         result = new String[ vStrings.size() ];
         for (int iStr = 0; iStr < vStrings.size(); iStr++) {
               result[iStr] = (String) vStrings.elementAt( iStr );
         }
         return result;
   } else {
     // Vector contains no strings so return null
     return null;
   }
 }

  // ==================================================================
  // Native method declarations
  // ==================================================================

  private native boolean _QueryQueue(String pname);
  private native void _Sleep(int iSleeptime);
  private native int _CreatePortQueue(String pname);
  private native void _ClosePortQueue(String pname);
  private native void _AddQueueRequest(String pname,String pFromThread);
  private native void _CreateSharedMem(String pname);
  private native int _QuerySharedMem(String pname);
  private native boolean _CheckSharedMem(String pname);
  private native void _ChangeToUnowned(String pname);
  private native void _FreeSharedMem(String pname);

}
