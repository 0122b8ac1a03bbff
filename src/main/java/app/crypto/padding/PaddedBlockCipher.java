package app.crypto.padding;

import crypto.BlockCipher;
import crypto.CipherBase;
import crypto.CipherParameters;
import crypto.InvalidDataException;

/**
 * Buffers input so that the last block is always held back for doFinal. doFinal adds padding when
 * encrypting and strips it when decrypting.
 */
public class PaddedBlockCipher extends CipherBase {

    Padding padding;

    /**
     * Create a buffered block cipher with PKCS7 padding.
     *
     * @param cipher the underlying block cipher this buffering object wraps.
     */
    public PaddedBlockCipher(BlockCipher cipher) {
        this(cipher, new Pkcs7Padding());
    }

    /**
     * Create a buffered block cipher with the desired padding.
     *
     * @param cipher  the underlying block cipher this buffering object wraps.
     * @param padding the padding type.
     */
    public PaddedBlockCipher(BlockCipher cipher, Padding padding) {
        this.engine = cipher;
        this.padding = padding;

        // The buffer holds exactly one engine block.
        buffer = new byte[engine.getBlockSize()];
        position = 0;
    }

    /**
     * initialise the cipher.
     *
     * @param forEncryption if true the cipher is initialised for encryption,
     *                      if false for decryption.
     * @param params        the key and other data required by the cipher.
     */
    public void init(boolean forEncryption, CipherParameters params) {
        this.forEncryption = forEncryption;
        clear();
        // Padding is initialised with no random source.
        padding.init(null);
        engine.init(forEncryption, params);
    }

    /**
     * process an array of bytes, producing output if necessary.
     *
     * @param inputBytes the input byte array.
     * @param inOff      the offset at which the input data starts.
     * @param len        the number of bytes to be copied out of the input array.
     * @param outBytes   the space for any output that might be produced.
     * @param outOff     the offset from which the output will be copied.
     * @return the number of output bytes copied to out.
     * @throws InvalidDataException if there isn't enough space in out.
     */
    public int processBytes(byte[] inputBytes, int inOff, int len, byte[] outBytes, int outOff) {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }

        int blockSize = getBlockSize();
        int length = getUpdateOutputSize(len);

        // length is the output this call emits. With a 16-byte block, position 0 and len 32, it is
        // 16, because one block stays buffered.
        if (length > 0) {
            if ((outOff + length) > outBytes.length) {
                throw new InvalidDataException("output buffer too short");
            }
        }

        int resultLen = 0;
        int gapLen = buffer.length - position;

        // The comparison is strict, so input that exactly fills the gap stays buffered. For
        // example, position 10 with len 6 produces no output and leaves position at 16.
        if (len > gapLen) {
            System.arraycopy(inputBytes, inOff, buffer, position, gapLen);
            resultLen += engine.processBlock(buffer, 0, outBytes, outOff);

            position = 0;
            len -= gapLen;
            inOff += gapLen;

            // Runs only while more than one block remains, so between one byte and a full block is
            // always left for the buffer.
            while (len > buffer.length) {
                resultLen += engine.processBlock(inputBytes, inOff, outBytes, outOff + resultLen);

                len -= blockSize;
                inOff += blockSize;
            }
        }

        // Whatever is left, possibly a whole block, waits here for the next call or for doFinal.
        System.arraycopy(inputBytes, inOff, buffer, position, len);

        position += len;

        return resultLen;
    }

    /**
     * Process the last block in the buffer. If the buffer is currently
     * full and padding needs to be added a call to doFinal will produce
     * two blocks of output.
     *
     * @param out    the array the block currently being held is copied into.
     * @param outOff the offset at which the copying starts.
     * @return the number of output bytes copied to out.
     * @throws InvalidDataException if there is insufficient space in out for
     *                              the output, or the input is not block size aligned and should be.
     */
    public int doFinal(byte[] out, int outOff) {
        int blockSize = engine.getBlockSize();
        int resultLen = 0;

        if (forEncryption) {
            // When encrypting a full buffered block, the padding needs an entire extra block, so
            // room for two blocks is required. State is cleared before throwing.
            if (position == blockSize) {
                if ((outOff + (2 * blockSize)) > out.length) {
                    clear();

                    throw new InvalidDataException("output buffer too short");
                }

                resultLen = engine.processBlock(buffer, 0, out, outOff);
                position = 0;
            }

            // Pads from position to the end of the block. After a full block has been emitted,
            // position is 0, so a 16-byte block gets sixteen bytes of 16.
            padding.pad(buffer, position);
            resultLen += engine.processBlock(buffer, 0, out, outOff + resultLen);
            clear();
        } else {
            if (position == blockSize) {
                // Decrypts in place so unpad can read the padding from the plaintext.
                resultLen = engine.processBlock(buffer, 0, buffer, 0);
                position = 0;

                try {
                    // Only the bytes before the padding are copied out. The finally block clears
                    // state even when unpad throws.
                    resultLen -= padding.unpad(buffer);
                    System.arraycopy(buffer, 0, out, outOff, resultLen);
                } finally {
                    clear();
                }
            } else {
                // Decryption needs exactly one full block held back. Anything else resets state
                // and is rejected.
                clear();

                throw new InvalidDataException("last block incomplete in decryption");
            }
        }

        return resultLen;
    }

    /**
     * Return the size of the output buffer required for a doFinal
     * with an input of len bytes, including a full padding block when
     * encrypting block aligned input.
     *
     * @param len the length of the input.
     * @return the space required to accommodate a call to doFinal
     * with len bytes of input.
     */
    public int getOutputSize(int len) {
        // With a 16-byte block and position 0, len 32 gives 48 when encrypting and 32 when
        // decrypting. len 20 gives 32 in both directions.
        int total = len + position;
        int leftOver = total % buffer.length;

        return ((leftOver == 0) ?
                forEncryption ? (total + buffer.length) : total :
                total - leftOver + buffer.length);
    }

    /**
     * Return the size of the output buffer required for a call to
     * processBytes with an input of len bytes. The last block is
     * always kept back in the buffer for doFinal.
     *
     * @param len the length of the input.
     * @return the space required to accommodate a call to processBytes
     * with len bytes of input.
     */
    public int getUpdateOutputSize(int len) {
        // The last block is withheld. With a 16-byte block, position 0 and len 32 gives 16, and
        // len 20 also gives 16.
        int totalLength = len + position;
        int leftOver = totalLength % buffer.length;

        return ((leftOver == 0) ?
                totalLength - buffer.length :
                totalLength - leftOver);
    }
}
