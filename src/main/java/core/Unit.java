/*
 * Single shared instance standing for no meaningful value, created once in the static initializer.
 */
package core;

public final class Unit {
    public static final Unit INSTANCE;

    static {
        Unit unit = new Unit();
        INSTANCE = unit;
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }

    private Unit() {}
}
