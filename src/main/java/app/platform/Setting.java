package app.platform;

/**
 * A setting that has an on/off flag and a string value.
 */
public interface Setting {
    boolean isActive();

    void setActive(boolean active);

    /**
     * Gets the value of this setting.
     *
     * @return the value
     */
    String getValue();

}
