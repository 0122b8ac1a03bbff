package app.viewmodel;

import z1.l_2;

/**
 * Pairs a class with the l_2 that ViewModelFactory calls with CreationExtras when asked for
 * exactly that class.
 */
public final class ViewModelInitializer {

    private final Class clazz;

    private final l_2 initializer;

    /**
     * @param clazz       clazz of ViewModel that should be constructed with an initializer.
     * @param initializer Lambda to initialize ViewModel. Will be called with {@link CreationExtras}.
     */
    public ViewModelInitializer(
            Class clazz,
            l_2 initializer) {
        this.clazz = clazz;
        this.initializer = initializer;
    }

    public final Class getClazz() {
        return clazz;
    }

    public final l_2 getInitializer() {
        return initializer;
    }
}
