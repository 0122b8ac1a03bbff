package app.payload;

/**
 * A simple data container holding a named byte payload.
 */
public class Payload {

    /**
     * The payload bytes.
     */
    private byte[] bytes;

    /**
     * Sets the byte[] payload.
     *
     * @param bytes The payload bytes
     */
    public void setBytes(byte[] bytes) {
        // Stores the given array itself, so later changes the caller makes to that array show
        // through this payload.
        this.bytes = bytes;
    }

    /**
     * The name of this payload.
     */
    private String name;

    /**
     * Returns the name of this payload.
     *
     * @return The name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name of this payload.
     *
     * @param name The name of this payload
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return getName();
    }

    public String getResult() {
        return getName();
    }
}
