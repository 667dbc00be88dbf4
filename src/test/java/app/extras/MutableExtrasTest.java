/*
 * Checks that set adds a key or replaces its value, that the copy constructor copies the entries
 * so later sets on the copy leave the source unchanged, and that copying from null throws.
 */
package app.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Map;

import org.junit.Test;

public class MutableExtrasTest {
  @Test
  public void startsEmptyOrAsACopyAndSetStoresOrReplaces() {
    // Each anonymous instance is its own key with identity equality, so name and count never
    // collide.
    Extras.Key<String> name = new Extras.Key<String>() {};
    Extras.Key<Integer> count = new Extras.Key<Integer>() {};
    MutableExtras extras = new MutableExtras();
    assertEquals(Map.of(), extras.getMap());
    extras.set(name, "a");
    // Same key again: the value is replaced, not added.
    extras.set(name, "b");
    extras.set(count, 1);
    assertEquals(Map.of(name, "b", count, 1), extras.getMap());

    MutableExtras copy = new MutableExtras(extras);
    copy.set(count, 2);
    assertEquals(Map.of(name, "b", count, 2), copy.getMap());
    assertEquals(Map.of(name, "b", count, 1), extras.getMap());
    assertThrows(NullPointerException.class, () -> new MutableExtras(null));
  }
}
