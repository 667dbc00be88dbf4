/*
 * Keeps entries in an insertion-ordered LinkedHashMap keyed by typed Key objects; getMap hands out
 * that same live map, so changes made through it are the entries themselves.
 */
package app.extras;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Typed key -> value entries. MutableExtras is the kind that can be changed.
 */
public abstract class Extras {
    private final Map<Key<?>, Object> map = new LinkedHashMap<>();

    public final Map<Key<?>, Object> getMap() {
        return map;
    }

    /**
     * Names one entry; T is the type of its value.
     */
    public interface Key<T> {
    }

    /**
     * Extras with no entries.
     */
    public static final class Empty extends Extras {
        /**
         * Shared single instance; the private constructor stops any other from being made.
         */
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
