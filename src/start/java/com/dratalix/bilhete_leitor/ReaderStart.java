/*
 * Runs the whole reader flow once in order. It sets the serial before the activity exists, seeds
 * the database, asks for the logic number, opens the reader and waits for its dialog, then scans
 * each code with 2.5 s of looper time after each one, and finally taps sair. Every step prints
 * what the channel replied or what the dialog shows. The helpers are static so that the tests call
 * them too.
 */
package com.dratalix.bilhete_leitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.room.Room;

import com.dratalix.bilhete_leitor.database.AppDatabase;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.Ingresso;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the Android host (Robolectric) creates MainActivity; as the Dart side this fills
 * bilhete_premium_leitor.db and calls the channel; as the scanner it types each code and Enter.
 * Inputs (system properties): event, sectors (id:name,...), cancelled (codes), codes (an empty item
 * scans an empty field), ipAddress, checkOnline, serial, panel.url. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderStart {
  /**
   * Must match the name MainActivity registers its handler under; in the DartExecutor stub any
   * other name gets notImplemented.
   */
  static final String CHANNEL = "bilheteleitor_channel/android";

  @Test
  public void start() {
    // Done before setupActivity so that whatever reads Build.SERIAL during creation already sees
    // the given value.
    if (System.getProperty("serial") != null) {
      ReflectionHelpers.setStaticField(Build.class, "SERIAL", System.getProperty("serial"));
    }
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    // The event defaults to 0; a value that is not a number makes parseInt throw before anything
    // is filled.
    fill(activity, Integer.parseInt(System.getProperty("event", "0")), list("sectors"), list("cancelled"));
    System.out.println("getLogicNumber -> " + call(activity, "getLogicNumber", null));
    System.out.println("pdaReader -> " + openReader(activity, System.getProperty("ipAddress", ""),
        System.getProperty("checkOnline", "no")));
    Dialog dialog = ShadowDialog.getLatestDialog();
    System.out.println("dialog: " + show(dialog));
    for (String code : list("codes")) {
      System.out.println("scan '" + code + "' -> " + scan(dialog, code));
      // 2.5 s of looper time is longer than the 1.5 s the tests show the outcome staying up, so
      // the next print shows the idle screen.
      idle(2500);
      System.out.println("after the delay: " + show(dialog));
    }
    // The click only posts work to the main looper; idle(0) runs it so that isShowing reflects the
    // close.
    dialog.findViewById(R.id.sair).performClick();
    idle(0);
    System.out.println("sair tapped, dialog showing: " + dialog.isShowing());
  }

  private static List<String> list(String property) {
    String value = System.getProperty(property, "");
    // The -1 limit keeps trailing empty items, so "A," gives "A" and "", and the empty one scans
    // an empty field. An unset or empty property gives no items instead of one empty item.
    return value.isEmpty() ? List.of() : Arrays.asList(value.split(",", -1));
  }

  /** The app's database, opened by the host beside the app's own connections. */
  static AppDatabase database(Context context) {
    // Room refuses queries on the main thread unless this is set, and Robolectric runs everything
    // on the main thread.
    return Room.databaseBuilder(context, AppDatabase.class, "bilhete_premium_leitor.db")
        .allowMainThreadQueries().build();
  }

  /** As the Dart side: the event, its active sectors ("id:name") and the cancelled codes. */
  static void fill(Context context, int event, List<String> sectors, List<String> cancelled) {
    AppDatabase database = database(context);
    var db = database.getOpenHelper().getWritableDatabase();
    // The event always goes in as row id 1, with the event number beside it.
    db.execSQL("INSERT INTO Evento (id, evento_id) VALUES (?, ?)", new Object[] {1, event});
    for (String sector : sectors) {
      // A limit of 2 lets a name contain ':'. For example "3:Pista" gives id 3 and name "Pista",
      // while "3" alone gives name "". Every sector is stored with status 1.
      String[] idName = sector.split(":", 2);
      db.execSQL("INSERT INTO Setor (setor_id, nome, status) VALUES (?, ?, 1)",
          new Object[] {Integer.parseInt(idName[0]), idName.length > 1 ? idName[1] : ""});
    }
    for (String code : cancelled) {
      // A cancelled code becomes a row with only code and cancelado set; every other field keeps
      // its default of 0 or null.
      Ingresso ticket = new Ingresso();
      ticket.code = code;
      ticket.cancelado = 1;
      database.getIngressoDao().insert(ticket);
    }
    // Closes only this connection; the app opens its own.
    database.close();
  }

  /** Sends a method call on the channel as the Dart side does and gives back its reply. */
  static String call(MainActivity activity, String method, Object arguments) {
    // A one-slot array lets the anonymous callback write the reply back. It stays "no reply" if
    // the handler has not answered by the time send returns.
    String[] reply = {"no reply"};
    activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send(CHANNEL,
        new MethodCall(method, arguments), new MethodChannel.Result() {
          @Override
          public void success(Object result) {
            reply[0] = "success " + result;
          }

          @Override
          public void notImplemented() {
            reply[0] = "notImplemented";
          }
        });
    return reply[0];
  }

  /** Calls pdaReader, waits until its dialog shows the count of stored readings, gives the reply. */
  static String openReader(MainActivity activity, String ipAddress, String checkOnline) {
    Map<String, String> param = new HashMap<>();
    param.put("ipAddress", ipAddress);
    param.put("checkOnline", checkOnline);
    Map<String, Object> arguments = new HashMap<>();
    arguments.put("param", param);
    String reply = call(activity, "pdaReader", arguments);
    AppDatabase database = database(activity);
    // The count of rows stored under this device's serial is what the dialog's qty field should
    // show once it has loaded.
    String stored = String.valueOf(database.getIngressoDao().findBySerial(Build.SERIAL).size());
    database.close();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Polls up to 500 times with a 10 ms sleep and a looper pass in between, about 5 s in all, and
    // then returns even if the count never appeared.
    for (int i = 0; i < 500 && !text(dialog, R.id.qty).equals(stored); i++) {
      sleep();
      idle(0);
    }
    return reply;
  }

  /** As the scanner: types the code into the code field, presses Enter and waits for the outcome. */
  static String scan(Dialog dialog, String code) {
    View input = dialog.findViewById(R.id.code);
    KeyCharacterMap keys = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
    // The virtual keymap turns each character into key-down and key-up events, and the trailing
    // newline becomes Enter, which submits. An empty code sends Enter alone.
    for (KeyEvent key : keys.getEvents((code + "\n").toCharArray())) input.dispatchKeyEvent(key);
    View progress = dialog.findViewById(R.id.progressBar);
    // Waits while the progress bar is visible, up to 1500 rounds of about 10 ms each, then reports
    // whatever the dialog shows.
    for (int i = 0; i < 1500 && progress.getVisibility() == View.VISIBLE; i++) {
      sleep();
      idle(0);
    }
    return show(dialog);
  }

  /** What the dialog shows: info text, date, count and background. */
  static String show(Dialog dialog) {
    View background = dialog.findViewById(R.id.fundo);
    // The resource id the background drawable was inflated from; its entry name, such as
    // back_green, names the colour state.
    int drawable = shadowOf(background.getBackground()).getCreatedFromResId();
    return text(dialog, R.id.info) + " | date '" + text(dialog, R.id.date) + "' | count "
        + text(dialog, R.id.qty) + " | " + background.getResources().getResourceEntryName(drawable);
  }

  static String text(Dialog dialog, int id) {
    // Throws ClassCastException if the id belongs to a view that is not a TextView.
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  static void idle(long millis) {
    // Advances the paused main looper's clock by millis and runs every task that falls due; with 0
    // it runs only the tasks that are already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  private static void sleep() {
    try {
      // A real sleep gives background threads time to finish between looper passes. An interrupt
      // is rethrown as an unchecked exception.
      Thread.sleep(10);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }
}
