/*
 * Extras whose entries can be added or replaced after construction, through set.
 */
package app.extras;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableExtras extends Extras {
    public MutableExtras() {
        // Passing null with mask 1 lets bit 0 replace the null with Extras.Empty.INSTANCE, so the
        // not-null check below never sees null.
        this(null, 1, null);
    }

    public MutableExtras(Extras initialExtras) {
        super();
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // Entries of initialExtras are added only after super() has run.
        getMap().putAll(initialExtras.getMap());
    }

    // Default-argument bridge: bit 0 of mask selects the empty extras
    public MutableExtras(Extras extras, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Extras.Empty.INSTANCE : extras);
    }

    public final <T> void set(Extras.Key<T> key, T value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Putting an existing key again replaces its earlier value.
        getMap().put(key, value);
    }
}
