/*
 * Tests Pkcs7Padding on blocks changed in place. pad fills from an offset to the block end with
 * the number of bytes added, and unpad reads that number back after checking it.
 */
package app.crypto.padding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import crypto.DecryptionException;
import org.junit.Test;

public class Pkcs7PaddingTest {
    private final Pkcs7Padding padding = new Pkcs7Padding();

    @Test
    public void padsWithTheLengthAndStripsIt() {
        byte[] block = new byte[16];
        block[12] = 42;
        // The data ends at offset 13 of 16, so three bytes of value 3 follow the data byte 42.
        assertEquals(3, padding.pad(block, 13));
        assertArrayEquals(new byte[] {42, 3, 3, 3}, java.util.Arrays.copyOfRange(block, 12, 16));
        assertEquals(3, padding.unpad(block));

        byte[] full = new byte[16];
        // At offset 0 the whole block is padding: sixteen bytes of value 16.
        assertEquals(16, padding.pad(full, 0));
        assertEquals(16, padding.unpad(full));
    }

    @Test
    public void refusesACorruptPad() {
        byte[][] corrupt = {
            {1, 2, 3, 0}, // a zero pad length
            {1, 2, 3, 5}, // longer than the block
            {1, 2, 2, 3}, // pad bytes that differ from the length
        };
        for (byte[] block : corrupt) {
            try {
                padding.unpad(block);
                fail("accepted " + java.util.Arrays.toString(block));
            } catch (Exception e) {
                // The exact class is compared, so a subclass of DecryptionException would fail.
                assertEquals(DecryptionException.class, e.getClass());
            }
        }
    }
}
