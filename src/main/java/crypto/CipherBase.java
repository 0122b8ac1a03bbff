package crypto;

/**
 * Holds an engine, a byte buffer and the current fill position within that buffer.
 */
public abstract class CipherBase
{
    protected BlockCipher engine;

    protected int position;

    protected byte[] buffer;
    protected boolean forEncryption;


    protected CipherBase()
    {
    }

    /**
     * Returns the output size reported by the underlying engine.
     */
    public int getBlockSize()
    {
        return engine.getBlockSize();
    }

    /**
     * Zeroes every buffer byte, rewinds position to 0 and resets the engine; forEncryption is left
     * unchanged.
     */
    public void clear()
    {
        for (int i = 0; i < buffer.length; i++)
        {
            buffer[i] = 0;
        }

        position = 0;

        engine.reset();
    }
}
