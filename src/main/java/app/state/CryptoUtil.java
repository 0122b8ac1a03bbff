/*
 * Turns a string into Base64 ciphertext and back, using a block cipher in CBC mode wrapped in a
 * padding layer. Both directions derive a key from the value argument and an IV from the salt
 * argument with MD5Digest. Each call builds a fresh cipher, initialises it for its direction and
 * runs the bytes through processBytes. A round trip works only when encrypt and decrypt get the
 * same value and salt. Any exception is printed and becomes a null result, so callers must check
 * for null.
 */
package app.state;

import app.digest.MD5Digest;
import app.buffers.ByteChunk;
import app.buffers.SourcedByteChunk;
import app.crypto.padding.PaddedBlockCipher;
import base64.Base64;
import crypto.BlockEngine;
import crypto2.CbcBlockCipher;

public abstract class CryptoUtil {

    /**
     * The output buffer is sized by getOutputSize, which counts doFinal's output. The copy keeps only the bytes that processBytes
     * and doFinal together report as written, so any unused tail of the buffer is dropped.
     */
    private static byte[] processBytes(PaddedBlockCipher cipher, byte[] data) {
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int processed = cipher.processBytes(data, 0, data.length, out, 0);
        // doFinal writes at offset processed, so its output follows the bytes processBytes already
        // wrote instead of overwriting them.
        processed += cipher.doFinal(out, processed);

        byte[] trimmed = new byte[processed];
        System.arraycopy(out, 0, trimmed, 0, processed);

        return trimmed;
    }

    /**
     * Reverses encrypt. It Base64-decodes in, decrypts the bytes with the key and IV hashed from
     * value and salt, and builds a String from the result. If decoding, hashing or decryption
     * throws, the stack trace is printed and null is returned.
     */
    public static String decrypt(String in, String value, String salt) {
        try {
            byte[] decodedBytes = Base64.decode(in);
            byte[] result = decryptBytes(decodedBytes, hashKey(value), hashIv(salt));
            // This uses the platform default charset, as in.getBytes() does in encrypt, so both
            // sides must run with the same default to get the text back unchanged.
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passing false to init selects decryption. The key chunk built from keyHash is paired with
     * ivHash, so the IV must match the one used in encryptBytes.
     */
    private static byte[] decryptBytes(byte[] input, byte[] keyHash, byte[] ivHash) {
        PaddedBlockCipher paddedCipher = new PaddedBlockCipher(new CbcBlockCipher(new BlockEngine()));
        SourcedByteChunk chunk = new SourcedByteChunk(new ByteChunk(keyHash), ivHash);
        paddedCipher.init(false, chunk);
        return processBytes(paddedCipher, input);
    }

    /**
     * Encodes in with the default charset, encrypts it, and returns the ciphertext as Base64 text.
     */
    public static String encrypt(String in, String value, String salt) {
        try {
            byte[] inBytes = in.getBytes();
            byte[] result = encryptBytes(inBytes, hashKey(value), hashIv(salt));
            byte[] base64Result = Base64.encode(result);
            return new String(base64Result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mirrors decryptBytes, except that init gets true for encryption.
     */
    private static byte[] encryptBytes(byte[] input, byte[] keyHash, byte[] ivHash) {
        PaddedBlockCipher paddedCipher = new PaddedBlockCipher(new CbcBlockCipher(new BlockEngine()));
        SourcedByteChunk chunk = new SourcedByteChunk(new ByteChunk(keyHash), ivHash);
        paddedCipher.init(true, chunk);
        return processBytes(paddedCipher, input);
    }

    /**
     * Hashes the default-charset bytes of the string. The output length is whatever
     * getDigestLength reports, and hashKey runs the same steps.
     */
    private static byte[] hashIv(String passwordString) {
        MD5Digest digest = new MD5Digest();
        digest.update(passwordString.getBytes(), 0, passwordString.getBytes().length);
        digest.finish();
        byte[] hash = new byte[digest.getDigestLength()];
        digest.doFinal(hash, 0);
        return hash;
    }

    private static byte[] hashKey(String keyString) {
        MD5Digest digest = new MD5Digest();
        digest.update(keyString.getBytes(), 0, keyString.getBytes().length);
        digest.finish();
        byte[] hash = new byte[digest.getDigestLength()];
        digest.doFinal(hash, 0);
        return hash;
    }

}
