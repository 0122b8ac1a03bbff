/*
 * Checks that rounding to hundredths happens before grouping, including carries that change the
 * integer part.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Amounts as the screens show them: '.' between thousands, ',' before two decimals. */
public class TextUtils2Test {

    @Test
    public void formatNumberRoundsToHundredths() {
        assertEquals("1.234.567,89", TextUtils2.formatNumber(1234567.891));
        assertEquals("-0,50", TextUtils2.formatNumber(-0.5));
        assertEquals("2,00", TextUtils2.formatNumber(1.999));
        // -999.996 rounds to -1000.00, so a thousands separator appears.
        assertEquals("-1.000,00", TextUtils2.formatNumber(-999.996));
    }
}
