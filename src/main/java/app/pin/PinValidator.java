package app.pin;

/**
 * Made when four PIN digits have been typed.
 */
public class PinValidator {
}
