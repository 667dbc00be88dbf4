/*
 * Checks that Screen starts under Robolectric with a theme that supplies an action bar;
 * getSupportActionBar returns null when the theme provides none.
 */
package com.dratalix.bilhete_leitor;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
  @Test
  public void opensWithItsAppCompatTheme() {
    assertNotNull(Robolectric.setupActivity(Screen.class).getSupportActionBar());
  }
}
