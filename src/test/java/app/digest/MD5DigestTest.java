/*
 * Checks MD5Digest against known digests of ASCII strings, printed as lowercase hex, reusing one
 * instance across messages. It also checks that feeding the input in pieces, including a single
 * byte, gives the same digest as feeding it whole.
 */
package app.digest;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class MD5DigestTest {
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes from printing sign-extended, and %02x pads
            // each byte to two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String md5(MD5Digest digest, String text) {
        byte[] in = text.getBytes(StandardCharsets.US_ASCII);
        digest.update(in, 0, in.length);
        // The buffer is sized by getDigestLength, so the helper does not hard-code 16.
        byte[] out = new byte[digest.getDigestLength()];
        digest.doFinal(out, 0);
        return hex(out);
    }

    @Test
    public void matchesTheRfc1321TestSuite() {
        String[][] suite = {
            {"", "d41d8cd98f00b204e9800998ecf8427e"},
            {"a", "0cc175b9c0f1b6a831c399e269772661"},
            {"abc", "900150983cd24fb0d6963f7d28e17f72"},
            {"message digest", "f96b697d7cb7938d525a2f31aaf161d0"},
            {"abcdefghijklmnopqrstuvwxyz", "c3fcd3d76192e4007dfb496cca67e13b"},
            {"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",
                "d174ab98d277d9f5a5611c2c9f419d9f"},
            {"12345678901234567890123456789012345678901234567890123456789012345678901234567890",
                "57edf4a22be3c955ac49da2e2107b67a"},
        };
        // One digest for all: doFinal resets it for the next message.
        MD5Digest digest = new MD5Digest();
        for (String[] v : suite) {
            assertEquals(v[0], v[1], md5(digest, v[0]));
        }
    }

    @Test
    public void givesTheSameDigestWhateverTheSplitOfTheInput() {
        MD5Digest digest = new MD5Digest();
        byte[] in = "message digest".getBytes(StandardCharsets.US_ASCII);
        // The pieces are 1, 6 and 7 bytes long, at offsets 0, 1 to 6 and 7 to 13 of the 14-byte
        // input.
        digest.update(in[0]);
        digest.update(in, 1, 6);
        digest.update(in, 7, in.length - 7);
        byte[] out = new byte[16];
        digest.doFinal(out, 0);
        assertEquals("f96b697d7cb7938d525a2f31aaf161d0", hex(out));
    }
}
