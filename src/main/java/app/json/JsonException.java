/*
 * A checked exception that carries only a message; JsonArray.join declares it.
 */
package app.json;

public class JsonException extends Exception
{
    // Members
    private Throwable cause;

    // Constructor
    public JsonException(String message)
	{
		super(message);
	}

    // Properties
    @Override
    public Throwable getCause()
	{
		return this.cause;
	}
}
