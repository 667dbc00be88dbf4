/*
 * Checks the channel handler: getLogicNumber replies with a map holding Build.SERIAL under id, and
 * a method the handler does not know gets notImplemented.
 */
package com.dratalix.bilhete_leitor;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void channelRepliesTheSerialAndNotImplemented() {
    // Set before the activity is created, as ReaderStart does, so the handler reports this value.
    ReflectionHelpers.setStaticField(Build.class, "SERIAL", "PDA-7");
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    assertEquals("success {id=PDA-7}", ReaderStart.call(activity, "getLogicNumber", null));
    assertEquals("notImplemented", ReaderStart.call(activity, "printTicket", null));
  }
}
