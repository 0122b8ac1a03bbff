package app.random;

import java.util.Random;

/* Stand-in for the Kotlin runtime's platform random under its obfuscated name (appears here only so): c() gives the java.util.Random drawn from. */
public abstract class a_2 extends RandomBase {
    public abstract Random c();

    @Override
    public Random getRandom() {
        return c();
    }
}
