/*
 * Drives the reader dialog through ReaderStart's helpers against a database seeded with event 10,
 * active sector 3 "Pista" and the cancelled code 10X3TTTC. It covers opening with this device's
 * count, accepting and storing a code, refusing a repeat and each invalid case, and closing with
 * sair. All timing is main-looper time, and an outcome stays on screen for exactly 1500 ms.
 */
package com.dratalix.bilhete_leitor;

import static com.dratalix.bilhete_leitor.ReaderStart.idle;
import static com.dratalix.bilhete_leitor.ReaderStart.scan;
import static com.dratalix.bilhete_leitor.ReaderStart.show;
import static com.dratalix.bilhete_leitor.ReaderStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;

import java.util.List;

import app.database.Ingresso;
import app.database.IngressoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderDialogTest {
  /**
   * What the idle dialog shows, up to the count; each test appends the count and the background
   * name.
   */
  static final String IDLE = "AGUARDANDO LEITURA | date '' | count ";
  MainActivity activity;
  IngressoDao tickets;

  @Before
  public void setUp() {
    activity = Robolectric.setupActivity(MainActivity.class);
    ReaderStart.fill(activity, 10, List.of("3:Pista"), List.of("10X3TTTC"));
    // A second connection to the same file, used to seed rows and inspect what the reader stored.
    tickets = ReaderStart.database(activity).getIngressoDao();
  }

  Dialog open() {
    // With no address and checkOnline "no", the channel answers success false.
    assertEquals("success false", ReaderStart.openReader(activity, "", "no"));
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void opensIdleWithTheCountOfThisDevicesReadings() {
    Ingresso mine = new Ingresso();
    mine.serial = Build.SERIAL;
    Ingresso other = new Ingresso();
    other.serial = "OTHER";
    // Only the row carrying this device's serial is counted, so the idle count is 1 and not 2.
    tickets.insert(mine, other);
    Dialog dialog = open();
    assertTrue(dialog.isShowing());
    assertEquals(IDLE + "1 | back_blue", show(dialog));
  }

  @Test
  public void acceptsStoresAndRefusesTheSameCodeAgain() {
    Dialog dialog = open();
    String accepted = scan(dialog, "10X3TTHD");
    // An accepted read shows the date as two-digit day and month, a four-digit year and then the
    // time, and the count rises to 1.
    assertTrue(accepted, accepted.matches("ENTRADA PERMITIDA \\| date '\\d\\d/\\d\\d/\\d{4} .+' \\| count 1 \\| back_green"));
    String date = text(dialog, R.id.date);
    Ingresso reading = tickets.findByCode("10X3TTHD");
    // The stored reading is marked read and not cancelled, carries this serial and the sector id
    // and name from the Setor table, and has a data value ending in Z.
    assertEquals(List.of(1, 112, 0, Build.SERIAL, "3", "Pista", true), List.of(reading.statusLeitura,
        reading.ingressoId, reading.cancelado, reading.serial, reading.setorId, reading.setorName,
        reading.data.endsWith("Z")));
    // Still showing the outcome at 1499 ms, and back to idle at exactly 1500 ms.
    idle(1499);
    assertEquals(accepted, show(dialog));
    idle(1);
    assertEquals(IDLE + "1 | back_blue", show(dialog));

    // A repeat is refused on red, showing the date of the first read and leaving the count at 1.
    assertEquals("ESSE INGRESSO JÁ FOI ESCANEADO | date '" + date + "' | count 1 | back_red",
        scan(dialog, "10X3TTHD"));
    idle(2500);
    // An empty scan after the reset leaves the idle screen unchanged.
    assertEquals(IDLE + "1 | back_blue", scan(dialog, ""));
  }

  @Test
  public void refusesOnRedWithTheReason() {
    Dialog dialog = open();
    // Each case is a code and the reason it should be refused with: cancelled, a sector that is
    // not active, another event, and two invalid codes.
    String[][] cases = {
        {"10X3TTTC", "INGRESSO CANCELADO"},
        {"10X4TTHD", "INGRESSO NÃO AUTORIZADO NESSA PORTARIA"},
        {"11X3TTHD", "INGRESSO NÃO PERTENCE AO EVENTO"},
        {"10X3TTHA", "INGRESSO COM CÓDIGO INVÁLIDO"},
        {"1X", "INGRESSO COM CÓDIGO INVÁLIDO"}};
    for (String[] code : cases) {
      String shown = scan(dialog, code[0]);
      // The count stays 0 for every refusal.
      assertTrue(shown, shown.startsWith(code[1] + " | ") && shown.endsWith(" | count 0 | back_red"));
      idle(2500);
    }
    // No refused code was stored as a reading.
    assertEquals(List.of(), tickets.findBySerial(Build.SERIAL));
  }

  @Test
  public void sairClosesTheDialog() {
    Dialog dialog = open();
    dialog.findViewById(R.id.sair).performClick();
    idle(0);
    assertFalse(dialog.isShowing());
  }
}
