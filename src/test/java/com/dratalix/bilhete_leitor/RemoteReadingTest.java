/*
 * Starts TicketServers on a free port and checks the two remote checks: a peer reader server at
 * ipAddress, and a panel at panel.url when checkOnline is "yes". Another device is played by
 * separate OkHttp requests. After servers.stop, reads are still accepted, as the last assert of
 * each test shows.
 */
package com.dratalix.bilhete_leitor;

import static com.dratalix.bilhete_leitor.ReaderStart.idle;
import static com.dratalix.bilhete_leitor.ReaderStart.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.TicketServers;

@RunWith(RobolectricTestRunner.class)
public class RemoteReadingTest {
  TicketServers servers;
  String base;
  MainActivity activity;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system choose a free port; getPort gives the one actually used.
    servers = new TicketServers(0);
    base = "http://127.0.0.1:" + servers.getPort();
    activity = Robolectric.setupActivity(MainActivity.class);
    ReaderStart.fill(activity, 10, List.of("3:Pista"), List.of());
  }

  @After
  public void tearDown() {
    servers.stop();
    // Cleared so that the panel address does not carry over into other tests in the same JVM.
    System.clearProperty("panel.url");
  }

  Dialog open(String ipAddress, String checkOnline) {
    ReaderStart.openReader(activity, ipAddress, checkOnline);
    return ShadowDialog.getLatestDialog();
  }

  // As another device: an HTTP request of its own to the server replacement.
  String request(String path, String json) throws Exception {
    Request.Builder request = new Request.Builder().url(base + path);
    // A body is attached only when json is given; with null the request goes out as a GET.
    if (json != null) request.post(RequestBody.create(json, MediaType.get("application/json")));
    // try-with-resources closes the response and frees its connection.
    try (var response = new OkHttpClient().newCall(request.build()).execute()) {
      return response.body().string();
    }
  }

  @Test
  public void peerServerRecordsReadingsAndRefusesAnotherReadersCode() throws Exception {
    // The peer server records a reading of this code under another serial before the dialog opens.
    request("/leitor_server/", "{\"ticket_code\":\"10X3TTFE\",\"serial\":\"OTHER\","
        + "\"data_leitura\":\"2026-12-01 10:00:00Z\"}");
    Dialog dialog = open("127.0.0.1:" + servers.getPort(), "no");
    // Refused on red with the other reader's reading time, shown day first.
    assertEquals("LEITURA JÁ REALIZADA POR OUTRO LEITOR | date '01/12/2026 10:00:00' | count 0 | back_red",
        scan(dialog, "10X3TTFE"));
    idle(2500);
    assertTrue(scan(dialog, "10X3TTHD").startsWith("ENTRADA PERMITIDA"));
    // Waits out the 1500 ms outcome before checking the server.
    idle(1500);
    String another = request("/leitor_server/", "{\"ticket_code\":\"10X3TTHD\",\"serial\":\"OTHER\","
        + "\"data_leitura\":\"2026-12-01 11:00:00Z\"}");
    // The server refuses the same code from another serial, which shows the accepted read was
    // recorded there.
    assertTrue(another, another.startsWith("{\"status\":false"));

    servers.stop();
    // With the server gone, a new code is still accepted.
    assertTrue(scan(dialog, "10X3TTWF").startsWith("ENTRADA PERMITIDA | "));
  }

  @Test
  public void aMistypedServerAddressShowsTheErrorAndTheReaderReadsAgain() {
    // Port 80800 is out of range: OkHttp refuses the URL, so the read throws.
    Dialog dialog = open("127.0.0.1:80800", "no");
    String error = "ERRO AO REALIZAR LEITURA. TENTE NOVAMENTE. | date '' | count 0 | back_red";
    assertEquals(error, scan(dialog, "10X3TTHD"));
    idle(2500);
    // After the error the dialog returns to idle, with nothing stored.
    assertEquals(ReaderDialogTest.IDLE + "0 | back_blue", ReaderStart.show(dialog));
    // The reader is still usable after an error, but the bad address keeps failing every read.
    assertEquals(error, scan(dialog, "10X3TTWF"));
  }

  @Test
  public void panelRefusesACheckedInCodeAndRecordsTheOthers() throws Exception {
    // Set before opening so that the reader uses the panel at this address.
    System.setProperty("panel.url", base + "/painel");
    // Seeds the panel with a check-in for this code.
    request("/painel/readings", "{\"ingressos\":[{\"code\":\"10X3TTFE\",\"data_leitura\":\"2026-12-01 10:00:00\"}]}");
    Dialog dialog = open("", "yes");
    assertEquals("O CHECK-IN DESTE INGRESSO JÁ FOI REALIZADO. | date '01/12/2026 10:00:00' | count 0 | back_red",
        scan(dialog, "10X3TTFE"));
    idle(2500);
    assertTrue(scan(dialog, "10X3TTHD").startsWith("ENTRADA PERMITIDA | "));
    idle(1500);
    // The panel reports status true for the accepted code, so the reader recorded the check-in
    // there.
    assertTrue(request("/painel/tickets/10X3TTHD/status", null).startsWith("{\"status\":true"));

    servers.stop();
    assertTrue(scan(dialog, "10X3TTWF").startsWith("ENTRADA PERMITIDA | "));
  }
}
