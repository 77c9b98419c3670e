/*
 * Plain JUnit tests, without AppTest or an Android runtime, for Common's lowest-price selection
 * and word capitalisation helpers.
 */
package com.syrotra.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CommonTest {

    @Test
    public void lowestPriceIsTakenFromTheFieldsThatHoldOne() {
        // The smallest numeric field is returned as the original string, so "299.00" keeps its
        // decimals rather than being reformatted.
        assertEquals("299.00", Common.getMinimumPrice("499.00", "299.00", "1500.00", "999"));
        // Null, empty and non-numeric fields hold no price.
        assertEquals("100", Common.getMinimumPrice(null, "", "free", "100"));
        // Zero counts as a price and wins over 250.
        assertEquals("0", Common.getMinimumPrice("250", "0", null, null));
        // When no field holds a number, the result is an empty string.
        assertEquals("", Common.getMinimumPrice(null, null, "", null));
    }

    @Test
    public void capitalisingRaisesTheFirstLetterOfEachWordOnly() {
        assertEquals("Pune, Maharashtra", Common.capitalizeText("pune, maharashtra"));
        // Only first letters are raised, so an already upper-case word such as IPL stays as it is.
        assertEquals("IPL Final Night", Common.capitalizeText("IPL final night"));
        assertEquals("", Common.capitalizeText(""));
        assertNull(Common.capitalizeText(null));
    }
}
