/*
 * Checks that CryptoUtil.encrypt gives something other than the plaintext, and that decrypt
 * restores the plaintext only when given the same two PIN arguments. A different PIN pair must
 * yield null, not a garbled string or an exception.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CryptoUtilTest {

    @Test
    public void thePinDecryptsWhatItEncryptedAndAWrongPinGivesNull() {
        String secret = CryptoUtil.encrypt("7824723000011001", "1234", "1234");
        assertNotEquals("7824723000011001", secret);
        assertEquals("7824723000011001", CryptoUtil.decrypt(secret, "1234", "1234"));
        assertNull(CryptoUtil.decrypt(secret, "4321", "4321"));
        // A block-aligned secret takes a whole block of padding.
        assertEquals("0123456789abcdef", CryptoUtil.decrypt(CryptoUtil.encrypt("0123456789abcdef", "1", "1"), "1", "1"));
    }
}
