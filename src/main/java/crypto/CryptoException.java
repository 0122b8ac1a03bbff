/*
 * Abstract checked exception that carries a message; DecryptionException extends it.
 */
package crypto;

public abstract class CryptoException
    extends Exception
{
    private Throwable cause;

    public CryptoException(String message)
    {
        super(message);
    }

    @Override
    public Throwable getCause()
    {
        return cause;
    }
}
