package crypto;

/**
 * Unchecked counterpart of CryptoException, so callers need not declare it.
 */
public abstract class CryptoRuntimeException
    extends RuntimeException
{
    /**
     * Base constructor.
     *
     * @param message error string
     */
    public CryptoRuntimeException(String message)
    {
        super(message);
    }
}
