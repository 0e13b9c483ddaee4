/*
 * Exposes one opened parallel port through javax.comm. Status queries and getMode go straight to
 * native calls on the handle, the streams are created on first request and cached, and framing,
 * threshold, timeout and mode changes are reported as unsupported. The constructor gets a per-port
 * data value from native code, which the input stream also receives. close stops the notifier and
 * closes both streams before releasing the handle and the per-port data. notifyOnBuffer and
 * notifyOnError forward to the notify thread only when both that thread and a listener exist.
 */
package com.ibm.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.ParallelPort;
import javax.comm.ParallelPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * The IBMParallelPort is derived from the abstract class ParallelPort.
 * It's the native implementation to access parallel ports.
 */
public class IBMParallelPort extends ParallelPort {

    /**
    * IBMParallelInputStream is an InputStream object,
    * which will be reference back while data will be read from the port.
    * Will be initialised in the getInputStream()-method of this class.
    */
    private IBMParallelInputStream is = null;
    /**
    * IBMParallelOutputStream is an OutputStream object,
    * which will be reference back while data will be written to the port.
    * Will be initialised in the getOutputStream()-method of this class.
    */
    private IBMParallelOutputStream os = null;

    /**
     * if set -> generate an javax.comm.ParallelPortEvent when a error
     * occures on the port.
     */
    public final static int ON_ERROR = 1;

    /**
     * if set -> generate an javax.comm.ParallelPortEvent, if
     * the outputbuffer is empty.
     */
    public final static int ON_BUFFER = 2;

    /**
     * The file-handle.
     */
    private int handle;

    /**
     * The name of the port.
     */
    private String Portname;

    /**
     * The registered event listener.
     */
    private ParallelPortEventListener listener;

    /**
     * (was called by the CommDriver ...)
     * Creates an IBMParallelPort and fetches the per-port data
     * for it from the native layer.
     * @param Portname  the name of the Port
     * @param hHandle   the file-handle of the port
     */
    public IBMParallelPort(String Portname, int hHandle) {
        // super must come first; the name is also kept here because the native close needs it.
        super(Portname);
        this.Portname = Portname;
        handle = hHandle;
        // call the native-method
        iPerPortData = _getPerPortData(handle, Portname);
    }

    private native void _close(int handle, String pszPortName);
    private native int _getMode(int handle);
    private native boolean _isPaperOut(int handle);
    private native boolean _isPrinterBusy(int handle);
    private native boolean _isPrinterError(int handle);
    private native boolean _isPrinterSelected(int handle);
    private native boolean _isPrinterTimedOut(int handle);
    /**
     * signed value of the memory-address
     * allocated by the memory-manager for
     * this port-object.
     * Used for different methodcalls.
     */
    private int iPerPortData;
    /**
     * A native method to get an own address for this port-object.
     * @param hFile        the file-handle for this port.
     * @param pszPortName  the name of the port.
     */
    private native int _getPerPortData(int hFile, String pszPortName);

    /**
     * A native method to give allocated memory for this
     * port back to the memory-manager for deallocation.
     * @param iPerPortData  the address will refered to
     *                      the memory which will be deallocated.
     */
    private native int _freePerPortData(int iPerPortData);

    /**
     * The notify thread delivering the port events.
     */

    private IBMParallelNotifyThread notifyThread = null;

