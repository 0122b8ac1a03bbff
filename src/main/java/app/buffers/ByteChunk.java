/*
 * Holds its own copy of a byte range as a Chunk; getData returns that internal array itself,
 * without copying it again.
 */
package app.buffers;

import crypto.Chunk;

public class ByteChunk implements Chunk {
    
    private byte[] data;
    
    public ByteChunk(byte[] data) {
        this(data, 0, data.length);
    }

    @Override
    public byte[] getData() {
        return data;
    }

    public ByteChunk(byte[] data, int offset, int len) {
        this.data = new byte[len];
        System.arraycopy(data, offset, this.data, 0, len);
    }
}
