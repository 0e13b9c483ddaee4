package com.ibm.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.SerialPort;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class OS2SerialPort extends SerialPort {

  int handle                        = 0; // OS2CommDriver gives no port when it is 0, a failed open
  private String Portname           = "";
  private int BaudRate              = 0;
  private int Parity                = 0;
  private int StopBits              = 0;
  private int DataBits              = 0;
  private int FlowControl           = -1;
  private boolean DTR               = false;
  private boolean RTS               = false;
  private boolean CTS               = false;
  private boolean DSR               = false;
  private boolean RI                = false;
  private boolean CD                = false;
  private SerialPortEventListener listener;
  private boolean ReadTimeoutEnabled = false;
  private OS2SerialInputStream is    = null;
  private OS2SerialOutputStream os   = null;
  private OS2SerialNotifyThread notifyThread = null;
  private boolean bNewData = true;
  // Defines for Event Handling
  public static final int DATA_AVAIL   = 1;
  public static final int OUT_EMPTY    = 2;
  public static final int ON_CTS       = 3;
  public static final int ON_DSR       = 4;
  public static final int ON_RI        = 5;
  public static final int ON_CD        = 6;
  public static final int ON_OVERRUN   = 7;
  public static final int PAR_ERROR    = 8;
  public static final int FRAME_ERROR  = 9;
  public static final int BREAK_INT    = 10;


  /**
    * Constructor for the OS2SerialPort Class.
    * @param name String containing port name i.e. "COM1"
    */
  public OS2SerialPort( String name ) {

    super( name );

    handle = _OpenSerialPort( name );

    if ( handle != 0 ) {
        Portname = name;

        switch ( DataBits ) {
          case 5:
            DataBits = 5;
            break;
          case 6:
            DataBits = 6;
            break;
          case 7:
            DataBits = 7;
            break;
          case 8:
            DataBits = 8;
            break;
        }

        switch ( StopBits ) {
          case 0:
            StopBits = 1;
            break;
          case 1:
            StopBits = 3;
            break;
          case 2:
            StopBits = 2;
            break;
        }

        switch ( Parity ) {
          case 0:
            Parity = 0;
            break;
          case 1:
            Parity = 1;
            break;
          case 2:
            Parity = 2;
            break;
          case 3:
            Parity = 3;
            break;
          case 4:
            Parity = 4;
            break;
        }
    }
  }


  /**
    * Get the current Baud rate of the open comm port
    * @return BaudRate integer
    */
  public int getBaudRate() {
    return BaudRate;
  }


  /**
    * Get the current data bits setting of the open comm port
    * @return DataBits integer
    */
  public int getDataBits() {
    return DataBits;
  }


  /**
    * Get the current stop bits setting of the open comm port
    * @return StopBits integer
    */
  public int getStopBits() {
    return StopBits;
  }


  /**
    * Get the current parity setting of the open comm port
    * @return Parity integer
    */
  public int getParity() {
    return Parity;
  }


  /**
    * Set the length of the break signal
    * @param duration int , length of the break signal in ms
    */
  public void sendBreak( int duration ) {
    _sendBreak( handle, duration );
  }


  /**
    * Set the flow control mode of the comm port
    * @param x integer, flowcontrol protocol
    *             6 = RTS_CTS_IN and RTS_CTS_OUT
    *             0 = NONE
    */
  public void setFlowControlMode( int x ) throws UnsupportedCommOperationException {
    int rc = 0;
    rc = _setFlowControlMode( handle , x );
    if ( rc == 0 ) {
        FlowControl = x;
        return;
    } else throw new UnsupportedCommOperationException();
  }


  /**
    * Get the current flow control mode of the comm port
    * @return integer, flowcontrol protocol
    */
  public int getFlowControlMode() {
    int x = -1;
    if (FlowControl != -1) {
        return FlowControl;
    } else {
        x = _getFlowControlMode( handle );
        return x;
    }
  }


  /**
    * Set the serial parameters of the comm port
    * @param baudRate integer
    * @param dataBits integer
    * @param stopBits integer
    * @param parity   integer
    */
    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) 
        throws UnsupportedCommOperationException {

        int db = 0;
        int sb = 0;
        int par = 0;
        int x = 0;

        switch ( dataBits ) {
          case SerialPort.DATABITS_5:
            db = 5;
            break;
          case SerialPort.DATABITS_6:
            db = 6;
            break;
          case SerialPort.DATABITS_7:
            db = 7;
            break;
          case SerialPort.DATABITS_8:
            db = 8;
            break;
          default:
            db = 99;
        }

        switch ( stopBits ) {
          case SerialPort.STOPBITS_1:
            sb = 0;
            break;
          case SerialPort.STOPBITS_2:
            sb = 2;
            break;
          case SerialPort.STOPBITS_1_5:
            sb = 1;
            break;
          default:
            sb = 99;
        }

        switch ( parity ) {
          case SerialPort.PARITY_NONE:
            par = 0;
            break;
          case SerialPort.PARITY_ODD:
            par = 1;
            break;
          case SerialPort.PARITY_EVEN:
            par = 2;
            break;
          case SerialPort.PARITY_MARK:
            par = 3;
            break;
          case SerialPort.PARITY_SPACE:
            par = 4;
            break;
          default:
            par = 99;
        }
        x = _setPortParams( handle, baudRate, db, sb, par );
        if ( x != 0 ) throw new UnsupportedCommOperationException();
        else {
        this.BaudRate = baudRate;
        this.Parity = parity;
        this.StopBits = stopBits;
        this.DataBits = dataBits;
    }
    }


  /**
    * Set the DTR state
    * @param state boolean
    */
  public void setDTR( boolean state ) {
    _setDTR( handle , state );
  }


  /**
    * Set the RTS state
    * @param state boolean
    */
  public void setRTS( boolean state ) {
    _setRTS( handle , state );
  }


  /**
    * Get the state of the RTS signal
    * @return boolean
    */
  public boolean isRTS() {
    _setPortValues( handle );
    return RTS;
  }


  /**
    * Get the state of the CTS signal
    * @return boolean
    */
  public boolean isCTS() {
    _setPortValues( handle );
    return CTS;
  }


  /**
    * Get the state of the DSR signal
    * @return boolean
    */
  public boolean isDSR() {
    _setPortValues( handle );
    return DSR;
  }


  /**
    * Get the state of the RI signal
    * @return boolean
    */
  public boolean isRI() {
    _setPortValues( handle );
    return RI;
  }


  /**
    * Get the state of the CD signal
    * @return boolean
    */
  public boolean isCD() {
    _setPortValues( handle );
    return CD;
  }


  /**
    * Get the state of the DTR signal
    * @return boolean
    */
  public boolean isDTR() {
    _setPortValues( handle );
    return DTR;
  }


  /**
    * Add a registered listener to a serial port for receiving events
    * @param listener SerialPortEventListener
    */
  public void addEventListener(SerialPortEventListener listener) throws TooManyListenersException {
    if ( this.listener == null ) {
        this.listener = listener;
        notifyThread = new OS2SerialNotifyThread( this ,handle , this.listener );
        notifyThread.setPriority( Thread.MIN_PRIORITY );
        notifyThread.start();
    } else if ( this.listener != listener )
        throw new TooManyListenersException();
  }


  /**
    * Disable the currently registered listener for receiving events
    */
  public void removeEventListener() {
    listener = null;
    if ( notifyThread != null ) {
        notifyThread.setStopFlag();
        notifyThread.interrupt();
        notifyThread = null;
    }
  }


  /**
    * Modify the state of receiving DataAvailable event notifications
    * @param enable boolean
    */
  public void notifyOnDataAvailable( boolean enable ) {
    // If there is no listener registered return
    if ( listener != null ) {
        notifyThread.AddNotify( DATA_AVAIL , enable );
    }
  }


  /**
    * Modify the state of receiving OutputEmpty event notifications
    * @param enable boolean
    */
  public void notifyOnOutputEmpty( boolean enable ) {
    if ( listener != null ) {
        notifyThread.AddNotify( OUT_EMPTY , enable );
    }
  }


  /**
    * Modify the state of receiving CTS event notifications
    * @param enable boolean
    */
  public void notifyOnCTS( boolean enable ) {
    if ( listener != null ) {
        notifyThread.AddNotify( ON_CTS , enable );
    }
  }


  /**
    * Modify the state of receiving DSR event notifications
    * @param enable boolean
    */
  public void notifyOnDSR( boolean enable ) {
    if ( listener != null ) {
        notifyThread.AddNotify( ON_DSR , enable );
    }
  }


  /**
    * Modify the state of receiving RI event notifications
    * @param enable boolean
    */
  public void notifyOnRingIndicator( boolean enable ) {
    if ( listener != null ) {
        notifyThread.AddNotify( ON_RI , enable );
    }
  }


  /**
    * Modify the state of receiving CD event notifications
    * @param enable boolean
    */
  public void notifyOnCarrierDetect( boolean enable ) {
    if ( listener != null ) {
        notifyThread.AddNotify( ON_CD , enable );
    }
  }


  /**
    * Modify the state of receiving Overrun error event notifications
    * @param enable boolean
    */
  public void notifyOnOverrunError( boolean enable ) {
    if ( listener != null ) {
        notifyThread.AddNotify( ON_OVERRUN , enable );
    }
  }


  /**
    * Modify the state of receiving Parity error event notifications
    * @param enable boolean
    */
  public void notifyOnParityError( boolean enable ) {
    if ( listener != null ) {
        notifyThread.AddNotify( PAR_ERROR , enable );
    }
  }


  /**
    * Modify the state of receiving Framing error event notifications
    * @param enable boolean
    */
  public void notifyOnFramingError( boolean enable ) {
    if ( listener != null ) {
        notifyThread.AddNotify( FRAME_ERROR , enable );
    }
  }


  /**
    * Modify the state of receiving Break Interrupt event notifications
    * @param enable boolean
    */
  public void notifyOnBreakInterrupt( boolean enable ) {
    if ( listener != null ) {
        notifyThread.AddNotify( BREAK_INT , enable );
    }
  }


  /**
    * Return an InputStream for a serial port
    * @return OS2SerialInputStream
    */
  public InputStream getInputStream() throws IOException {
    if ( is == null ) is = new OS2SerialInputStream( this,handle );
    return is;
  }


  /**
    * Return an OutputStream for a serial port
    * @return OS2SerialOutputStream
    */
  public OutputStream getOutputStream() throws IOException {
    if ( os == null ) os = new OS2SerialOutputStream( handle );
    return os;
  }


  // Not implemented
  public void setRcvFifoTrigger( int trigger ) { }


  /**
    * Enables the read timeout feature for a specific serial port and sets the approximate duration
    * @param duration integer
    *
    */
  public void enableReceiveTimeout( int duration ) throws UnsupportedCommOperationException {
    if ( _enableReceiveTimeout( duration , handle ) != 0 ) throw new UnsupportedCommOperationException();
    ReadTimeoutEnabled = true;
  }


  /**
    * Disables the read timeout feature for a specific serial port
    */
  public void disableReceiveTimeout() {
    _disableReceiveTimeout( handle );
    ReadTimeoutEnabled = false;
  }


  /**
    * Returns true if the read timeout feature is enabled for a specific serial port
    * @return boolean
    */
  public boolean isReceiveTimeoutEnabled() {
    return ReadTimeoutEnabled;
  }


  /**
    * Returns the current setting of the read timeout duration
    * @return int
    */
  public int getReceiveTimeout() {
    return _getReceiveTimeout( handle );
  }


  // Unsupported Method in OS/2
  public void enableReceiveThreshold( int thresh ) throws UnsupportedCommOperationException {
    throw new UnsupportedCommOperationException();
  }


  // Unsupported Method in OS/2
  public void disableReceiveThreshold() { }


  // Unsupported Method in OS/2
  public boolean isReceiveThresholdEnabled() {
    return false;
  }


  // Unsupported Method in OS/2
  public int getReceiveThreshold() {
    return 0;
  }


  // Not implemented
  public void enableReceiveFraming( int framingByte ) throws UnsupportedCommOperationException {
    throw new UnsupportedCommOperationException();
  }


  // Not implemented
  public void disableReceiveFraming() { }


  // Not implemented
  public boolean isReceiveFramingEnabled() {
    return false;
  }


  // Not implemented
  public int getReceiveFramingByte() {
    return 0;
  }


  /**
    * Returns the input buffer size of the comm port
    * @return int
    */
  public int getInputBufferSize() {
    return _getInputBufferSize( handle );
  }


  // Not implemented
  public void setInputBufferSize( int size ) { }


  /**
    * Returns the output buffer size of the comm port
    * @return int
    */
  public int getOutputBufferSize() {
    return _getOutputBufferSize( handle );
  }


  // Not implemented
  public void setOutputBufferSize( int size ) { }


  /**
    * Close the open com port
    */
  public void close() {
    _close( handle );

    if ( os != null ) {
    try {
           os.close();
           os = null;
         } catch (IOException e) {}
    }
    if ( is != null ) {
    try {
           is.close();
           is = null;
         } catch (IOException e) {}
    }

    if ( notifyThread != null ) {
        notifyThread.setStopFlag();
        notifyThread.interrupt();
    }
    super.close();
  }


  /**
    * This method is used to query if there is new Data on the comm queue
    * @return boolean
    */
  public boolean QueryNewData() {
    return bNewData;
  }


  /**
    * Should be used to set value of the bNewData Variable
    * @param y boolean
    */
  public void SetNewData( boolean y ) {
    bNewData = y;
  }


  /**
    * Refreshes the port information values from the native layer.
    */
  public void setPortValues() {
    _setPortValues( handle );
  }


  // ==================================================================
  // Native method declarations
  // ==================================================================


  private native int _OpenSerialPort(String pname);
  private native int _setFlowControlMode( int handle, int x);
  private native int _getFlowControlMode( int handle);
  private native int _setPortParams( int handle, int baudRate, int dataBits, int stopBits, int parity);
  private native void _sendBreak( int handle, int duration);
  private native int _setDTR( int handle, boolean x);
  private native int _setRTS( int handle, boolean x);
  private native int _enableReceiveTimeout( int duration, int handle);
  private native int _disableReceiveTimeout( int handle);
  private native int _getReceiveTimeout( int handle);
  private native int _getInputBufferSize( int handle);
  private native int _getOutputBufferSize( int handle);
  private native void _close( int handle);
  private native void _setPortValues( int handle);

}
