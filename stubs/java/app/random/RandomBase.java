/*
 * Only nextInt() is passed on to getRandom() here, while the Kotlin platform random also passes
 * its other draws, such as nextLong and nextDouble, to the wrapped java.util.Random.
 */
package app.random;

import java.util.Random;

/* Stand-in for the Kotlin runtime's platform random (which appears here only disguised): a random source that draws from a java.util.Random. */
public abstract class RandomBase extends RandomSource {
    public abstract Random getRandom();

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }
}
