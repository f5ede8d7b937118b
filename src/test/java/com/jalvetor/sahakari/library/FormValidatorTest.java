/*
 * Tests FormValidator in two forms. The string overloads return a plain yes or no. The EditText
 * overloads also set the field's error to "Invalid value!!!" when a check fails and clear any
 * error, even an unrelated one, when it passes. Each assertion pairs an accepted value with the
 * nearest rejected one.
 */
package com.jalvetor.sahakari.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalvetor.sahakari.library.utils.FormValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    @Test
    public void stringRules() {
        assertTrue(FormValidator.isPersonName("Sita"));
        // A two-letter name and a name containing a digit both fail.
        assertFalse(FormValidator.isPersonName("Al"));
        assertFalse(FormValidator.isPersonName("Sita2"));
        assertTrue(FormValidator.isText("a"));
        assertFalse(FormValidator.isText(""));
        // Leading zeros are accepted, while a trailing letter and the empty string are not.
        assertTrue(FormValidator.isNumeric("0042"));
        assertFalse(FormValidator.isNumeric("42a"));
        assertFalse(FormValidator.isNumeric(""));
        assertTrue(FormValidator.isNumericDecimal("12.50"));
        // Only a dot counts as the decimal separator; a comma fails.
        assertFalse(FormValidator.isNumericDecimal("12,50"));
        // A plus sign and hyphens are accepted. Three digits, or a space inside the number, are
        // rejected.
        assertTrue(FormValidator.isPhoneNumber("+977-9800000001"));
        assertFalse(FormValidator.isPhoneNumber("980"));
        assertFalse(FormValidator.isPhoneNumber("98000 0001"));
        assertTrue(FormValidator.isEmail("member@coop.org.np"));
        // An address whose domain has no dot after the at sign is rejected.
        assertFalse(FormValidator.isEmail("member@coop"));
        assertTrue(FormValidator.isDateValid("2024-02-29"));
        // February 29 is valid only in a leap year, and null returns false rather than throwing.
        assertFalse(FormValidator.isDateValid("2023-02-29"));
        assertFalse(FormValidator.isDateValid(null));
    }

    @Test
    public void editTextRulesSetAndClearTheError() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());

        field.setText("R2");
        // The failing check writes the error onto the field, and the passing check on new text
        // removes it again.
        assertFalse(FormValidator.isPersonName(field));
        assertEquals("Invalid value!!!", field.getError().toString());
        field.setText("Ram");
        assertTrue(FormValidator.isPersonName(field));
        assertNull(field.getError());

        field.setText("");
        assertFalse(FormValidator.isText(field));
        assertEquals("Invalid value!!!", field.getError().toString());
        field.setText("x");
        assertTrue(FormValidator.isText(field));
        assertNull(field.getError());

        // The same text fails all three checks, and the error left afterwards is that same
        // message.
        field.setText("98-x");
        assertFalse(FormValidator.isPhoneNumber(field));
        assertFalse(FormValidator.isNumeric(field));
        assertFalse(FormValidator.isNumericDecimal(field));
        assertEquals("Invalid value!!!", field.getError().toString());
        field.setText("9800");
        assertTrue(FormValidator.isPhoneNumber(field));
        assertNull(field.getError());
        // An error set by hand is cleared by the next passing check, even though the text did not
        // change.
        field.setError("stale");
        assertTrue(FormValidator.isNumeric(field));
        assertNull(field.getError());
        field.setText("98.5");
        // The decimal check accepts the dotted value and, like the others, wipes the stale error.
        field.setError("stale");
        assertTrue(FormValidator.isNumericDecimal(field));
        assertNull(field.getError());
    }
}
