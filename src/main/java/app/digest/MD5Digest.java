/*
 * Computes a 16-byte MD5 digest on top of GeneralDigest, which feeds the input through processWord
 * as 4-byte little-endian words. Words collect in xBuffer, and every 16 words (64 bytes)
 * processBlock mixes them into the four state words in four rounds of 16 steps, then clears the
 * buffer. doFinal runs finish, which pads the input, stores the bit length through processLength
 * and processes the last block. It then writes the state out little-endian and resets, so the same
 * object can hash a new message right away.
 */
package app.digest;

public class MD5Digest extends GeneralDigest 
{
    /**
     * Chaining state carried from block to block; processBlock adds each block's result into it.
     */
    private int     stateA, stateB, stateC, stateD;
    /**
     * The current 64-byte block as 16 words; xBufOffset counts the words filled, from 0 to 16.
     */
    private int[]   xBuffer = new int[16];
    private int     xBufOffset;
 
    public MD5Digest()
    {
        // Sets the starting state and clears both buffers; without this call the state words would
        // start at zero.
        reset();
    }

    //
    // round 1 left rotates
    //
    private static final int     S11 = 7;
    private static final int     S12 = 12;
    private static final int     S13 = 17;
    private static final int     S14 = 22;

    //
    // round 2 left rotates
    //
    private static final int     S21 = 5;
    private static final int     S22 = 9;
    private static final int     S23 = 14;
    private static final int     S24 = 20;

    //
    // round 3 left rotates
    //
    private static final int     S31 = 4;
    private static final int     S32 = 11;
    private static final int     S33 = 16;
    private static final int     S34 = 23;

    //
    // round 4 left rotates
    //
    private static final int     S41 = 6;
    private static final int     S42 = 10;
    private static final int     S43 = 15;
    private static final int     S44 = 21;

   
    /**
     * Bitwise choice: each bit comes from v where u has a 1 and from w where u has a 0. For
     * example, u=1100, v=1010, w=0110 gives u&v=1000 and ~u&w=0010, so the result is 1010.
     */
    private int F(int u, int v, int w)
    {
        return (u & v) | (~u & w);
    }

    /**
     * The same choice with w as the selector: bits of u where w is 1, bits of v where w is 0.
     */
    private int G(int u, int v, int w)
    {
        return (u & w) | (v & ~w);
    }

    /**
     * Bitwise parity: each result bit is 1 when an odd number of the three inputs have a 1 there.
     */
    private int H(int u, int v, int w)
    {
        return u ^ v ^ w;
    }

    private int I(int u, int v, int w)
    {
        return v ^ (u | ~w);
    }

    /**
     * Unsigned >>> brings the high bits around without sign extension. For example, x=0x80000001
     * with n=4 gives 0x00000010 | 0x8 = 0x00000018.
     */
    private int rotateLeft(int  x, int  n)
    {
        return (x << n) | (x >>> (32 - n));
    }

    /**
     * Writes the lowest byte first, so 0x67452301 becomes the bytes 01 23 45 67.
     */
    private void encodeLE(int value, byte[] dest, int offset)
    {
    	dest[offset] = (byte)value;
    	dest[offset + 1] = (byte)(value >>> 8);
    	dest[offset + 2] = (byte)(value >>> 16);
    	dest[offset + 3] = (byte)(value >>> 24);
    }
    
