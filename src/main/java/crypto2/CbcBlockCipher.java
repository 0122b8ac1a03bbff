package crypto2;

import app.buffers.SourcedByteChunk;
import crypto.BlockCipher;
import crypto.CipherParameters;
import crypto.InvalidDataException;
import util.ByteArrays;

/**
 * implements Cipher-Block-Chaining (CBC) mode on top of a simple cipher.
 */
public class CbcBlockCipher implements BlockCipher
{
    /**
     * iv keeps the starting vector for reset; cbcVector holds the previous ciphertext block (or
     * the IV), and buffer is scratch space for decryption.
     */
    private byte[]      iv;
    private byte[]      cbcVector;
    private byte[]      buffer;
    private int         blockSize;
    private BlockCipher cipher = null;
    private boolean encrypting;

    /**
     * Basic constructor.
     *
     * @param cipher the block cipher to be used as the basis of the
     * feedback mode.
     */
    public CbcBlockCipher(
        BlockCipher cipher)
    {
        this.cipher = cipher;
        // All vectors are sized to the wrapped cipher's block, so each processBlock call handles
        // exactly one block.
        blockSize = cipher.getBlockSize();

        iv = new byte[blockSize];
        cbcVector = new byte[blockSize];
        buffer = new byte[blockSize];
    }
    
    /**
     * decrypt one block and XOR it with the previous ciphertext block
     * (or the IV for the first block).
     */
    private int decryptBlock(
    		byte[] in,
    		int in_off,
    		byte[] out,
    		int out_off)
    {
    	int rv;
    	
       	// Only the input is bounds-checked here; out must hold blockSize bytes from out_off.
       	if (in_off + blockSize > in.length)
    	{
    		throw new InvalidDataException("input buffer too short");
    	}
    	
       	//
    	// we add the encrypted data to the cbcVector, this will be used
    	// to decrypt subsequent blocks.
    	//
    	System.arraycopy(in, in_off, buffer, 0, blockSize);
    	// The ciphertext was saved first because in and out may be the same array, and this call
    	// can overwrite it.
    	rv = cipher.processBlock(in, in_off, out, out_off);
    	
        for (int i = 0; i < blockSize; i++)
        {
            out[out_off+i] ^= cbcVector[i];
        }
        
       	// swap the vector and block for the next round
       	byte[] tmp = cbcVector;
       	// Swapping rather than copying makes the saved ciphertext the next vector, and the old
       	// vector becomes scratch.
       	this.cbcVector = buffer;
       	this.buffer = tmp;
        
    	return rv;
    }

    private int encryptBlock(
		byte[] in,
		int in_off,
		byte[] out,
		int out_off)
    {
       	if (in_off + blockSize > in.length)
    	{
    		throw new InvalidDataException("input buffer too short");
    	}
    	
        // Plaintext is XORed into the vector in place, so the vector itself becomes the cipher
        // input.
        for (int i = 0; i < blockSize; i++)
        {
            cbcVector[i] ^= in[in_off + i];
        }
        
    	int rv = cipher.processBlock(cbcVector, 0, out, out_off);

        //
        // we want to copy the output buffer rather than the vector, there
        // isn't a guarantee the inBuf and outBuf won't be the same
        //
        System.arraycopy(out, out_off, cbcVector, 0, cbcVector.length);
	    	
	    return rv;
    }

    /**
     * reset the chaining vector back to the IV and reset the underlying
     * cipher.
     */
    @Override
    public void reset()
    {
        // Copying the IV back makes the next block chain from the start again.
        System.arraycopy(iv, 0, cbcVector, 0, iv.length);
        ByteArrays.fill(buffer, (byte)0);
        cipher.reset();
    }

    @Override
    public int processBlock(byte[] in, int in_off, byte[] out, int out_off)
    {
    	if (encrypting)
    	{
    		return encryptBlock(in, in_off, out, out_off);
    	}

    	return	decryptBlock(in, in_off, out, out_off);
    }

    @Override
    public int getBlockSize()
    {
    	return cipher.getBlockSize();
    }
    
    /**
     * initialise the cipher and, possibly, the initialisation vector (IV).
     * the IV must be the same length as the block size.
     *
     * @param encrypting true for encryption, false for decryption.
     * @param params the key and other data required by the cipher.
     */
    @Override
    public void init(
        boolean encrypting,
        CipherParameters params)
    {
    	boolean oldEncrypting = this.encrypting;
    	this.encrypting = encrypting;
        if (params instanceof SourcedByteChunk)
        {
        	SourcedByteChunk ivParam = (SourcedByteChunk)params;
            byte[] iv = ivParam.getData();
            
            if (iv.length != blockSize)
        	{
        		throw new IllegalArgumentException("initialisation vector must be the same length as block size");
        	}

            // The caller's IV bytes are copied, so later changes to that array do not affect this
            // cipher.
            System.arraycopy(iv, 0, this.iv, 0, iv.length);

            // Resetting before keying means the next block chains from the new IV.
            reset();

            // Without a key, the wrapped cipher keeps its earlier key and direction, so a
            // direction change is refused.
            if (ivParam.getSource() != null)
                cipher.init(encrypting, ivParam.getSource());
            else
            if (oldEncrypting != encrypting)
            	throw new IllegalArgumentException("cannot change encrypting state without providing key.");
        }
        else
        {
            reset();

            if (params != null)
                cipher.init(encrypting, params);
            else
            if (oldEncrypting != encrypting)
            	throw new IllegalArgumentException("cannot change encrypting state without providing key.");
        }
    }
}
