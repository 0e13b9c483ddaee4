/*
 * Stand-in for the device's natives of Device (not part of the product): the message loop over the
 * queue of the OS stand-in, the screen's size and colours, the single-instance check (a lock file in the
 * user's home), scroll bars, and the user: each line read from standard input is acted on once the
 * device is idle, as the key presses, taps, typing, menu choices or window closing of a user:
 *   key NAME     (up, down, left, right, fire, 0-9, *, #) pressed and released
 *   tap X Y      a tap at that point of the screen
 *   type TEXT    the characters typed
 *   menu LABEL   the menu item, or else the command button, with that label chosen
 *   shot FILE    the screen as it shows saved as a PNG picture
 *   close        the window closed
 * While a program launched by the application manager runs, the lines go to it instead.
 */
package com.ibm.ive.midp;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.ibm.ive.midp.ext.ProgramLauncherNatives;

class DeviceNatives {

	static final int WIDTH = 240, HEIGHT = 320, BAR = 18;
	static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

	static final Map<Integer, int[]> gMsgStructs = new HashMap<Integer, int[]>();
	static int gNextMsgStruct = 1;
	static final Map<Integer, FileLock> gLocks = new HashMap<Integer, FileLock>();

	static void init() {
		Device.gDisplayWidth = Device.gShellWidth = WIDTH;
		Device.gDisplayHeight = Device.gShellHeight = HEIGHT;
		Device.gNumColors = 1 << 24;
		Device.gIsColor = true;
		setStatic(Device.class, "gMessageWindow", Integer.valueOf(OS.createWindow(OS.MESSAGE, 0, 0, 0, 0, 0, 0)));
		Thread user = new Thread(DeviceNatives::readInput, "user input");
		user.setDaemon(true);
		user.start();
	}

	/** Sets a private static field, as the native code does. */
	static void setStatic(Class<?> c, String name, Object value) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static synchronized int allocateMsgStruct() {
		int h = gNextMsgStruct++;
		gMsgStructs.put(Integer.valueOf(h), new int[5]);
		return h;
	}

	static synchronized void disposeMsgStruct(int h) {
		gMsgStructs.remove(Integer.valueOf(h));
	}

	static synchronized int[] msg(int h) {
		return gMsgStructs.get(Integer.valueOf(h));
	}

	/** Blocks until a message comes; any number of loops, nested or not, may wait. */
	static int getNextMessage(int h) {
		int[] m = msg(h);
		if (m == null)
			return -1;
		OS.next(m);
		return 1;
	}

	static void dispatchMessage(int h) {
		int[] m = msg(h);
		if (m != null)
			OS.dispatch(m.clone());
	}

	static int getMsgMessage(int h) {
		return msg(h)[1];
	}

	static int getMsgWParam(int h) {
		return msg(h)[2];
	}

	static int getMsgHwnd(int h) {
		return msg(h)[0];
	}

	/** Applies the scroll request to the window's scroll bar and gives the new position. */
	static int dispatchScrollEvent(int hWnd, int msg, int wParam, int lParam) {
		synchronized (OS.class) {
			OS.Window win = OS.window(hWnd);
			if (win == null)
				return 0;
			int pos = win.scrollPos, page = Math.max(1, win.scrollPage);
			switch (wParam & 0xFFFF) {
				case 0: pos -= 16; break; // SB_LINEUP
				case 1: pos += 16; break; // SB_LINEDOWN
				case 2: pos -= page; break; // SB_PAGEUP
				case 3: pos += page; break; // SB_PAGEDOWN
				case 4: // SB_THUMBPOSITION
				case 5: pos = wParam >>> 16; break; // SB_THUMBTRACK
			}
			win.scrollPos = Math.max(0, Math.min(pos, win.scrollMax - win.scrollPage));
			return win.scrollPos;
		}
	}

