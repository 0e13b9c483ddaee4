package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The constraints of TextField and TextBox, which both keep their text in a TextImpl.
 */
class TextConstraintsTest {
	@Test
	void aNumericFieldTakesOnlyAnInteger() {
		TextField field = new TextField("n", "12", 5, TextField.NUMERIC);
		field.insert("3", 2);
		assertEquals("123", field.getString());
		assertThrows(IllegalArgumentException.class, () -> field.insert("x", 0));
		assertThrows(IllegalArgumentException.class, () -> new TextField("n", "abc", 5, TextField.NUMERIC));
	}

	@Test
	void textThatBreaksNewConstraintsIsCleared() {
		TextField field = new TextField("n", "abc", 5, TextField.ANY);
		field.setConstraints(TextField.NUMERIC | TextField.PASSWORD);
		assertEquals("", field.getString());
		assertEquals(TextField.NUMERIC | TextField.PASSWORD, field.getConstraints());
		assertThrows(IllegalArgumentException.class, () -> field.setConstraints(9));
	}

	@Test
	void aDecimalBoxTakesOneFraction() {
		TextBox box = new TextBox("t", "-1.5", 10, TextField.DECIMAL);
		assertEquals("-1.5", box.getString());
		assertThrows(IllegalArgumentException.class, () -> box.setString("1.2.3"));
		assertEquals("-1.5", box.getString());
	}

	@Test
	void theMaximumSizeHolds() {
		TextBox box = new TextBox("t", "abc", 4, TextField.ANY);
		assertThrows(IllegalArgumentException.class, () -> box.insert("de", 3));
		assertEquals(2, box.setMaxSize(2));
		assertEquals("ab", box.getString());
	}
}
