/*
 * Concrete checked CryptoException that carries only a message.
 */
package crypto;

public class DecryptionException
        extends CryptoException
{

    public DecryptionException(String message)
    {
        super(message);
    }
}
