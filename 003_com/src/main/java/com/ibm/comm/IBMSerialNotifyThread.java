/*
 * Delivers serial port events to one listener through two blocking loops that share the enable
 * flags and the event mask. run waits on the port handle and keeps only bit 1 of each result, the
 * data-available bit. secondRun waits through the per-port data alone and keeps all the other
 * bits, and a helper thread built on this object is started in the constructor. Both loops pass
 * their bits to EventHandler, which checks them against the enable flags and builds events.
 * AddNotify, called from other threads, updates the flags and the mask and pushes the mask to
 * native code while run is blocked.
 */
package com.ibm.comm;

import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
 * This is a thread, which is running until an outstanding WaitCommEvent()
 * returned from a port, masked with this NotifyThread. Intended to deliver only SerialPortEvents out
 * of some flags. For each event-type there exists an individual boolean flag. The eventMask and the waiting-property
 * has to be changed, when the boolean flags will be changed, to achieve an action afterwards.
 * 
 * @see javax.comm.SerialPortEvent
 * @see javax.comm.SerialPortEventListener
 */
public class IBMSerialNotifyThread extends Thread {

	/**
	 * a reference to the associated IBMSerialPort .
	 */
	private IBMSerialPort sPort = null;

	/**
	 * the file-handle. 
	 */
	private int hFile = 0;

	/**
	 * the SerialPortEvent listener.
	 */
	private SerialPortEventListener lsnr = null;

	/**
	 * the flag which will be true, if the notify-thread has to stop.
	 */
	private volatile boolean bThreadStop;

	/**
	 * Bits of the events handled by the main thread.
	 */
	private final int EV_MAIN = 1;
	/**
	 * Bits of the events handled by the second thread.
	 */
	private final int EV_OTHER = -2;

	// AddNotify flags
	// Event-Mask fields
	/**
	 * Flag used for setting and waiting for the SerialPortEvent.DATA_AVAILABLE event.
	 */
	private final int EV_RXCHAR = 0x00000001;
	/**
	 * Flag used for setting and waiting for the SerialPortEvent.OUTPUT_BUFFER_EMPTY event.
	 */
	private final int EV_TXEMPTY = 0x00000004;
	/**
	 * Flag used for setting and waiting for the SerialPortEvent.CTS event.
	 */
	private final int EV_CTS = 0x00000008;
	/**
	 * Flag used for setting and waiting for the SerialPortEvent.DSR event.
	 */
	private final int EV_DSR = 0x00000010;
	/**
	 * Flag used for setting and waiting for the SerialPortEvent.CD event.
	 */
	private final int EV_RLSD = 0x00000020;
	/**
	 * Flag used for setting and waiting for the SerialPortEvent.BI event.
	 */
	private final int EV_BREAK = 0x00000040;
	/**
	 * Flag used for setting and waiting for the SerialPortEvent.RI event.
	 */
	private final int EV_RING = 0x00000100;

	// ER-Mask fields
	/**
	 * Flag used for setting and waiting for the SerialPortEvent.OE event.
	 */
	private final int ER_Overrun = 0x00100000;
	/**
	 * Field used for setting and waiting for the SerialPortEvent.PE event.
	 */
	private final int ER_ParityErr = 0x00200000;
	/**
	 * Field used for setting and waiting for the SerialPortEvent.FE event.
	 */
	private final int ER_FrameErr = 0x00400000;

	/**
	 * the signed value of the pPointer 
	 * used for memory access.
	 */
	private int iPerPortData = 0;
	/**
	 * the SerialPortEvent-Mask.
	 */
	private volatile int iEventMask = 0;
	/**
	 * a counter for the number of Threads waiting for evPort becoming signaled.
	 */
	private volatile int iWaiting = 0;

	/**
	 * A Thread which is running, while on the second handle(for the pPort)
	 * a WaitCommEvent is outstanding.
	 */
	private SecondHandlerThread sht;

	// for SHEvents
	/**
	 * Field for storing the second-handlers-Eventmask.
	 */
	private int iSecondHandlerEvent = 0;

	/**
	 * a boolean flag for the occurence of the serial port data available event.
	 */
	private volatile boolean OnDataAvail = false;

