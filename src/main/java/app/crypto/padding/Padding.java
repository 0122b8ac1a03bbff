package app.crypto.padding;

import random.RandomBase;

/**
 * Pads a block in place and reports the pad length. The random source may be null when the scheme
 * needs none.
 */
public interface Padding {
    /**
     * initialise the padder.
     *
     * @param random a wrapper for the SecureRandom if one is needed.
     */
    void init(RandomBase random)
            ;

    /**
     * add the pad bytes to the passed in block, returning the
     * number of bytes added.
     */
    int pad(byte[] in, int inOff);

    /**
     * return the number of pad bytes present in the block.
     */
    int unpad(byte[] in);
}
