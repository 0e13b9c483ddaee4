package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ive.midp.Device;

import org.junit.jupiter.api.Test;

/**
 * Wrapping text into lines always moves on, also in a StringItem cut short, a wrapped row of a choice
 * with an image is as tall as its lines, and an image resource of the class path is found and read whole.
 */
class TextWrapAndResourceTest {

	@Test
	void aLineAlwaysHoldsTextThatFits() {
		Font font = Font.getDefaultFont();
		int max = font.stringWidth("abc");
		String line = font.getNextLine("abcdefgh", 0, max);
		assertTrue(line.length() > 0 && font.stringWidth(line) <= max, line);
		assertTrue(font.getNextLine(" abcdefgh", 0, font.stringWidth(" ab")).length() > 0);
		assertEquals("a", font.getNextLine("abc", 0, 1));
	}

	/** A StringItem two lines high whose second line is blank and has text after it. */
	@Test
	void aStringItemCutAfterABlankLineIsShown() {
		Device.gUiThread = Thread.currentThread();
		AppManager.gAppManager = new AppManager();
		AppManager.gAppManager.initializeProperties("testsuite/form.jad", null);
		Form form = new Form("cut");
		StringItem item = new StringItem(null, "a\n\nb");
		item.setPreferredSize(-1, Font.getDefaultFont().getHeight() * 2);
		form.append(item);
		Display.getDisplay(new MIDletInstantiationTest.Plain()).setCurrent(form);
		assertTrue(form.isShown());
	}

	@Test
	void aWrappedChoiceRowWithAnImageIsAsTallAsItsLines() {
		Font font = Font.getDefaultFont();
		ChoiceElement row = new ChoiceElement(Choice.EXCLUSIVE, "one two three four five", Image.createImage(16, 16), font,
				0, 0, ChoiceElement.SELECTION_RIGHT + font.stringWidth("three"), Choice.TEXT_WRAP_ON);
		assertTrue(row.fLineCount > 2, "lines " + row.fLineCount);
		assertEquals(row.fLineCount * row.fLineHeight, row.fHeight);
	}

	@Test
	void anImageResourceIsDecoded() throws Exception {
		Image image = Image.createImage("/testsuite/icon.png");
		assertEquals(6, image.getWidth());
		int[] rgb = new int[2];
		image.getRGB(rgb, 0, 2, 2, 0, 2, 1);
		assertEquals(0xFFFF0000, rgb[0]);
		assertEquals(0xFF0000FF, rgb[1]);
	}
}
