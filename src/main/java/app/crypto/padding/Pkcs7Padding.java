package app.crypto.padding;

import crypto.DecryptionException;
import random.RandomBase;

public class Pkcs7Padding implements Padding {
    @Override
    public void init(RandomBase random) {
    }

    /**
     * add the pad bytes to the passed in block, returning the
     * number of bytes added.
     */
    @Override
    public int pad(byte[] in, int inOff) {
        // Every pad byte equals the pad length. For example, a 16-byte block with inOff 13 gets
        // three bytes of value 3.
        byte code = (byte) (in.length - inOff);

        while (inOff < in.length) {
            in[inOff] = code;
            inOff++;
        }

        return code;
    }

    /**
     * return the number of pad bytes present in the block.
     */
    @Override
    public int unpad(byte[] in) {
        try {
            // The last byte is read unsigned and must lie between 1 and the block length.
            int count = in[in.length - 1] & 0xff;

            if (count > in.length || count == 0)
                throw new DecryptionException("pad block corrupted");

            // Each of the last count bytes must equal count.
            for (int i = 1; i <= count; i++) {
                if (in[in.length - i] != count) {
                    throw new DecryptionException("pad block corrupted");
                }
            }

            return count;
        } catch (Throwable thrown) {
            // Any failure, including index errors, propagates unchanged and unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows the given throwable unchanged, even when it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions escape. The return type only lets callers
        // write throw rethrow(...).
        throw (T) thrown;
    }
}
