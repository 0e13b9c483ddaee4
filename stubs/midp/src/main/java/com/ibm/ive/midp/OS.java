/*
 * Stand-in for the host's window system (not part of the product): the Win32 calls the runtime makes, on
 * a desktop Windows host, kept in memory. Windows live in a handle table, messages in one queue that any
 * thread may post to; dispatching a message calls the runtime's window procedure
 * (Device.dispatchMessage) and, when that leaves it unhandled, the default behaviour of the window's
 * kind: edit, combo box and date picker controls keep their text and selection, menus are recorded so
 * that choosing an item sends its WM_COMMAND. What a window shows is drawn on a BufferedImage surface;
 * screen() composes the active window, its menu bar and its children into a picture.
 */
package com.ibm.ive.midp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class OS {

	public static boolean IsWinCE, IsPPC, IsSP;

	public static final int WM_SIZE = 0x0005;
	public static final int WM_ACTIVATE = 0x0006;
	public static final int WM_SETREDRAW = 0x000B;
	public static final int WM_PAINT = 0x000F;
	public static final int WM_KEYDOWN = 0x0100;
	public static final int WM_KEYUP = 0x0101;
	public static final int WM_CHAR = 0x0102;
	public static final int WM_VSCROLL = 0x0115;
	public static final int WM_MOUSEMOVE = 0x0200;
	public static final int WM_LBUTTONDOWN = 0x0201;
	public static final int WM_LBUTTONUP = 0x0202;
	public static final int VK_UP = 38;
	public static final int VK_DOWN = 40;
	public static final int EM_GETSEL = 0xB0;
	public static final int EM_SETSEL = 0xB1;
	public static final int EM_SETLIMITTEXT = 0xC5;
	public static final int EM_SETPASSWORDCHAR = 0xCC;
	public static final int EM_SETREADONLY = 0xCF;
	public static final int ES_AUTOHSCROLL = 0x80;
	public static final int ES_NUMBER = 0x2000;
	public static final int MF_BYPOSITION = 0x400;
	public static final int MF_POPUP = 0x10;
	public static final int SW_HIDE = 0;
	public static final int SW_SHOW = 5;

	public static final int WM_CLOSE = 0x0010, WM_COMMAND = 0x0111, WS_VISIBLE = 0x10000000;
	static final int CBN_SELCHANGE = 1, CBN_CLOSEUP = 8, WM_NOTIFY = 0x004E, DTN_DATETIMECHANGE = -759;
	/** The height of a combo box's selection field; its list drops below it. */
	static final int COMBO_HEIGHT = 20;

	/** Kinds of window. */
	public static final int TOP = 1, CHILD = 2, EDIT = 3, COMBO = 4, DATE = 5, MESSAGE = 6;

	/** A window: its place, state and what it shows. */
	public static final class Window {
		public final int handle, kind;
		public final Window parent;
		public int x, y, width, height, style;
		public boolean visible, paintPending;
		public String text = "";
		public BufferedImage surface;
		/** Scroll bar: range, position, page. */
		public int scrollMax, scrollPos, scrollPage;
		Menu menuBar;
		/** Edit: selection, limit, read-only, password char. Combo: items, selection, open. Date: value (text: typed). */
		int selStart, selEnd, limit = 30000, passwordChar;
		boolean readOnly, dropped;
		final List<String> items = new ArrayList<String>();
		int selection = -1;
		Calendar date;
		String format;

		Window(int handle, int kind, Window parent, int style) {
			this.handle = handle;
			this.kind = kind;
			this.parent = parent;
			this.style = style;
		}

		/** The drawing surface, as large as the window. */
		public synchronized BufferedImage surface() {
			int w = Math.max(1, width), h = Math.max(1, height);
			if (surface == null || surface.getWidth() != w || surface.getHeight() != h) {
				BufferedImage s = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = s.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, w, h);
				if (surface != null)
					g.drawImage(surface, 0, 0, null);
				g.dispose();
				surface = s;
			}
			return surface;
		}

		/** The window's position relative to the top-level window's client area. */
		public int originX() {
			return parent == null || parent.kind == TOP ? x : x + parent.originX();
		}

		public int originY() {
			return parent == null || parent.kind == TOP ? y : y + parent.originY();
		}
	}

	static final class Menu {
		final int handle;
		final List<Object[]> items = new ArrayList<Object[]>(); // {text, id, popup Menu or null}

		Menu(int handle) {
			this.handle = handle;
		}
	}

	/** Windows and menus by handle. Handles are never reused. */
	static final Map<Integer, Object> gHandles = new HashMap<Integer, Object>();
	static final List<Window> gWindows = new ArrayList<Window>();
	static int gNextHandle = 0x100;
	static int gFocus, gActive;

	/** The message queue: {hwnd, msg, wParam, lParam, char}. */
	static final ArrayDeque<int[]> gQueue = new ArrayDeque<int[]>();
	/** Threads blocked waiting for a message, and when the device last did anything. */
	static int gWaiting;
	static long gLastActivity;

	private OS() {
	}

	/** A desktop Windows host: no CE, Pocket PC or Smartphone. */
	public static void init() {
		IsWinCE = IsPPC = IsSP = false;
	}

	// ---- the handle table

	/** A new window of that kind, as a child of parent (0 for a top-level window). */
	public static synchronized int createWindow(int kind, int parent, int style, int x, int y, int w, int h) {
		Window p = window(parent);
		int handle = gNextHandle++;
		Window win = new Window(handle, kind, p, style);
		win.x = x;
		win.y = y;
		win.width = w;
		win.height = kind == COMBO ? COMBO_HEIGHT : h;
		win.visible = kind != TOP && kind != MESSAGE && (style & WS_VISIBLE) != 0;
		gHandles.put(Integer.valueOf(handle), win);
		gWindows.add(win);
		if (win.visible)
			invalidate(win);
		return handle;
	}

	public static synchronized Window window(int handle) {
		Object o = gHandles.get(Integer.valueOf(handle));
		return o instanceof Window ? (Window) o : null;
	}

	static synchronized Menu menu(int handle) {
		Object o = gHandles.get(Integer.valueOf(handle));
		return o instanceof Menu ? (Menu) o : null;
	}

	public static synchronized int CreateChildWindow(int parent, int style) {
		return createWindow(CHILD, parent, style, 0, 0, 0, 0);
	}

	public static synchronized void DestroyWindow(int h) {
		Window win = window(h);
		if (win == null)
			return;
		for (Window child : new ArrayList<Window>(gWindows))
			if (child.parent == win)
				DestroyWindow(child.handle);
		gHandles.remove(Integer.valueOf(h));
		gWindows.remove(win);
		if (gFocus == h)
			gFocus = win.parent != null ? win.parent.handle : 0;
		if (gActive == h) {
			gActive = 0;
			for (Window w : gWindows)
				if (w.kind == TOP && w.visible)
					gActive = w.handle;
			if (gFocus == 0)
				gFocus = gActive;
		}
	}

	public static synchronized void ShowWindow(int h, int cmd) {
		Window win = window(h);
		if (win == null)
			return;
		boolean show = cmd != SW_HIDE;
		if (show && !win.visible)
			invalidateTree(win);
		win.visible = show;
		if (show && win.kind == TOP) {
			gActive = h;
			Window f = window(gFocus);
			if (f == null || top(f) != win)
				gFocus = h;
		}
	}

	public static void SetWindowPos(int h, int after, int x, int y, int w, int hgt, int flags) {
		Window win;
		boolean resized = false;
		synchronized (OS.class) {
			win = window(h);
			if (win == null)
				return;
			if ((flags & 2) == 0) { // SWP_NOMOVE
				win.x = x;
				win.y = y;
			}
			if (win.kind == COMBO) // the height given includes the drop-down list; the box keeps its own
				hgt = COMBO_HEIGHT;
			if ((flags & 1) == 0 && (win.width != w || win.height != hgt)) { // SWP_NOSIZE
				win.width = w;
				win.height = hgt;
				resized = true;
			}
			boolean shown = win.visible;
			if ((flags & 0x40) != 0) // SWP_SHOWWINDOW
				win.visible = true;
			if ((flags & 0x80) != 0) // SWP_HIDEWINDOW
				win.visible = false;
			// a window's surface keeps its pixels when it moves; a new size or a showing repaints it
			if (win.visible && (resized || !shown))
				invalidateTree(win);
		}
		if (resized)
			windowProc(h, WM_SIZE, 0, (win.width & 0xFFFF) | (win.height << 16));
	}

	public static synchronized void BringWindowToTop(int h) {
		Window win = window(h);
		if (win != null && win.kind == TOP) {
			gActive = h;
			gWindows.remove(win);
			gWindows.add(win);
		}
	}

	public static void SetForegroundWindow(int h) {
		BringWindowToTop(h);
	}

	public static void EnableWindow(int h, boolean enable) {
	}

	public static synchronized void SetFocus(int h) {
		if (h != gFocus && window(h) != null && window(h).kind == DATE)
			window(h).text = ""; // typing starts anew
		if (h == 0 || window(h) != null)
			gFocus = h;
	}

	public static synchronized int GetFocus() {
		return window(gFocus) != null ? gFocus : 0;
	}

	public static synchronized int GetClientWidth(int h) {
		Window win = window(h);
		return win == null ? 0 : win.width;
	}

	public static synchronized int GetClientHeight(int h) {
		Window win = window(h);
		return win == null ? 0 : win.height;
	}

	public static synchronized int GetWindowX(int h) {
		Window win = window(h);
		return win == null ? 0 : win.x;
	}

	public static synchronized int GetWindowY(int h) {
		Window win = window(h);
		return win == null ? 0 : win.y;
	}

	public static synchronized int GetWindowHeight(int h) {
		Window win = window(h);
		return win == null ? 0 : win.height;
	}

	public static synchronized String GetWindowText(int h) {
		Window win = window(h);
		return win == null ? "" : win.text;
	}

	public static synchronized void SetWindowText(int h, String text) {
		Window win = window(h);
		if (win == null)
			return;
		win.text = text == null ? "" : text;
		win.selStart = win.selEnd = 0;
		if (win.kind != TOP)
			invalidate(win);
	}

	static Window top(Window win) {
		while (win.parent != null)
			win = win.parent;
		return win;
	}

	// ---- painting

	public static synchronized void InvalidateRect(int h, boolean erase) {
		Window win = window(h);
		if (win != null)
			invalidate(win);
	}

	/** One WM_PAINT stays queued for a window until it is painted. */
	static void invalidate(Window win) {
		if (!win.paintPending) {
			win.paintPending = true;
			PostMessage(win.handle, WM_PAINT, 0, 0);
		}
	}

	static void invalidateTree(Window win) {
		invalidate(win);
		for (Window child : gWindows)
			if (child.parent == win && child.visible)
				invalidateTree(child);
	}

	public static synchronized int BeginPaint(int h) {
		Window win = window(h);
		if (win != null)
			win.paintPending = false;
		return h;
	}

	public static void EndPaint(int h, int token) {
	}

	public static void DeleteObject(int h) {
	}

	// ---- messages

	public static void PostMessage(int h, int msg, int wParam, int lParam) {
		post(new int[] {h, msg, wParam, lParam, 0}, false);
	}

	static void post(int[] message, boolean first) {
		synchronized (gQueue) {
			if (first)
				gQueue.addFirst(message);
			else
				gQueue.addLast(message);
			gLastActivity = System.currentTimeMillis();
			gQueue.notifyAll();
		}
	}

	/** Waits for the next message and copies it into out. Any number of loops may wait at once. */
	static void next(int[] out) {
		synchronized (gQueue) {
			gWaiting++;
			try {
				while (gQueue.isEmpty()) {
					try {
						gQueue.wait();
					} catch (InterruptedException e) {
					}
				}
			} finally {
				gWaiting--;
			}
			System.arraycopy(gQueue.removeFirst(), 0, out, 0, 5);
			gLastActivity = System.currentTimeMillis();
		}
	}

	/** True when the queue is empty, a loop waits for a message and nothing happened for quiet ms. */
	static boolean idle(long quiet) {
		synchronized (gQueue) {
			return gQueue.isEmpty() && gWaiting > 0 && System.currentTimeMillis() - gLastActivity >= quiet;
		}
	}

	/** Translates and dispatches one message: a key down with a character brings its WM_CHAR. */
	static void dispatch(int[] m) {
		if (m[1] == WM_KEYDOWN && m[4] != 0)
			post(new int[] {m[0], WM_CHAR, m[4], m[3], 0}, true);
		if (window(m[0]) != null)
			windowProc(m[0], m[1], m[2], m[3]);
		synchronized (gQueue) {
			gLastActivity = System.currentTimeMillis();
		}
	}

	/** The window procedure of every window: the runtime first, then the kind's default. */
	static int windowProc(int h, int msg, int wParam, int lParam) {
		if (Device.dispatchMessage(h, msg, wParam, lParam))
			return 0;
		return defaultProc(h, msg, wParam, lParam);
	}

	static int defaultProc(int h, int msg, int wParam, int lParam) {
		Window win = window(h);
		if (win == null)
			return 0;
		int notify = 0;
		synchronized (OS.class) {
			switch (msg) {
				case WM_PAINT:
					win.paintPending = false;
					break;
				case WM_CLOSE:
					if (win.kind == TOP)
						DestroyWindow(h);
					break;
				case WM_LBUTTONDOWN:
					if (win.kind == EDIT || win.kind == DATE)
						gFocus = h;
					else if (win.kind == COMBO) {
						gFocus = h;
						// a click on the open list (0, -1) takes the row under the pointer; one on the box closes the list
						if (win.dropped)
							notify = lParam == -1 ? CBN_SELCHANGE : CBN_CLOSEUP;
						win.dropped = !win.dropped;
						invalidate(win);
					}
					break;
				case WM_KEYDOWN:
					if (win.kind == EDIT) {
						int caret = win.selEnd;
						if (wParam == 37)
							caret = Math.max(0, caret - 1);
						else if (wParam == 39)
							caret = Math.min(win.text.length(), caret + 1);
						else if (wParam == 36)
							caret = 0;
						else if (wParam == 35)
							caret = win.text.length();
						else if (wParam == 46 && !win.readOnly && caret < win.text.length())
							win.text = win.text.substring(0, caret) + win.text.substring(caret + 1);
						win.selStart = win.selEnd = caret;
						invalidate(win);
					} else if (win.kind == COMBO && win.dropped) {
						if (wParam == VK_UP && win.selection > 0)
							win.selection--;
						else if (wParam == VK_DOWN && win.selection < win.items.size() - 1)
							win.selection++;
						else if (wParam == 13) {
							win.dropped = false;
							notify = CBN_SELCHANGE;
						}
						invalidate(win);
					}
					break;
				case WM_CHAR:
					if (win.kind == EDIT && !win.readOnly)
						typeInto(win, (char) wParam);
					else if (win.kind == DATE && typeDate(win, (char) wParam))
						notify = DTN_DATETIMECHANGE;
					break;
			}
		}
		if (notify == DTN_DATETIMECHANGE) // the picker tells its parent of its new value
			windowProc(win.parent.handle, WM_NOTIFY, h, notify);
		else if (notify != 0 && win.parent != null) {
			windowProc(win.parent.handle, WM_COMMAND, notify << 16, h);
			if (notify == CBN_SELCHANGE)
				windowProc(win.parent.handle, WM_COMMAND, CBN_CLOSEUP << 16, h);
		}
		return 0;
	}

	/** An edit control's handling of a typed character. */
	static void typeInto(Window win, char c) {
		int start = Math.min(win.selStart, win.selEnd), end = Math.max(win.selStart, win.selEnd);
		String t = win.text;
		if (c == 8) {
			if (start == end && start > 0)
				start--;
			t = t.substring(0, start) + t.substring(end);
		} else if (c >= ' ' && t.length() - (end - start) < win.limit) {
			if ((win.style & ES_NUMBER) != 0 && (c < '0' || c > '9'))
				return;
			t = t.substring(0, start) + c + t.substring(end);
			start++;
		} else
			return;
		win.text = t;
		win.selStart = win.selEnd = start;
		invalidate(win);
	}

	/**
	 * A date picker's handling of a typed character: the characters typed since it took the focus or a
	 * value, once they read as a value in the form that the picker shows, set it to that value.
	 */
	static boolean typeDate(Window win, char c) {
		win.text = c == 8 ? win.text.substring(0, Math.max(0, win.text.length() - 1)) : win.text + c;
		SimpleDateFormat format = new SimpleDateFormat(win.format == null ? "" : win.format);
		format.setLenient(false);
		try {
			Date value = format.parse(win.text);
			if (!format.format(value).equals(win.text))
				return false;
			win.date = Calendar.getInstance();
			win.date.setTime(value);
		} catch (ParseException e) {
			return false;
		}
		win.text = "";
		invalidate(win);
		return true;
	}

	public static int SendMessageW(int h, int msg, int wParam, int lParam) {
		synchronized (OS.class) {
			Window win = window(h);
			if (win == null)
				return 0;
			switch (msg) {
				case EM_SETSEL:
					win.selStart = Math.max(0, Math.min(wParam, win.text.length()));
					win.selEnd = lParam < 0 ? win.text.length() : Math.max(0, Math.min(lParam, win.text.length()));
					return 0;
				case EM_SETLIMITTEXT:
					win.limit = wParam == 0 ? 30000 : wParam;
					return 0;
				case EM_SETPASSWORDCHAR:
					win.passwordChar = wParam;
					invalidate(win);
					return 0;
				case EM_SETREADONLY:
					win.readOnly = wParam != 0;
					return 1;
				case 324: // CB_DELETESTRING
					if (wParam < 0 || wParam >= win.items.size())
						return -1;
					win.items.remove(wParam);
					if (win.selection >= win.items.size() || win.selection == wParam)
						win.selection = -1;
					else if (win.selection > wParam)
						win.selection--;
					invalidate(win);
					return win.items.size();
				case 327: // CB_GETCURSEL
					return win.selection;
				case 331: // CB_RESETCONTENT
					win.items.clear();
					win.selection = -1;
					invalidate(win);
					return 0;
				case 334: // CB_SETCURSEL
					win.selection = wParam >= 0 && wParam < win.items.size() ? wParam : -1;
					invalidate(win);
					return win.selection;
				case 335: // CB_SHOWDROPDOWN
					win.dropped = wParam != 0;
					invalidate(win);
					return 1;
				case 343: // CB_GETDROPPEDSTATE
					return win.dropped ? 1 : 0;
				case 350: // CB_SETDROPPEDWIDTH
				case WM_SETREDRAW:
				case 4104: // DTM_GETMONTHCAL: the picker has no calendar drop-down
				case WM_LBUTTONDOWN: // a click on a date picker
				case 1425: // the Smartphone soft key menu
					return 0;
			}
		}
		return windowProc(h, msg, wParam, lParam);
	}

	public static synchronized int SendMessageW(int h, int msg, int wParam, String text) {
		Window win = window(h);
		if (win == null)
			return -1;
		switch (msg) {
			case 323: // CB_ADDSTRING
				win.items.add(text);
				invalidate(win);
				return win.items.size() - 1;
			case 330: // CB_INSERTSTRING
				int at = wParam < 0 || wParam > win.items.size() ? win.items.size() : wParam;
				win.items.add(at, text);
				if (win.selection >= at)
					win.selection++;
				invalidate(win);
				return at;
			case 4146: // DTM_SETFORMATW
				win.format = text;
				invalidate(win);
				return 1;
		}
		return 0;
	}

	/** DTM_SETSYSTEMTIME: {year, month 1-12, day of week, day, hour, minute, second, ms}. */
	public static synchronized int SendMessageW(int h, int msg, int wParam, short[] time) {
		Window win = window(h);
		if (win == null || msg != 4098)
			return 0;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(time[0], time[1] - 1, time[3], time[4], time[5], time[6]);
		win.date = c;
		invalidate(win);
		return 1;
	}

	/** EM_GETSEL. */
	public static synchronized int SendMessageW(int h, int msg, int[] start, int[] end) {
		Window win = window(h);
		if (win == null || msg != EM_GETSEL)
			return 0;
		start[0] = Math.min(win.selStart, win.selEnd);
		end[0] = Math.max(win.selStart, win.selEnd);
		return start[0] | end[0] << 16;
	}

	/** The picker's value as {year, month 1-12, day, hour, minute}, now when it has none. */
	public static synchronized void DateTime_GetSystemTime(int h, int[] out) {
		Window win = window(h);
		Calendar c = win != null && win.date != null ? win.date : Calendar.getInstance();
		out[0] = c.get(Calendar.YEAR);
		out[1] = c.get(Calendar.MONTH) + 1;
		out[2] = c.get(Calendar.DAY_OF_MONTH);
		out[3] = c.get(Calendar.HOUR_OF_DAY);
		out[4] = c.get(Calendar.MINUTE);
	}

	// ---- menus

	public static synchronized int CreatePopupMenu() {
		int handle = gNextHandle++;
		gHandles.put(Integer.valueOf(handle), new Menu(handle));
		return handle;
	}

	/** A menu bar for the window, shown above its client area. */
	public static synchronized int createMenuBar(int h) {
		Window win = window(h);
		int bar = CreatePopupMenu();
		if (win != null)
			win.menuBar = menu(bar);
		return bar;
	}

	public static synchronized void InsertMenu(int hMenu, int pos, int flags, int idOrPopup, String text) {
		Menu m = menu(hMenu);
		if (m == null)
			return;
		Menu popup = (flags & MF_POPUP) != 0 ? menu(idOrPopup) : null;
		int at = pos < 0 || pos > m.items.size() ? m.items.size() : pos;
		m.items.add(at, new Object[] {text, Integer.valueOf(popup == null ? idOrPopup : 0), popup});
	}

	public static void AddSubMenu(int hBar, int hSub, int index, int id, String text) {
		InsertMenu(hBar, index, MF_BYPOSITION | MF_POPUP, hSub, text);
	}

	/** Removes the item at pos: non-zero when there was one. */
	public static synchronized int RemoveMenu(int hMenu, int pos, int flags) {
		Menu m = menu(hMenu);
		if (m == null || pos < 0 || pos >= m.items.size())
			return 0;
		m.items.remove(pos);
		return 1;
	}

	public static void RemoveSubMenu(int hBar, int hSub, int pos) {
		RemoveMenu(hBar, pos, MF_BYPOSITION);
	}

	public static synchronized void DestroyMenu(int h, int hMenu) {
		Menu m = menu(hMenu);
		if (m == null)
			return;
		gHandles.remove(Integer.valueOf(hMenu));
		Window win = window(h);
		if (win != null && win.menuBar == m)
			win.menuBar = null;
	}

	public static void DrawMenuBar(int h) {
	}

	public static void SetButtonInfo(int hBar, int buttonId, String text) {
	}

	/** The id of the item of the window's menu bar, or of its menus, that has that label, or -1. */
	static synchronized int menuItem(Window win, String label) {
		return win == null || win.menuBar == null ? -1 : find(win.menuBar, label);
	}

	private static int find(Menu m, String label) {
		for (Object[] item : m.items) {
			if (item[2] != null) {
				int id = find((Menu) item[2], label);
				if (id != -1)
					return id;
			} else if (label.equals(item[0]))
				return ((Integer) item[1]).intValue();
		}
		return -1;
	}

	// ---- text drawn on surfaces, so that a command button can be found by its label

	/** Per surface, the strings drawn on it: {text, Rectangle}. */
	static final Map<BufferedImage, List<Object[]>> gMarks = new WeakHashMap<BufferedImage, List<Object[]>>();

	/** Records that text was drawn on the surface in that rectangle. */
	public static synchronized void markText(BufferedImage surface, String text, int x, int y, int w, int h) {
		List<Object[]> marks = gMarks.get(surface);
		if (marks == null)
			gMarks.put(surface, marks = new ArrayList<Object[]>());
		marks.add(new Object[] {text.trim(), new java.awt.Rectangle(x, y, w, h)});
	}

	/** Forgets the strings inside that rectangle of the surface: it was painted over. */
	public static synchronized void clearText(BufferedImage surface, int x, int y, int w, int h) {
		List<Object[]> marks = gMarks.get(surface);
		if (marks != null)
			for (java.util.Iterator<Object[]> i = marks.iterator(); i.hasNext();)
				if (new java.awt.Rectangle(x, y, w, h).contains((java.awt.Rectangle) i.next()[1]))
					i.remove();
	}

	/** Carries the strings inside the rectangle from one surface to the other, as a copy of pixels does. */
	public static synchronized void copyText(BufferedImage from, BufferedImage to, int x, int y, int w, int h, int dx, int dy) {
		clearText(to, x + dx, y + dy, w, h);
		List<Object[]> marks = gMarks.get(from);
		if (marks != null)
			for (Object[] m : new ArrayList<Object[]>(marks)) {
				java.awt.Rectangle r = (java.awt.Rectangle) m[1];
				if (new java.awt.Rectangle(x, y, w, h).contains(r))
					markText(to, (String) m[0], r.x + dx, r.y + dy, r.width, r.height);
			}
	}

	/** Where the label was last drawn in the window, in its coordinates, or null. */
	static synchronized java.awt.Rectangle findText(Window win, String label) {
		List<Object[]> marks = win.surface == null ? null : gMarks.get(win.surface);
		java.awt.Rectangle found = null;
		if (marks != null)
			for (Object[] m : marks)
				if (label.equals(m[0]))
					found = (java.awt.Rectangle) m[1];
		return found;
	}

	// ---- device services

	public static void SHSendBackToFocusWindow(int msg, int wParam, int lParam) {
	}

	public static void SHNavigateBack() {
	}

	/** The stand-in device has no speaker: the beep is silent. */
	public static void MessageBeep(int type) {
	}

	/** There is no phone on a desktop. */
	public static int DialPhone(String number, int dllHandle) {
		return -1;
	}

	/** The host takes the request: the stand-in shows the user its URL. */
	public static boolean PlatformRequest(String url) {
		System.out.println("platform request: " + url);
		return true;
	}
}
