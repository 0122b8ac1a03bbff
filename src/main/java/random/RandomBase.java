/*
 * Abstract subclass of java.util.Random that declares no members of its own.
 */
package random;

import java.util.Random;

public abstract class RandomBase extends Random {

}
