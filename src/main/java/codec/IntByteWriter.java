/*
 * Packs an int into four consecutive buffer bytes, most significant byte first, starting at pos.
 */
package codec;

public abstract class IntByteWriter
{
    public static void writeIntBigEndian(int encoded, byte[] buf, int pos) {
        buf[pos++] = ((byte)(encoded >>> 24 & 0xFF));
        buf[pos++] = ((byte)(encoded >>> 16 & 0xFF));
        buf[pos++] = ((byte)(encoded >>> 8 & 0xFF));
        buf[pos] = ((byte)(encoded & 0xFF));
    }
}