    /**
     * Sets the listener for port events; only one listener is allowed.
     * See javax.comm.ParallelPort .
     *
     * @throws java.util.TooManyListenersException
     * @param    listener   the listener to register
     */
    public void addEventListener(ParallelPortEventListener listener)
        throws TooManyListenersException
    {
        // Registering the same listener again is accepted without error; only a different second
        // listener throws. Example: add(a), add(a) succeeds, then add(b) throws
        // TooManyListenersException.
        if(this.listener == null) {
            this.listener = listener;
            notifyThread = new IBMParallelNotifyThread(this, handle, listener);
            notifyThread.start();
        } else if(this.listener != listener){
            throw new TooManyListenersException();
        }
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void close() {
        // The notifier is stopped before the native handle is released, since its waits use that
        // handle.
        if( notifyThread != null ) {
            notifyThread.setStopFlag();
            notifyThread.stop();
        }
        if( os != null ) {
            // A failing close is swallowed so the remaining cleanup still runs.
            try {
                os.close();
                os = null;
            } catch(IOException ioe) {}
        }
        if( is != null ) {
            try {
                // Closing the input stream stops its reader thread, and this runs before the
                // per-port data that thread's stream was given is freed below.
                is.close();
                is = null;
            } catch(IOException ioe) {}
        }

        // The native handle is closed and the per-port data freed before the superclass close
        // runs.
        _close( handle, Portname );
        _freePerPortData( iPerPortData );
        super.close();
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void disableReceiveFraming() {}

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void disableReceiveThreshold() {}

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void disableReceiveTimeout() {}

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void enableReceiveFraming(int framingByte)
        throws UnsupportedCommOperationException
    {
       // Each enable method throws whatever the argument, so no receive control can be turned on.
       throw new UnsupportedCommOperationException();
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void enableReceiveThreshold(int threshold)
        throws UnsupportedCommOperationException
    {
        throw new UnsupportedCommOperationException();
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void enableReceiveTimeout(int time)
        throws UnsupportedCommOperationException
    {
        throw new UnsupportedCommOperationException();
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public int getInputBufferSize() {
        // Buffer sizes are fixed at 1024, and the matching setters ignore their argument.
        return 1024;
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public InputStream getInputStream() throws IOException {
        // Created on first call and cached, so every caller shares one stream and one reader
        // thread.
        if(is == null)
            is = new IBMParallelInputStream(this, handle, iPerPortData);
        return is;
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public int getMode() {
        return _getMode( handle );
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public int getOutputBufferFree() {
        // Always -1; no native query is made.
        return -1;
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
     public int getOutputBufferSize() {
        return 1024;
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public OutputStream getOutputStream()throws IOException {
        if(os == null) {
            // Created on first call and reused; unlike the input stream it receives only the
            // handle.
            os = new IBMParallelOutputStream(handle);
        }
        return os;
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public int getReceiveFramingByte() {
        // The -1 values for framing byte, threshold and timeout match the disabled states the
        // is...Enabled methods report.
        return -1;
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public int getReceiveThreshold() {
        return -1;
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public int getReceiveTimeout() {
        return -1;
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public boolean isPaperOut() {
        // Each status query reads the handle at call time; no value is cached.
        return _isPaperOut( handle );
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public boolean isPrinterBusy() {
        return _isPrinterBusy( handle );
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public boolean isPrinterError() {
        return _isPrinterError( handle );
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public boolean isPrinterSelected() {
        return _isPrinterSelected(handle);
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public boolean isPrinterTimedOut() {
        return _isPrinterTimedOut(handle);
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public boolean isReceiveFramingEnabled() {
        return false;
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public boolean isReceiveThresholdEnabled() {
        return false;
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public boolean isReceiveTimeoutEnabled() {
        return false;
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void notifyOnBuffer(boolean enable) {
        // Without both a notifier and a listener the request is dropped, not stored, so enabling
        // before they exist has no later effect.
        if(notifyThread != null) {
            if( listener != null)
                notifyThread.AddNotify( ON_BUFFER, enable);
        }
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void notifyOnError(boolean enable) {
        if(notifyThread != null) {
            if( listener != null)
                notifyThread.AddNotify( ON_ERROR, enable);
        }
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void removeEventListener() {
        // The listener is cleared before the notifier is stopped and dropped; notifyOnBuffer and
        // notifyOnError then do nothing until both exist again.
        this.listener = null;
        if(notifyThread != null) {
            notifyThread.setStopFlag();
            notifyThread.stop();
            notifyThread = null;
        }
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void restart() {}

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void setInputBufferSize(int size) {}

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public int setMode(int mode)
        throws UnsupportedCommOperationException
    {
        // Mode changes always fail, while getMode still reads the current mode from native code.
        throw new UnsupportedCommOperationException();
    }

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void setOutputBufferSize(int size) {}

    /**
     * See javax.comm.ParallelPort.
     *
     */
    public void suspend() {}
}
