package app.digest;

/**
 * Base for digests that consume their input in 32-bit little-endian words.
 */
public abstract class GeneralDigest 
{
    private byte[]  buffer = new byte[4];
    private int     bufferOffset = 0;
    /**
     * finish shifts byteCount left by 3 for the length in bits, so 10 bytes give a length of
     * 80.
     */
    private long    byteCount;

    protected GeneralDigest()
    {

    }

    public void finish()
    {
        // The length is taken before padding, because the pad bytes below also pass through update
        // and raise byteCount.
        long    bitLength = (byteCount << 3);

        //
        // add the pad bytes.
        //
        update((byte)-128);

        // Zero bytes fill the rest of the current word so the pad byte ends a whole word.
        while (bufferOffset != 0)
        {
            update((byte)0);
        }

        processLength(bitLength);
            

        processBlock();
    }

    public void reset()
    {
        byteCount = 0;
        bufferOffset = 0;
        
        for (int i = 0; i < buffer.length; i++)
        {
        	buffer[i] = 0;
        }

    }

    public void update(byte input)
    {
    	buffer[bufferOffset++] = input;

        if (bufferOffset == buffer.length)
        {
            processWord(buffer, 0);
            bufferOffset = 0;
        }

        byteCount++;
    }

    public void update(byte[] in, int inOff, int len)
    {
        //
        // fill the current word
        //
        while ((bufferOffset != 0) && (len > 0))
        {
            update(in[inOff]);

            inOff++;
            len--;
        }

        //
        // process whole words.
        //
        while (len > buffer.length)
        {
            processWord(in, inOff);

            inOff += buffer.length;
            len -= buffer.length;
            // processWord bypasses update, so the count is raised here by hand.
            byteCount += buffer.length;
        }

        //
        // load in the remainder.
        //
        while (len > 0)
        {
            update(in[inOff]);

            inOff++;
            len--;
        }
    }

    protected abstract void processWord(byte[] in, int inOff);

    protected abstract void processLength(long bitLength);

    protected abstract void processBlock();
}