	/**
	 * a boolean flag for the occurence of the serial port on output empty event.
	 */
	private volatile boolean OnOutputEmpty = false;
	/**
	 * a boolean flag for the occurence of the serial port on break interrupt event.
	 */
	private volatile boolean OnBreakInt = false;
	/**
	 * a boolean flag for the occurence of the serial portCTS event.
	 */
	private volatile boolean OnCts = false;
	/**
	 * a boolean flag for the occurence of the serial port DSR event.
	 */
	private volatile boolean OnDsr = false;
	/**
	 * a boolean flag for the occurance of the serial port on RI event.
	 */
	private volatile boolean OnRi = false;
	/**
	 * a boolean flag for the occurence of the serial port on CD event.
	 */
	private volatile boolean OnCd = false;
	/**
	 * a boolean flag for the occurence of the serial port on overrun event.
	 */
	private volatile boolean OnOverrun = false;
	/**
	 * a boolean flag for the occurence of the serial port on parity error event.
	 */
	private volatile boolean OnParityError = false;
	/**
	 * a boolean flag for the occurence of the serial port on frame error event.
	 */
	private volatile boolean OnFrameError = false;

	/**
	 * The helper thread starts here, even before this thread is started; until setListener is
	 * called, constructEvent drops every event.
	 */
	public IBMSerialNotifyThread(IBMSerialPort parent, int handle, int iPerPortData) {
		super();
		sPort = parent;
		hFile = handle;
		bThreadStop = false;
		this.iPerPortData = iPerPortData;
		sht = new SecondHandlerThread(this);
		sht.start();
	}
	/**
	 * The event-Mask and the waiting-Property will be changed,
	 * if a flag were changed.
	 * @param event   the Flag-Event which will be registered for.
	 * @param flag     if set the notify for this flag will be enabled,
	 *                 if not set the notify will be disabled.
	 */
	public synchronized void AddNotify(int event, boolean flag) {
		// A case flips one mask bit only when the requested state differs from the stored flag,
		// and event codes without a case change nothing. Example: enabling DATA_AVAILABLE and then
		// CTS on an empty mask gives 0x01, then 0x01 | 0x08 = 0x09; disabling DATA_AVAILABLE
		// leaves 0x08.
		switch (event) {
			case SerialPortEvent.DATA_AVAILABLE : {
				// The event-mask is changed ...
				if (OnDataAvail != flag) {
					// Change the EventMask...
					if (flag) {
						iEventMask |= EV_RXCHAR;
					} else {
						iEventMask &= (~EV_RXCHAR);
					}
					// iWaiting above 0 means run is blocked in its wait, and only then is the mask
					// pushed; otherwise run reads iEventMask at its next wait.
					if (iWaiting > 0) {
						_setEventMask(iEventMask, hFile, iPerPortData);
					}
				}
				// Remember the refreshend flag...
				OnDataAvail = flag;
				break;
			}
			case SerialPortEvent.OUTPUT_BUFFER_EMPTY : {
				// The event-mask is changed ...
				if (OnOutputEmpty != flag) {
					// Change the EventMask...
					if (flag) {
						iEventMask |= EV_TXEMPTY;
					} else {
						iEventMask &= (~EV_TXEMPTY);
					}
					if (iWaiting > 0) {
						_setEventMask(iEventMask, hFile, iPerPortData);
					}
				}
				// Remember the refreshend flag...
				OnOutputEmpty = flag;
				break;
			}
			// CTS, DSR, RI and CD follow the same pattern, with mask bits 0x08, 0x10, 0x100 and
			// 0x20.
			case SerialPortEvent.CTS : {
				// The event-mask is changed ...
				if (OnCts != flag) {
					// Change the EventMask...
					if (flag) {
						iEventMask |= EV_CTS;
					} else {
						iEventMask &= (~EV_CTS);
					}
					if (iWaiting > 0) {
						_setEventMask(iEventMask, hFile, iPerPortData);
					}
				}
				// Remember the refreshend flag...
				OnCts = flag;
				break;
			}
			case SerialPortEvent.DSR : {
				// The event-mask is changed ...
				if (OnDsr != flag) {
					// Change the EventMask...
					if (flag) {
						iEventMask |= EV_DSR;
					} else {
						iEventMask &= (~EV_DSR);
					}
					if (iWaiting > 0) {
						_setEventMask(iEventMask, hFile, iPerPortData);
					}
				}
				// Remember the refreshend flag...
				OnDsr = flag;
				break;
			}
			case SerialPortEvent.RI : {
				// The event-mask is changed ...
				if (OnRi != flag) {
					// Change the EventMask...
					if (flag) {
						iEventMask |= EV_RING;
					} else {
						iEventMask &= (~EV_RING);
					}
					if (iWaiting > 0) {
						_setEventMask(iEventMask, hFile, iPerPortData);
					}
				}
				// Remember the refreshend flag...
				OnRi = flag;
				break;
			}
			case SerialPortEvent.CD : {
				// The event-mask is changed ...
				if (OnCd != flag) {
					// Change the EventMask...
					if (flag) {
						iEventMask |= EV_RLSD;
					} else {
						iEventMask &= (~EV_RLSD);
					}
					if (iWaiting > 0) {
						_setEventMask(iEventMask, hFile, iPerPortData);
					}
				}
				// Remember the refreshend flag...
				OnCd = flag;
				break;
			}
			case SerialPortEvent.OE : {
				// The event-mask is changed ...
				if (OnOverrun != flag) {
					// Change the EventMask...
					if (flag) {
						// The overrun and parity bits sit high in the same mask, from 0x100000 up,
						// clear of the port-event bits.
						iEventMask |= ER_Overrun;
					} else {
						iEventMask &= (~ER_Overrun);
					}
					if (iWaiting > 0) {
						_setEventMask(iEventMask, hFile, iPerPortData);
					}
				}
				// Remember the refreshend flag...
				OnOverrun = flag;
				break;
			}
			case SerialPortEvent.PE : {
				// The event-mask is changed ...
				if (OnParityError != flag) {
					// Change the EventMask...
					if (flag) {
						iEventMask |= ER_ParityErr;
					} else {
						iEventMask &= (~ER_ParityErr);
					}
					if (iWaiting > 0) {
						_setEventMask(iEventMask, hFile, iPerPortData);
					}
				}
				// Remember the refreshend flag...
				OnParityError = flag;
				break;
			}
			case SerialPortEvent.FE : {
				// The event-mask is changed ...
				if (OnFrameError != flag) {
					// Change the EventMask...
					if (flag) {
						iEventMask |= ER_FrameErr;
					} else {
						iEventMask &= (~ER_FrameErr);
					}
					if (iWaiting > 0) {
						_setEventMask(iEventMask, hFile, iPerPortData);
					}
				}
				// Remember the refreshend flag...
				OnFrameError = flag;
				break;
			}
			case SerialPortEvent.BI : {
				// The event-mask is changed ...
				if (OnBreakInt != flag) {
					// Change the EventMask...
					if (flag) {
						iEventMask |= EV_BREAK;
					} else {
						iEventMask &= (~EV_BREAK);
					}
					if (iWaiting > 0) {
						_setEventMask(iEventMask, hFile, iPerPortData);
					}
				}
				// Remember the refreshend flag...
				OnBreakInt = flag;
				break;
			}
		} // end switch
	}
	/**
	 * The EventHandler-method. Delivers the detected SerialPortEvents
	 * to the application.
	 * @param events    the detected event(s), event-bits are coded.
	 */
	public void EventHandler(int events) {
		// Events on main-port
		if (((events & this.EV_MAIN) != 0)
			&& OnDataAvail
			&& ((events & EV_RXCHAR) != 0)) {
			// Requires bit 1 (EV_MAIN), which is also the RXCHAR bit, and only run's filtered
			// result can carry that bit.
			constructEvent(SerialPortEvent.DATA_AVAILABLE, false, true);
		}
		// Events on second-port
		if ((events & this.EV_OTHER) != 0) {
			// Events on BUFFER
			if (OnOutputEmpty && ((events & EV_TXEMPTY) != 0)) {
				// EV_OTHER is -2, so any bit other than bit 1 passes the outer test. Example: 0x04
				// & -2 = 4, so OUTPUT_BUFFER_EMPTY is checked here.
				constructEvent(SerialPortEvent.OUTPUT_BUFFER_EMPTY, false, true);
			}
			// Events on BREAK
			if (OnBreakInt && ((events & EV_BREAK) != 0)) {
				constructEvent(SerialPortEvent.BI, false, true);
			}
			// Events on ER_OVERRUN
			if (OnOverrun && ((events & ER_Overrun) != 0)) {
				constructEvent(SerialPortEvent.OE, false, true);
			}
			// Events on PERR
			if (OnParityError && ((events & ER_ParityErr) != 0)) {
				constructEvent(SerialPortEvent.PE, false, true);
			}
			// Events on ER_FRAME
			if (OnFrameError && ((events & ER_FrameErr) != 0)) {
				constructEvent(SerialPortEvent.FE, false, true);
			}
			// Events on the modem lines
			if (OnCts && ((events & EV_CTS) != 0))
				constructEvent(SerialPortEvent.CTS, !sPort.isCTS(), sPort.isCTS());
			if (OnDsr && ((events & EV_DSR) != 0))
				constructEvent(SerialPortEvent.DSR, !sPort.isDSR(), sPort.isDSR());
			if (OnRi && ((events & EV_RING) != 0))
				constructEvent(SerialPortEvent.RI, !sPort.isRI(), sPort.isRI());
			if (OnCd && ((events & EV_RLSD) != 0))
				constructEvent(SerialPortEvent.CD, !sPort.isCD(), sPort.isCD());
		}
	}
	/**
	 * Native method to get the state of the port.
	 */
	private native int _getCommStatus(int handle, int iPerPortData);

