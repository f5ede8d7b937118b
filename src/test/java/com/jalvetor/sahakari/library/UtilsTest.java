/*
 * Checks that Utils reads empty text as 0 and parses decimals, and that currency formatting groups
 * thousands with commas, always shows two decimals, and keeps a minus sign for negative amounts.
 */
package com.jalvetor.sahakari.library;

import static org.junit.Assert.assertEquals;

import com.jalvetor.sahakari.library.utils.Utils;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void convertToDoubleReadsEmptyTextAsZero() {
        assertEquals(0d, Utils.convertToDouble(""), 0);
        assertEquals(1250.5d, Utils.convertToDouble("1250.50"), 0);
    }

    @Test
    public void currencyHasGroupingAndTwoDecimals() {
        assertEquals("1,234,567.50", Utils.getCurrencyFormatted(1234567.5));
        assertEquals("0.00", Utils.getCurrencyFormatted(0));
        assertEquals("-15.50", Utils.getCurrencyFormatted(-15.5));
    }
}