	/** Only one runtime at a time: true, after telling the user, when another one holds the lock. */
	static boolean isMidpAlreadyRunning(int[] token, String title, String message) {
		try {
			File file = new File(System.getProperty("user.home"), "midp.lock");
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			FileLock lock = raf.getChannel().tryLock();
			if (lock == null) {
				raf.close();
				System.out.println(title + ": " + message);
				return true;
			}
			synchronized (DeviceNatives.class) {
				token[0] = gLocks.size() + 1;
				gLocks.put(Integer.valueOf(token[0]), lock);
			}
		} catch (IOException | java.nio.channels.OverlappingFileLockException e) {
			System.out.println(title + ": " + message);
			return true;
		}
		return false;
	}

	static void midpClosing(int token) {
		FileLock lock;
		synchronized (DeviceNatives.class) {
			lock = gLocks.remove(Integer.valueOf(token));
		}
		if (lock != null) {
			try {
				lock.channel().close();
			} catch (IOException e) {
			}
		}
	}

	// ---- the user

	static void readInput() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0 || ProgramLauncherNatives.toChild(line))
					continue;
				waitIdle();
				try {
					act(line.trim());
				} catch (RuntimeException e) {
					System.err.println("cannot act on input: " + line + ": " + e);
				}
			}
		} catch (IOException e) {
		}
	}

	/** Waits until no message is queued or handled, a loop waits for one and no serial work can run. */
	static void waitIdle() {
		while (!(OS.idle(200) && (serialQueueEmpty() || serialThreadWaitsForUi()))) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static boolean serialQueueEmpty() {
		try {
			java.lang.reflect.Field f = Device.class.getDeclaredField("gSerialRunnablesSize");
			f.setAccessible(true);
			return f.getInt(null) == 0;
		} catch (ReflectiveOperationException e) {
			return true;
		}
	}

	/** True when the serial thread waits for a lock that the UI thread holds (in a nested loop, such as a prompt's). */
	static boolean serialThreadWaitsForUi() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getEnclosingClass() == Device.class && Device.gUiThread != null) {
				ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(t.getId());
				return info != null && info.getLockOwnerId() == Device.gUiThread.getId();
			}
		return false;
	}

	static void act(String line) {
		int space = line.indexOf(' ');
		String verb = space < 0 ? line : line.substring(0, space);
		String arg = space < 0 ? "" : line.substring(space + 1).trim();
		OS.Window top = OS.window(OS.gActive);
		if (verb.equals("key")) {
			int[] key = key(arg);
			if (key == null)
				System.err.println("unknown key: " + arg);
			else
				press(key[0], key[1]);
		} else if (verb.equals("type")) {
			for (int i = 0; i < arg.length(); i++) {
				char c = arg.charAt(i);
				press(Character.isLetterOrDigit(c) && c < 128 ? Character.toUpperCase(c) : c == ' ' ? 32 : 0, c);
			}
		} else if (verb.equals("tap")) {
			String[] xy = arg.split("\\s+");
			tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]) - top(top));
		} else if (verb.equals("menu")) {
			int id = OS.menuItem(top, arg);
			if (id != -1)
				OS.PostMessage(top.handle, OS.WM_COMMAND, id & 0xFFFF, 0);
			else if (!tapText(top, arg))
				System.err.println("no menu item or command: " + arg);
		} else if (verb.equals("shot")) {
			try {
				ImageIO.write(screen(), "png", new File(arg));
			} catch (IOException e) {
				System.err.println("cannot save " + arg + ": " + e.getMessage());
			}
		} else if (verb.equals("close")) {
			if (top != null)
				OS.PostMessage(top.handle, OS.WM_CLOSE, 0, 0);
		} else
			System.err.println("unknown input: " + line);
	}

	/** {virtual key, character} of a key's name. */
	static int[] key(String name) {
		switch (name) {
			case "up": return new int[] {OS.VK_UP, 0};
			case "down": return new int[] {OS.VK_DOWN, 0};
			case "left": return new int[] {37, 0};
			case "right": return new int[] {39, 0};
			case "fire": return new int[] {13, 13};
			case "*": return new int[] {42, '*'};
			case "#": return new int[] {35, '#'};
		}
		if (name.length() == 1 && name.charAt(0) >= '0' && name.charAt(0) <= '9')
			return new int[] {name.charAt(0), name.charAt(0)};
		return null;
	}

	/** A key pressed and released on the window with the focus. */
	static void press(int vk, int c) {
		int focus = OS.GetFocus();
		if (focus == 0)
			focus = OS.gActive;
		OS.post(new int[] {focus, OS.WM_KEYDOWN, vk, 1, c}, false);
		OS.post(new int[] {focus, OS.WM_KEYUP, vk, 0xC0000001, 0}, false);
	}

	/**
	 * A tap at that point of the top-level window's client area, given to the deepest window under it. The
	 * list of a dropped combo box lies above them all: the pointer moves onto the row, and the list's click
	 * reaches the combo box as (0, -1).
	 */
	static void tap(int x, int y) {
		OS.Window target = null;
		int lx = 0, ly = 0;
		boolean onList = false;
		synchronized (OS.class) {
			for (OS.Window w : OS.gWindows) {
				if (!shown(w) || w.kind == OS.MESSAGE || OS.top(w).handle != OS.gActive)
					continue;
				int ox = w.kind == OS.TOP ? 0 : w.originX(), oy = w.kind == OS.TOP ? 0 : w.originY();
				int h = w.height + (w.kind == OS.COMBO && w.dropped ? OS.COMBO_HEIGHT * w.items.size() : 0);
				boolean list = w.kind == OS.COMBO && w.dropped && y - oy >= w.height;
				if (!onList && new Rectangle(ox, oy, w.width, h).contains(x, y)
						&& (target == null || list || depth(w) >= depth(target))) {
					target = w;
					lx = x - ox;
					ly = y - oy;
					onList = list;
				}
			}
			if (onList) {
				target.selection = (ly - target.height) / OS.COMBO_HEIGHT;
				OS.invalidate(target);
			}
		}
		if (target == null)
			return;
		int lParam = onList ? -1 : (lx & 0xFFFF) | (ly << 16);
		OS.PostMessage(target.handle, OS.WM_LBUTTONDOWN, onList ? 0 : 1, lParam);
		OS.PostMessage(target.handle, OS.WM_LBUTTONUP, 0, lParam);
	}

	static int depth(OS.Window w) {
		int depth = 0;
		for (; w.parent != null; w = w.parent)
			depth++;
		return depth;
	}

	/** Taps the middle of the label where it was last drawn on the screen; false if it is not there. */
	static boolean tapText(OS.Window top, String label) {
		Rectangle at = null;
		synchronized (OS.class) {
			for (OS.Window w : OS.gWindows)
				if (shown(w) && top != null && OS.top(w) == top) {
					Rectangle r = OS.findText(w, label);
					if (r != null) {
						at = new Rectangle(r);
						if (w.kind != OS.TOP)
							at.translate(w.originX(), w.originY());
					}
				}
		}
		if (at != null)
			tap(at.x + at.width / 2, at.y + at.height / 2);
		return at != null;
	}

	static boolean shown(OS.Window w) {
		for (; w != null; w = w.parent)
			if (!w.visible)
				return false;
		return true;
	}

	/** The height of the title and menu bars above the client area. */
	static int top(OS.Window top) {
		return top == null ? 0 : BAR + (top.menuBar != null && !top.menuBar.items.isEmpty() ? BAR : 0);
	}

	/** The screen as it shows: the active window's title, its menu bar, its client area and its children. */
	static BufferedImage screen() {
		synchronized (OS.class) {
			OS.Window top = OS.window(OS.gActive);
			int w = top == null ? WIDTH : top.width, bar = top(top);
			BufferedImage shot = new BufferedImage(w, bar + (top == null ? HEIGHT : top.height), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = shot.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, shot.getWidth(), shot.getHeight());
			if (top == null)
				return shot;
			g.setFont(FONT);
			g.setColor(new Color(0x000080));
			g.fillRect(0, 0, w, BAR);
			g.setColor(Color.WHITE);
			g.drawString(top.text, 4, BAR - 5);
			if (bar > BAR) {
				g.setColor(new Color(0xD4D0C8));
				g.fillRect(0, BAR, w, BAR);
				g.setColor(Color.BLACK);
				int x = 6;
				for (Object[] item : top.menuBar.items) {
					String text = String.valueOf(item[0]);
					g.drawString(text, x, 2 * BAR - 5);
					x += g.getFontMetrics().stringWidth(text) + 12;
				}
			}
			g.translate(0, bar);
			g.drawImage(top.surface(), 0, 0, null);
			List<OS.Window> dropped = new ArrayList<OS.Window>();
			for (OS.Window child : OS.gWindows)
				if (child != top && OS.top(child) == top && shown(child)) {
					Graphics2D cg = (Graphics2D) g.create(child.originX(), child.originY(), child.width, child.height);
					draw(cg, child, child.handle == OS.gFocus);
					cg.dispose();
					if (child.kind == OS.COMBO && child.dropped)
						dropped.add(child);
				}
			for (OS.Window combo : dropped) {
				int rowH = OS.COMBO_HEIGHT;
				for (int i = 0; i < combo.items.size(); i++) {
					int y = combo.originY() + rowH * (i + 1);
					g.setColor(i == combo.selection ? new Color(0x000080) : Color.WHITE);
					g.fillRect(combo.originX(), y, combo.width, rowH);
					g.setColor(i == combo.selection ? Color.WHITE : Color.BLACK);
					g.drawString(combo.items.get(i), combo.originX() + 3, y + rowH - 4);
				}
				g.setColor(Color.GRAY);
				g.drawRect(combo.originX(), combo.originY() + rowH, combo.width - 1, rowH * combo.items.size() - 1);
			}
			g.dispose();
			return shot;
		}
	}

	/** Draws a child window: its surface, or the control it is. */
	static void draw(Graphics2D g, OS.Window win, boolean focused) {
		if (win.kind == OS.CHILD) {
			g.drawImage(win.surface(), 0, 0, null);
		} else {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, win.width, win.height);
			g.setColor(focused ? Color.BLACK : Color.GRAY);
			g.drawRect(0, 0, win.width - 1, win.height - 1);
			g.setFont(FONT);
			String text = win.text;
			if (win.kind == OS.EDIT && win.passwordChar != 0)
				text = String.valueOf((char) win.passwordChar).repeat(text.length());
			else if (win.kind == OS.COMBO)
				text = win.selection >= 0 ? win.items.get(win.selection) : "";
			else if (win.kind == OS.DATE)
				text = win.format == null ? "" : new SimpleDateFormat(win.format).format(
						win.date != null ? win.date.getTime() : new java.util.Date());
			int baseline = Math.min(win.height - 4, 15), lineHeight = g.getFontMetrics().getHeight();
			g.setColor(Color.BLACK);
			// a multi-line edit control (ES_MULTILINE) wraps its text at its width
			int start = 0, line = 0, caret = Math.min(win.selEnd, text.length());
			for (int end = 1; end <= text.length(); end++) {
				if (end == text.length() || (win.kind == OS.EDIT && (win.style & 4) != 0
						&& g.getFontMetrics().stringWidth(text.substring(start, end + 1)) > win.width - 6)) {
					g.drawString(text.substring(start, end), 3, baseline + line * lineHeight);
					if (focused && win.kind == OS.EDIT && caret >= start && (caret < end || end == text.length())) {
						int x = 3 + g.getFontMetrics().stringWidth(text.substring(start, caret));
						g.drawLine(x, baseline + line * lineHeight - 11, x, baseline + line * lineHeight + 1);
					}
					start = end;
					line++;
				}
			}
			if (focused && win.kind == OS.EDIT && text.length() == 0)
				g.drawLine(3, baseline - 11, 3, baseline + 1);
			if (win.kind == OS.COMBO)
				g.fillPolygon(new int[] {win.width - 12, win.width - 4, win.width - 8}, new int[] {6, 6, 11}, 3);
		}
		if (win.scrollPage > 0 && win.scrollMax > win.scrollPage) {
			g.setColor(new Color(0xD4D0C8));
			g.fillRect(win.width - 6, 0, 6, win.height);
			g.setColor(Color.GRAY);
			g.fillRect(win.width - 6, win.height * win.scrollPos / win.scrollMax, 6,
					Math.max(4, win.height * win.scrollPage / win.scrollMax));
		}
	}
}
