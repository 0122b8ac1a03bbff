package crypto;

/**
 * Unchecked, so it can be thrown without a throws clause.
 */
public class InvalidDataException
    extends CryptoRuntimeException
{
    /**
     * Base constructor.
     *
     * @param message error string
     */
    public InvalidDataException(String message)
    {
        super(message);
    }
}
