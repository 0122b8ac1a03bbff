/*
 * Contract for an engine that is initialised for one direction and then fed one block per call.
 */
package crypto;

public interface BlockCipher
{
    public void init(boolean encrypting, CipherParameters params);

    public void reset();

    public int getBlockSize();

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff);
}
