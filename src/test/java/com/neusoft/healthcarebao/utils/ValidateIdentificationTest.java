/*
 * Plain JUnit tests of ValidateIdentification on resident ID numbers. It accepts 18-character
 * numbers whose check character is X in either case, and the 15-digit form. It refuses a wrong
 * check character, an impossible or future birth date, a wrong length, an unknown region prefix, a
 * letter in the body and null. getGender reads the sequence digit, odd for male and even for
 * female: for example, the 17th character 2 of "...002X" gives 女 and 3 of "...1233" gives 男.
 */
package com.neusoft.healthcarebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateIdentificationTest {

	@Test
	public void acceptsValidNumbers() {
		assertTrue(ValidateIdentification.validate("11010519491231002X"));
		assertTrue(ValidateIdentification.validate("11010519491231002x"));
		assertTrue(ValidateIdentification.validate("440304199001011233"));
		assertTrue(ValidateIdentification.validate("110105491231002")); // old 15-digit form
	}

	@Test
	public void rejectsBadCheckDigitDateLengthAndRegion() {
		assertFalse(ValidateIdentification.validate("110105194912310021")); // check digit should be X
		assertFalse(ValidateIdentification.validate("110105194902300020")); // 30 February
		assertFalse(ValidateIdentification.validate("110105209912310010")); // born in the future
		assertFalse(ValidateIdentification.validate("11010519491231002")); // 17 characters
		assertFalse(ValidateIdentification.validate("1101051949123100")); // 16 characters
		assertFalse(ValidateIdentification.validate("990105194912310023")); // no such province
		assertFalse(ValidateIdentification.validate("11010519491231A02X"));
		assertFalse(ValidateIdentification.validate(null));
	}

	@Test
	public void genderFromTheSequenceNumber() {
		assertEquals("女", ValidateIdentification.getGender("11010519491231002X"));
		assertEquals("男", ValidateIdentification.getGender("440304199001011233"));
		// In the 15-digit form the sequence digit is the last one, here 2, so the result is 女.
		assertEquals("女", ValidateIdentification.getGender("110105491231002"));
	}
}
