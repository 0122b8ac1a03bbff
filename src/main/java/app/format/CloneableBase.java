package app.format;

/**
 * Base class for cloneable objects.
 */
abstract public class CloneableBase implements Cloneable {
    
}
