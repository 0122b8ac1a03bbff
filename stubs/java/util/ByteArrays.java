package util;

import java.util.Arrays;

/* Stand-in for the crypto library's array helpers (which can't be had here). */
public final class ByteArrays {
    private ByteArrays() {
    }

    public static void fill(byte[] array, byte value) {
        Arrays.fill(array, value);
    }
}
