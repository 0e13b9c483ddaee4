/*
 * Drives the device message layer directly through OS.gQueue, a shared static queue. OS.next pops
 * a message into an int[5] whose slot 0 is the window and slot 1 the message number, and
 * OS.dispatch delivers it. DeviceNatives.act feeds simulated user input. Each test starts from an
 * empty queue, and dispatchAll drains it the way an event loop does.
 */
package com.ibm.ive.midp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ibm.oti.security.midp.PermissionManager;
import com.ibm.oti.vm.VM;

/**
 * The rules of the stand-in device that running a suite rests on: the message queue and its
 * translation of keys, painting, menus, and the trust of the runtime's own callers.
 */
class DeviceRulesTest {

	@BeforeEach
	void emptyQueue() {
		// The queue is cleared under its own lock because other threads may post to it, as the
		// nested-loop test does.
		synchronized (OS.gQueue) {
			OS.gQueue.clear();
		}
	}

	/** Dispatches the queued messages, as the event loop does; gives their numbers. */
	static List<Integer> dispatchAll() {
		List<Integer> seen = new ArrayList<Integer>();
		// The queue is checked before each round, so messages queued while another is being
		// dispatched are drained too.
		while (!OS.gQueue.isEmpty()) {
			int[] m = new int[5];
			OS.next(m);
			seen.add(m[1]);
			OS.dispatch(m);
		}
		return seen;
	}

	@Test
	void aKeyDownBringsItsCharacterToTheEditControl() {
		int edit = OS.createWindow(OS.EDIT, 0, OS.WS_VISIBLE, 0, 0, 100, 20);
		OS.SetFocus(edit);
		DeviceNatives.act("type ab");
		dispatchAll();
		assertEquals("ab", OS.GetWindowText(edit));
		int[] start = new int[1], end = new int[1];
		OS.SendMessageW(edit, OS.EM_GETSEL, start, end);
		// An end of selection of 2 puts the caret after the two typed characters.
		assertEquals(2, end[0]);
		DeviceNatives.act("key 1");
		// A single key press brings key down, character and key up in that order, followed by a
		// paint.
		assertEquals(List.of(OS.WM_KEYDOWN, OS.WM_CHAR, OS.WM_KEYUP, OS.WM_PAINT), dispatchAll());
		assertEquals("ab1", OS.GetWindowText(edit));
	}

	@Test
	void invalidatingTwiceBringsOnePaintUntilItIsPainted() {
		int window = OS.createWindow(OS.TOP, 0, 0, 0, 0, 100, 100);
		OS.InvalidateRect(window, false);
		OS.InvalidateRect(window, false);
		// While a paint is pending, a second invalidate adds nothing, so the queue holds 1.
		assertEquals(1, OS.gQueue.size());
		OS.BeginPaint(window);
		OS.InvalidateRect(window, false);
		// BeginPaint clears the pending state, so the next invalidate queues a second paint beside
		// the first, which is still unread.
		assertEquals(2, OS.gQueue.size());
	}

	@Test
	void aLoopInsideADispatchGetsTheMessagesPostedFromOtherThreads() throws Exception {
		int window = OS.createWindow(OS.TOP, 0, 0, 0, 0, 100, 100);
		List<Integer> inner = new ArrayList<Integer>();
		Device.addEventListener(new IEventListener() {
			public boolean dispatchEvent(Event e) {
				// On 0x400 the listener starts a thread that posts 0x401, then blocks inside the
				// dispatch as a nested loop would.
				if (e.fType == 0x400) {
					new Thread(() -> OS.PostMessage(window, 0x401, 0, 0)).start();
					int msg = DeviceNatives.allocateMsgStruct();
					// getNextMessage must wait for the message posted from the other thread, not
					// return at once on the empty queue.
					DeviceNatives.getNextMessage(msg);
					inner.add(DeviceNatives.getMsgMessage(msg));
				}
				return true;
			}

			public boolean dispatchPointerEvent(Event e) {
				return false;
			}

			public boolean getAllowMenuEvents() {
				return false;
			}
		}, window);
		OS.PostMessage(window, 0x400, 0, 0);
		dispatchAll();
		assertEquals(List.of(0x401), inner);
	}

	@Test
	void choosingAMenuItemSendsItsCommand() {
		int window = OS.createWindow(OS.TOP, 0, 0, 0, 0, 100, 100);
		OS.ShowWindow(window, OS.SW_SHOW);
		int bar = OS.createMenuBar(window), popup = OS.CreatePopupMenu();
		OS.InsertMenu(popup, 0, OS.MF_BYPOSITION, 0x101, "Done");
		OS.InsertMenu(bar, 0, OS.MF_BYPOSITION | OS.MF_POPUP, popup, "Menu");
		// Drops the messages from showing the window and building the menu, so the next message
		// read is the command.
		emptyQueue();
		DeviceNatives.act("menu Done");
		int[] m = new int[5];
		OS.next(m);
		// The item's command id 0x101 arrives in slot 2.
		assertArrayEquals(new int[] {window, OS.WM_COMMAND, 0x101, 0, 0}, m);
		assertEquals(1, OS.RemoveMenu(popup, 0, OS.MF_BYPOSITION));
		// RemoveMenu gives 1 when an item at that position was removed and 0 when the popup has
		// none left.
		assertEquals(0, OS.RemoveMenu(popup, 0, OS.MF_BYPOSITION));
	}

	@Test
	void onlyTheRuntimesOwnCallersAreTrusted() {
		// Called straight from test code, setManager is refused.
		assertThrows(SecurityException.class, () -> PermissionManager.setManager(null));
		boolean[] trusted = new boolean[1];
		Device.postRunnable(new Runnable() {
			public void run() {
				trusted[0] = VM.callerIsBootstrap();
			}
		});
		// Flushing runs the queued runnable before the assertion; code run from the runnable queue
		// counts as a bootstrap caller, while the same check made directly from the test does not.
		Device.flushRunnableQueue();
		assertTrue(trusted[0]);
		assertFalse(VM.callerIsBootstrap());
	}
}
