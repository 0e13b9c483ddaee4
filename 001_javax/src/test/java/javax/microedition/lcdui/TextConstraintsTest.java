/*
 * Checks that TextField and TextBox refuse text that breaks NUMERIC, DECIMAL or the maximum size,
 * and clear text that new constraints do not allow. It also checks that a field shown on a Form
 * keeps its native widget and its real text. The shown helper puts the field on a Form that
 * becomes current, and type then sends characters to the peer that the field has at that point.
 * For that reason each widget test calls shown before it reads field.fText.fPeer.
 */
package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.ive.midp.OS;

import org.junit.jupiter.api.Test;

/**
 * The constraints of TextField and TextBox, which both keep their text in a TextImpl, and of a
 * shown TextField's native widget, into which the user types.
 */
class TextConstraintsTest {
	@Test
	void aNumericFieldTakesOnlyAnInteger() {
		TextField field = new TextField("n", "12", 5, TextField.NUMERIC);
		// Position 2 is the end of "12", so the digit is appended to give "123".
		field.insert("3", 2);
		assertEquals("123", field.getString());
		assertThrows(IllegalArgumentException.class, () -> field.insert("x", 0));
		assertThrows(IllegalArgumentException.class, () -> new TextField("n", "abc", 5, TextField.NUMERIC));
	}

	@Test
	void textThatBreaksNewConstraintsIsCleared() {
		TextField field = new TextField("n", "abc", 5, TextField.ANY);
		// "abc" has no digits and cannot stay under NUMERIC, so the contents become empty while
		// the PASSWORD modifier is kept in the constraints.
		field.setConstraints(TextField.NUMERIC | TextField.PASSWORD);
		assertEquals("", field.getString());
		assertEquals(TextField.NUMERIC | TextField.PASSWORD, field.getConstraints());
		assertThrows(IllegalArgumentException.class, () -> field.setConstraints(9));
	}

	@Test
	void aDecimalBoxTakesOneFraction() {
		TextBox box = new TextBox("t", "-1.5", 10, TextField.DECIMAL);
		assertEquals("-1.5", box.getString());
		// A second dot makes the value refused, and the next line checks that the old value is
		// left unchanged.
		assertThrows(IllegalArgumentException.class, () -> box.setString("1.2.3"));
		assertEquals("-1.5", box.getString());
	}

	@Test
	void theMaximumSizeHolds() {
		TextBox box = new TextBox("t", "abc", 4, TextField.ANY);
		// "abc" plus "de" comes to 5 characters, which is more than the maximum of 4.
		assertThrows(IllegalArgumentException.class, () -> box.insert("de", 3));
		// Shrinking to 2 returns the size now in force and cuts "abc" to "ab".
		assertEquals(2, box.setMaxSize(2));
		assertEquals("ab", box.getString());
	}

	@Test
	void aShownFieldKeepsItsWidgetWhenNumericIsToggled() {
		TextField field = shown(new TextField("n", "", 5, TextField.ANY));
		// The peer is taken before the toggle, so typing into it afterwards shows that the same
		// widget still feeds the field.
		TextPeer peer = field.fText.fPeer;
		field.setConstraints(TextField.NUMERIC);
		type(peer, "7");
		assertEquals("7", field.getString());
	}

	@Test
	void aShownPasswordFieldKeepsTheRealText() {
		TextField field = shown(new TextField("p", "", 10, TextField.PASSWORD));
		field.setString("secret");
		assertEquals("secret", field.getString());
	}

	@Test
	void aShownDecimalFieldTakesTypedSignAndDotOnlyWhereTheyFit() {
		TextField field = shown(new TextField("d", "", 10, TextField.DECIMAL));
		// With "-.5.-", the leading minus, the dot and the 5 are kept, while the second dot and
		// the late minus are dropped.
		type(field.fText.fPeer, "-.5.-");
		assertEquals("-.5", field.getString());
	}

	/** The field, on a Form made current on a new MIDlet's display. */
	private static TextField shown(TextField field) {
		Form form = new Form("f");
		form.append(field);
		DisplayablePeerTest.display().setCurrent(form);
		return field;
	}

	/** Types the characters into the peer's widget, as the device sends them. */
	private static void type(TextPeer peer, String text) {
		// Each character goes to the widget as its own WM_CHAR message.
		for (char c : text.toCharArray())
			OS.SendMessageW(peer.fHandle, OS.WM_CHAR, c, 0);
	}
}
