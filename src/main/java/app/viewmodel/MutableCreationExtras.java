package app.viewmodel;

/**
 * Implementation of {@link CreationExtras} that allows modifying content in it.
 */
public final class MutableCreationExtras extends CreationExtras {

    public MutableCreationExtras() {
        this(Empty.INSTANCE);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        // Copies the entries once. Later changes to initialExtras' map do not show up here, and
        // values are shared, not cloned.
        getMap().putAll(initialExtras.getMap());
    }

    @Override
    public Object get(Key key) {
        return getMap().get(key);
    }

    public void set(Key key, Object t) {
        getMap().put(key, t);
    }
}
