package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Wrapping text into lines always moves on, a wrapped row of a choice with an image is as tall as its
 * lines, and an image resource of the class path is found and read whole.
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
