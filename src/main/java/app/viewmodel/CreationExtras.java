package app.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CreationExtras {

    /**
     * Empty {@link CreationExtras}. It holds no data.
     */
    public static final class Empty extends CreationExtras {

        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }

        /**
         * Returns null for every key without looking at the map.
         */
        @Override
        public Object get(Key key) {
            return null;
        }
    }

    public interface Key {
    }

    /**
     * Store behind getMap; LinkedHashMap keeps insertion order, so copies taken with putAll keep
     * that order too.
     */
    private final Map map = new LinkedHashMap();

    /**
     * Return data associated with this {@code CreationExtras} for the given {@code key}.
     */
    public abstract Object get(Key key);

    /**
     * Return {@code Map} implementation for a more convenient access to the data.
     */
    public final Map getMap() {
        return map;
    }
}
