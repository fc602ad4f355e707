package com.taldelix.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The mobile-number rule that register, find-password and bind check before asking for a code. */
public class IsPhoneNumberTest {
    @Test
    public void acceptsElevenDigitMobilesOfKnownPrefixesOnly() {
        assertTrue(IsPhoneNumber.isMobileNO("13812345678"));
        assertTrue(IsPhoneNumber.isMobileNO("17712345678"));
        assertFalse(IsPhoneNumber.isMobileNO("14012345678"));
        assertFalse(IsPhoneNumber.isMobileNO("1381234567"));
        assertFalse(IsPhoneNumber.isMobileNO("12812345678"));
    }
}
