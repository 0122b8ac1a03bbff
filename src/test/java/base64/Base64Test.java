/*
 * Round-trips the RFC 4648 vectors through Base64.encode and Base64.decode. It then checks that
 * bytes with the top bit set survive unchanged and that decode ignores spaces, CR and LF.
 */
package base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class Base64Test {
    /**
     * Pairs of plaintext and expected encoding. The empty pair covers zero-length input, and the
     * rest cover two, one and no padding characters.
     */
    private static final String[][] RFC_4648 = {
        {"", ""}, {"f", "Zg=="}, {"fo", "Zm8="}, {"foo", "Zm9v"}, {"foob", "Zm9vYg=="},
        {"fooba", "Zm9vYmE="}, {"foobar", "Zm9vYmFy"},
    };

    @Test
    public void encodesAndDecodesTheRfc4648Vectors() {
        for (String[] v : RFC_4648) {
            byte[] plain = v[0].getBytes(StandardCharsets.US_ASCII);
            assertEquals(v[1], new String(Base64.encode(plain), StandardCharsets.US_ASCII));
            // The encoded string doubles as the failure message, naming which vector broke.
            assertArrayEquals(v[1], plain, Base64.decode(v[1]));
        }
    }

    @Test
    public void keepsHighBytesAndSkipsWhitespace() {
        byte[] bytes = {(byte) 0xff, (byte) 0xfe, 0x00, (byte) 0x80, 0x7f};
        String encoded = new String(Base64.encode(bytes), StandardCharsets.US_ASCII);
        assertEquals("//4AgH8=", encoded);
        assertArrayEquals(bytes, Base64.decode(" //4A\r\ngH8=\n"));
    }
}