	/**
	 * Internal Native method to set the eventmask flags
	 * of this SerialPort for WaitCommEvent(), flags
	 * depends on the refreshend notifyes ).
	 */
	private native int _setEventMask(
		int eventMask,
		int handle,
		int iPerPortData);

	/**
	 * Internal Native method for the blocking call to the
	 * WaitCommEvent()-function.
	 */
	private native int _waitForCommEvent(
		int eventMask,
		int handle,
		int iPerPortData);

	/**
	* Internal Native method to wait for an event on the second handle.
	*/
	private native int _waitForSHEvent(int iPerPortData);

	/**
	 * Builds a SerialPortEvent and delivers it to the listener,
	 * if one is set.
	 */
	private void constructEvent(
		int eventType,
		boolean oldState,
		boolean newState) {
		// The listener is read once per event; with none set, the event is dropped, not queued.
		if (lsnr != null) {
			SerialPortEvent event =
				new SerialPortEvent(sPort, eventType, oldState, newState);
			lsnr.serialEvent(event);
		}
	}

	/**
	 * This method is called, when the thread will be started,
	 * calls the thread the first waitForCommEvent()-function.
	 */
	public void run() {
		// The condition is checked only between waits, so a stop takes effect once the current
		// wait returns.
		while (!bThreadStop) {
			// Raised before the wait so that AddNotify, on another thread, knows a wait is pending
			// and pushes mask changes into it.
			iWaiting++;
			// The mask is read anew on each pass, so changes made while no wait was pending take
			// effect here.
			int iResult = _waitForCommEvent(iEventMask, hFile, iPerPortData);
			// If an other Thread changes the EventMask,
			// The return-value is 0x00.
			iResult = iResult & EV_MAIN;
			// After masking only bit 1 can remain, so this loop reports data availability alone.
			// Example: a result of 0x05 becomes 0x01 and is handled, while 0x04 becomes 0 and is
			// skipped.
			if ((iResult != 0x00) && !bThreadStop) {

			    // Handle the occured event(s)...
				EventHandler(iResult);
			}
			// The guard keeps the counter from going below 0 after setStopFlag reset it during the
			// wait.
			if (iWaiting > 0) {
				iWaiting--;
			}
		}
	} // end run()
	/**
	 * This method is called, when the second-thread starts.
	 * The second-thread waits for the events of the second handle
	 * until this thread has to stop.
	 */
	protected void secondRun() {
		while (!bThreadStop) {
			// This wait takes only the per-port data, not the mask or the handle.
			int iResult = _waitForSHEvent(iPerPortData);
			// If an other Thread changes the EventMask,
			// The return-value is 0x00.
			iResult = iResult & ~EV_MAIN;
			// Clearing bit 1 leaves data availability to run, so it is not reported twice.
			// Example: 0x21 becomes 0x20.
			if ((iResult != 0x00) && !bThreadStop) {
				// Handle the occured event(s)...
				EventHandler(iResult);
			}
		}
	}
	/**
	 * Method to set the associated SerialPortEventlistener.
	 * @param listener the eventlistener.
	 */
	protected void setListener(SerialPortEventListener listener) {
		// The listener can be replaced at any time, and null makes constructEvent drop events.
		lsnr = listener;
	}
	/**
	 * Stop-Flag,  this thread will stop running.
	 */
	public void setStopFlag() {
		// The flag ends both loops after their current waits; the helper thread is forcibly
		// stopped at once, but this thread is not stopped here.
		bThreadStop = true;
		iWaiting = 0;
		sht.stop();
	}
}
