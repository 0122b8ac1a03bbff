package crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/* Stand-in for the crypto library's AES engine (which can't be had here): one 16-byte block at a time, handed on to the JDK's AES; chaining and padding are the wrappers' work. */
public class BlockEngine implements BlockCipher {
    private static final int BLOCK_SIZE = 16;

    private Cipher cipher;

    /** The key is a Chunk of 16, 24 or 32 bytes. */
    @Override
    public void init(boolean encrypting, CipherParameters params) {
        if (!(params instanceof Chunk)) {
            throw new IllegalArgumentException("invalid parameter passed to AES init - "
                    + (params == null ? "null" : params.getClass().getName()));
        }
        byte[] key = ((Chunk) params).getData();
        if (key.length != 16 && key.length != 24 && key.length != 32) {
            throw new IllegalArgumentException("Key length not 128/192/256 bits.");
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(encrypting ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            cipher = c;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES not available: " + e.getMessage(), e);
        }
    }

    /** Nothing carries over between blocks. */
    @Override
    public void reset() {
    }

    /** The block size. */
    @Override
    public int getBlockSize() {
        return BLOCK_SIZE;
    }

    /** Transforms the block at inOff into out at outOff (the two may overlap); returns the block size. */
    @Override
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        if (cipher == null) {
            throw new IllegalStateException("AES engine not initialised");
        }
        if (inOff + BLOCK_SIZE > in.length) {
            throw new InvalidDataException("input buffer too short");
        }
        if (outOff + BLOCK_SIZE > out.length) {
            throw new InvalidDataException("output buffer too short");
        }
        try {
            return cipher.doFinal(in, inOff, BLOCK_SIZE, out, outOff);
        } catch (ShortBufferException e) {
            throw new InvalidDataException("output buffer too short");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
