/*
 * Like a plain byte chunk, keeps its own copy of a byte range, and also keeps the Chunk it came
 * from for getSource.
 */
package app.buffers;

import crypto.Chunk;

public class SourcedByteChunk implements Chunk {
    
    private byte[] data;
    
    private Chunk source;
    
    public SourcedByteChunk(Chunk source, byte[] data) {
        this(source, data, 0, data.length);
    }

    @Override
    public byte[] getData() {
        return data;
    }
    
    public Chunk getSource() {
        return source;
    }

    /**
     * Copies len bytes starting at offset; the source reference is stored as given.
     */
    public SourcedByteChunk(Chunk source, byte[] data, int offset, int len) {
        this.data = new byte[len];
        this.source = source;
        System.arraycopy(data, offset, this.data, 0, len);
    }
}