    @Override
    protected void processBlock()
    {
        // Works on copies so that the block's result can be added to the state at the end.
        int a = stateA;
        int b = stateB;
        int c = stateC;
        int d = stateD;

        //
        // Round 1 - F cycle, 16 times.
        //
        a = rotateLeft(a + F(b, c, d) + xBuffer[ 0] - 680876936, S11) + b;
        // Each step updates one word from the other three, one message word and a constant, then
        // adds the word before it in the a, d, c, b order. Java int addition wraps modulo 2^32,
        // which the algorithm needs.
        d = rotateLeft(d + F(a, b, c) + xBuffer[ 1] - 389564586, S12) + a;
        c = rotateLeft(c + F(d, a, b) + xBuffer[ 2] +  606105819, S13) + d;
        b = rotateLeft(b + F(c, d, a) + xBuffer[ 3] - 1044525330, S14) + c;

        a = rotateLeft(a + F(b, c, d) + xBuffer[ 4] - 176418897, S11) + b;
        d = rotateLeft(d + F(a, b, c) + xBuffer[ 5] + 1200080426, S12) + a;
        c = rotateLeft(c + F(d, a, b) + xBuffer[ 6] - 1473231341, S13) + d;
        b = rotateLeft(b + F(c, d, a) + xBuffer[ 7] -   45705983, S14) + c;

        a = rotateLeft(a + F(b, c, d) + xBuffer[ 8] + 1770035416, S11) + b;
        d = rotateLeft(d + F(a, b, c) + xBuffer[ 9] - 1958414417, S12) + a;
        c = rotateLeft(c + F(d, a, b) + xBuffer[10] -      42063, S13) + d;
        b = rotateLeft(b + F(c, d, a) + xBuffer[11] - 1990404162, S14) + c;

        a = rotateLeft(a + F(b, c, d) + xBuffer[12] + 1804603682, S11) + b;
        d = rotateLeft(d + F(a, b, c) + xBuffer[13] -   40341101, S12) + a;
        c = rotateLeft(c + F(d, a, b) + xBuffer[14] - 1502002290, S13) + d;
        b = rotateLeft(b + F(c, d, a) + xBuffer[15] + 1236535329, S14) + c;

        //
        // Round 2 - G cycle, 16 times.
        //
        a = rotateLeft(a + G(b, c, d) + xBuffer[ 1] -  165796510, S21) + b;
        // Round 2 reads the message words starting at 1 and stepping by 5 modulo 16: 1, 6, 11, 0,
        // 5 and so on.
        d = rotateLeft(d + G(a, b, c) + xBuffer[ 6] - 1069501632, S22) + a;
        c = rotateLeft(c + G(d, a, b) + xBuffer[11] +  643717713, S23) + d;
        b = rotateLeft(b + G(c, d, a) + xBuffer[ 0] -  373897302, S24) + c;

        a = rotateLeft(a + G(b, c, d) + xBuffer[ 5] -  701558691, S21) + b;
        d = rotateLeft(d + G(a, b, c) + xBuffer[10] +   38016083, S22) + a;
        c = rotateLeft(c + G(d, a, b) + xBuffer[15] -  660478335, S23) + d;
        b = rotateLeft(b + G(c, d, a) + xBuffer[ 4] -  405537848, S24) + c;

        a = rotateLeft(a + G(b, c, d) + xBuffer[ 9] +  568446438, S21) + b;
        d = rotateLeft(d + G(a, b, c) + xBuffer[14] - 1019803690, S22) + a;
        c = rotateLeft(c + G(d, a, b) + xBuffer[ 3] -  187363961, S23) + d;
        b = rotateLeft(b + G(c, d, a) + xBuffer[ 8] + 1163531501, S24) + c;

        a = rotateLeft(a + G(b, c, d) + xBuffer[13] - 1444681467, S21) + b;
        d = rotateLeft(d + G(a, b, c) + xBuffer[ 2] -   51403784, S22) + a;
        c = rotateLeft(c + G(d, a, b) + xBuffer[ 7] + 1735328473, S23) + d;
        b = rotateLeft(b + G(c, d, a) + xBuffer[12] - 1926607734, S24) + c;

        //
        // Round 3 - H cycle, 16 times.
        //
        a = rotateLeft(a + H(b, c, d) + xBuffer[ 5] -     378558, S31) + b;
        // Round 3 starts at word 5 and steps by 3 modulo 16: 5, 8, 11, 14, 1 and so on.
        d = rotateLeft(d + H(a, b, c) + xBuffer[ 8] - 2022574463, S32) + a;
        c = rotateLeft(c + H(d, a, b) + xBuffer[11] + 1839030562, S33) + d;
        b = rotateLeft(b + H(c, d, a) + xBuffer[14] -   35309556, S34) + c;

        a = rotateLeft(a + H(b, c, d) + xBuffer[ 1] - 1530992060, S31) + b;
        d = rotateLeft(d + H(a, b, c) + xBuffer[ 4] + 1272893353, S32) + a;
        c = rotateLeft(c + H(d, a, b) + xBuffer[ 7] -  155497632, S33) + d;
        b = rotateLeft(b + H(c, d, a) + xBuffer[10] - 1094730640, S34) + c;

        a = rotateLeft(a + H(b, c, d) + xBuffer[13] +  681279174, S31) + b;
        d = rotateLeft(d + H(a, b, c) + xBuffer[ 0] -  358537222, S32) + a;
        c = rotateLeft(c + H(d, a, b) + xBuffer[ 3] -  722521979, S33) + d;
        b = rotateLeft(b + H(c, d, a) + xBuffer[ 6] +   76029189, S34) + c;

        a = rotateLeft(a + H(b, c, d) + xBuffer[ 9] -  640364487, S31) + b;
        d = rotateLeft(d + H(a, b, c) + xBuffer[12] -  421815835, S32) + a;
        c = rotateLeft(c + H(d, a, b) + xBuffer[15] +  530742520, S33) + d;
        b = rotateLeft(b + H(c, d, a) + xBuffer[ 2] -  995338651, S34) + c;

        //
        // Round 4 - I cycle, 16 times.
        //
        a = rotateLeft(a + I(b, c, d) + xBuffer[ 0] -  198630844, S41) + b;
        // Round 4 starts at word 0 and steps by 7 modulo 16: 0, 7, 14, 5, 12 and so on.
        d = rotateLeft(d + I(a, b, c) + xBuffer[ 7] + 1126891415, S42) + a;
        c = rotateLeft(c + I(d, a, b) + xBuffer[14] - 1416354905, S43) + d;
        b = rotateLeft(b + I(c, d, a) + xBuffer[ 5] -   57434055, S44) + c;

        a = rotateLeft(a + I(b, c, d) + xBuffer[12] + 1700485571, S41) + b;
        d = rotateLeft(d + I(a, b, c) + xBuffer[ 3] - 1894986606, S42) + a;
        c = rotateLeft(c + I(d, a, b) + xBuffer[10] -    1051523, S43) + d;
        b = rotateLeft(b + I(c, d, a) + xBuffer[ 1] - 2054922799, S44) + c;

        a = rotateLeft(a + I(b, c, d) + xBuffer[ 8] + 1873313359, S41) + b;
        d = rotateLeft(d + I(a, b, c) + xBuffer[15] -   30611744, S42) + a;
        c = rotateLeft(c + I(d, a, b) + xBuffer[ 6] - 1560198380, S43) + d;
        b = rotateLeft(b + I(c, d, a) + xBuffer[13] + 1309151649, S44) + c;

        a = rotateLeft(a + I(b, c, d) + xBuffer[ 4] -  145523070, S41) + b;
        d = rotateLeft(d + I(a, b, c) + xBuffer[11] - 1120210379, S42) + a;
        c = rotateLeft(c + I(d, a, b) + xBuffer[ 2] +  718787259, S43) + d;
        b = rotateLeft(b + I(c, d, a) + xBuffer[ 9] -  343485551, S44) + c;

        // Adding the block's result to the previous state, rather than replacing it, chains each
        // block to all earlier ones.
        stateA += a;
        stateB += b;
        stateC += c;
        stateD += d;

        //
        // reset the offset and clean out the word buffer.
        //
        xBufOffset = 0;

        // Clearing matters because the final block relies on its unfilled words being zero:
        // padding stops at a word boundary, and processLength writes only words 14 and 15.
        for (int i = 0; i != xBuffer.length; i++)
        {
            xBuffer[i] = 0;
        }
    }

