/*
 * Opens the app database with Room on the main thread, as the app does, and checks its schema
 * validation, the IngressoDao queries and the rule that a batch insert is one transaction, and the
 * SetorDao and EventoDao lookups. Seed rows go in through raw SQL on the writable handle or
 * through IngressoDao.
 */
package com.dratalix.bilhete_leitor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import app.database.Ingresso;
import app.database.IngressoDao;
import app.database.SetorDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
  AppDatabase database;
  SupportSQLiteDatabase db;

  @Before
  public void open() {
    database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class,
        "bilhete_premium_leitor.db").allowMainThreadQueries().build();
    // A raw handle for SQL that no DAO offers.
    db = database.getOpenHelper().getWritableDatabase();
  }

  // Without room_master_table, opening checks every table against what AppDatabase_Impl expects.
  void reopenUnchecked() {
    // Dropping the table and reopening makes Room validate every table's columns again on the next
    // open.
    db.execSQL("DROP TABLE room_master_table");
    database.close();
    open();
  }

  @Test
  public void createsItsTablesPassesItsSchemaCheckAndRefusesATableThatDiffers() {
    // The first reopen passes, which shows the tables Room created match what it expects.
    reopenUnchecked();
    // One extra column is enough to make Setor differ from what Room expects.
    db.execSQL("ALTER TABLE Setor ADD COLUMN extra TEXT");
    IllegalStateException refused = assertThrows(IllegalStateException.class, this::reopenUnchecked);
    // The failure names the Setor table that differs.
    assertTrue(refused.getMessage(), refused.getMessage().contains("Setor(com.dratalix"));
  }

  static Ingresso ticket(int id, String code, int statusLeitura, int cancelado, String serial) {
    Ingresso ticket = new Ingresso();
    ticket.id = id;
    // ingressoId is set to id times 10 so that each field differs across rows, for example 2 gives
    // 20.
    ticket.ingressoId = id * 10;
    ticket.code = code;
    // Only single-digit ids keep this time well formed: 3 gives a seconds value of 03.
    ticket.data = "2026-12-01 10:00:0" + id;
    ticket.statusLeitura = statusLeitura;
    ticket.cancelado = cancelado;
    ticket.serial = serial;
    ticket.setorId = "3";
    ticket.setorName = "Pista";
    ticket.line1 = "l1";
    // line2 is left null so that a null column is also compared after the round trip.
    ticket.line3 = "l3";
    return ticket;
  }

  static List<Object> row(Ingresso t) {
    // Every column in a list, since Ingresso has no equals of its own.
    return Arrays.asList(t.id, t.ingressoId, t.code,
        t.data, t.statusLeitura, t.cancelado, t.serial, t.setorId, t.setorName, t.line1, t.line2, t.line3);
  }

  @Test
  public void ingressoDaoRules() {
    IngressoDao dao = database.getIngressoDao();
    dao.insert(ticket(1, "R1", 1, 0, "S1"), ticket(2, "C1", 0, 1, "S2"), ticket(3, "R2", 1, 0, "S1"));
    assertEquals(row(ticket(1, "R1", 1, 0, "S1")), row(dao.findByCode("R1")));
    // C1, a cancelled row that was never read, is not found by code.
    assertNull(dao.findByCode("C1"));
    assertEquals(List.of(row(ticket(2, "C1", 0, 1, "S2"))), dao.getCancelled().stream().map(AppDatabaseTest::row).toList());
    // Rows with serial S1 come back in insertion order.
    assertEquals(List.of("R1", "R2"), dao.findBySerial("S1").stream().map(t -> t.code).toList());

    // One transaction: a duplicate id aborts the whole batch.
    assertThrows(SQLiteConstraintException.class,
        () -> dao.insert(ticket(4, "R4", 1, 0, "S3"), ticket(1, "R5", 1, 0, "S3")));
    assertEquals(List.of(), dao.findBySerial("S3"));
  }

  @Test
  public void setorAndEventoRules() {
    // With no Evento row, getEvento gives null.
    assertNull(database.getEventoDao().getEvento());
    db.execSQL("INSERT INTO Evento (id, evento_id, nome) VALUES (?, ?, ?)", new Object[] {1, 10, "Show"});
    assertEquals(10, database.getEventoDao().getEvento().eventoId);

    db.execSQL("INSERT INTO Setor (setor_id, nome, status) VALUES (?, ?, ?)", new Object[] {3, "Pista", 1});
    db.execSQL("INSERT INTO Setor (setor_id, nome, status) VALUES (?, ?, ?)", new Object[] {4, "VIP", 0});
    SetorDao sectors = database.getSetorDao();
    // Only the sector with status 1 counts as active.
    assertEquals(List.of("Pista"), sectors.findActive().stream().map(s -> s.nome).toList());
    // Lookup by id takes a String and still finds a sector with status 0.
    assertEquals(4, sectors.findBySetorId("4").setorId);
    assertNull(sectors.findBySetorId("9"));
  }
}
