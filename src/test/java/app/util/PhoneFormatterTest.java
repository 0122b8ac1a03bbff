/*
 * PhoneFormatter.format drops the given prefix and the spaces, then groups the remaining digits
 * with the separator. A number that does not start with the prefix comes back unchanged.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneFormatterTest {

    @Test
    public void stripsThePrefixAndSpacesAndGroupsTheDigits() {
        assertEquals("41000001", PhoneFormatter.format("+381 641 000 001", "+3816", ""));
        assertEquals("410 000 01", PhoneFormatter.format("+381641000001", "+3816", " "));
        assertEquals("+38761000001", PhoneFormatter.format("+38761000001", "+3816", ""));
    }
}