    @Override
    protected void processLength(long bitLength)
    {
        // Words 14 and 15 hold the length, so if padding filled past word 14 the block is
        // processed first and the length goes into a fresh zeroed block. For example, 56 message
        // bytes fill 14 words, and the word holding the 0x80 byte makes 15, so the length gets a
        // block of its own.
        if (xBufOffset > 14)
        {
            processBlock();
        }

        // The low 32 bits go in word 14 and the high 32 bits in word 15, matching the
        // little-endian order of the rest.
        xBuffer[14] = (int)(bitLength & 0xffffffff);
        xBuffer[15] = (int)(bitLength >>> 32);
    }

    @Override
    protected void processWord(byte[] in, int inOff)
    {
        // Assembles four bytes little-endian; each & 0xff stops sign extension, so the bytes 01 02
        // 03 04 give 0x04030201.
        int n = ((in[inOff] & 0xff) | ((in[inOff + 1] & 0xff) << 8) | 
        	((in[inOff + 2] & 0xff) << 16) | ((in[inOff + 3] & 0xff) << 24));

        xBuffer[xBufOffset++] = n;

        // A full 64-byte block is compressed as soon as its 16th word arrives.
        if (xBufOffset == 16)
        {
            processBlock();
        }
    }
    
    /**
     * reset the chaining variables to the IV values.
     */
    @Override
    public void reset()
    {
        // Also clears the byte buffer and byte count in GeneralDigest, so a reset in the middle of
        // a message discards all pending input.
        super.reset();

        stateA = 0x67452301;
        stateB = 0xefcdab89;
        stateC = 0x98badcfe;
        stateD = 0x10325476;

        xBufOffset = 0;

        for (int i = 0; i != xBuffer.length; i++)
        {
            xBuffer[i] = 0;
        }
    }

    /**
     * out needs 16 free bytes from outOff, and the method returns the count written. The digest
     * can be read only once, because the reset after writing starts a fresh message.
     */
    public int doFinal(byte[] out, int outOff)
    {
        // finish ends with processBlock, so the state is final before it is encoded.
        finish();

        encodeLE(stateA, out, outOff);
        encodeLE(stateB, out, outOff + 4);
        encodeLE(stateC, out, outOff + 8);
        encodeLE(stateD, out, outOff + 12);

        reset();

        return 16;
    }
    
    public int getDigestLength()
    {
        return 16;
    }
}
