package com.dratalix.bilhete_leitor.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.EventoDaoImpl;
import app.database.IngressoDaoImpl;
import app.database.IngressoDao;
import app.database.EventoProvider;
import app.database.SetorDao;
import app.database.SetorDaoImpl;

import q0.q_2;
import q0.s_2;

import u0.j_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so a fully built instance published inside the lock is seen by threads on the
  // unlocked fast path.
  private volatile IngressoDao _eventoDao;

  private volatile EventoProvider _ingressoDao;

  private volatile SetorDao _setorDao;

  @Override
  protected j_2 h(q0.f_2 config) {
    final s_2 _openCallback = new s_2(config, new s_2.b_2(5) {
      @Override
      public void a(u0.i_2 _db) {
        // Column types, nullability and defaults here must agree with the expected specs in g; a
        // change to one without the other makes g return false.
        _db.q("CREATE TABLE IF NOT EXISTS `Ingresso` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ingresso_id` INTEGER NOT NULL DEFAULT 0, `code` TEXT DEFAULT NULL, `data` TEXT DEFAULT NULL, `status_leitura` INTEGER NOT NULL DEFAULT 0, `cancelado` INTEGER NOT NULL DEFAULT 0, `serial` TEXT DEFAULT NULL, `setor_id` TEXT DEFAULT NULL, `setor_name` TEXT DEFAULT NULL, `line_1` TEXT DEFAULT NULL, `line_2` TEXT DEFAULT NULL, `line_3` TEXT DEFAULT NULL)");
        _db.q("CREATE TABLE IF NOT EXISTS `Setor` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `setor_id` INTEGER NOT NULL DEFAULT 0, `nome` TEXT DEFAULT NULL, `status` INTEGER NOT NULL DEFAULT 0)");
        _db.q("CREATE TABLE IF NOT EXISTS `Evento` (`id` INTEGER NOT NULL, `evento_id` INTEGER NOT NULL DEFAULT 0, `image` TEXT DEFAULT NULL, `date` TEXT DEFAULT NULL, `local` TEXT DEFAULT NULL, `nome` TEXT DEFAULT NULL, PRIMARY KEY(`id`))");
        _db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '715343a92b3f9797ed1c9ea6426c9544')");
      }

      @Override
      public void b(u0.i_2 _db) {
        // Drops every table created in a before the callbacks' b runs.
        _db.q("DROP TABLE IF EXISTS `Ingresso`");
        _db.q("DROP TABLE IF EXISTS `Setor`");
        _db.q("DROP TABLE IF EXISTS `Evento`");
        List _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (q_2.b_2 _callback : (List<q_2.b_2>) _callbacks) {
            _callback.b(_db);
          }
        }
      }

      @Override
      public void c(u0.i_2 _db) {
        List _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (q_2.b_2 _callback : (List<q_2.b_2>) _callbacks) {
            _callback.a(_db);
          }
        }
      }

      @Override
      public void d(u0.i_2 _db) {
        // Field a and u(_db) are set up before any callback's c runs.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.u(_db);
        List _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (q_2.b_2 _callback : (List<q_2.b_2>) _callbacks) {
            _callback.c(_db);
          }
        }
      }

      @Override
      public void e(u0.i_2 _db) {
      }

      @Override
      public void f(u0.i_2 _db) {
        s0.b_2.a(_db);
      }

      @Override
      public s_2.c_2 g(u0.i_2 _db) {
        // The capacity matches the column count: 12 for Ingresso, 4 for Setor, 6 for Evento.
        final HashMap<String, s0.d_2.a_2> _columnsIngresso = new HashMap<String, s0.d_2.a_2>(12);
        _columnsIngresso.put("id", new s0.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsIngresso.put("ingresso_id", new s0.d_2.a_2("ingresso_id", "INTEGER", true, 0, "0", 1));
        _columnsIngresso.put("code", new s0.d_2.a_2("code", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("data", new s0.d_2.a_2("data", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("status_leitura", new s0.d_2.a_2("status_leitura", "INTEGER", true, 0, "0", 1));
        _columnsIngresso.put("cancelado", new s0.d_2.a_2("cancelado", "INTEGER", true, 0, "0", 1));
        _columnsIngresso.put("serial", new s0.d_2.a_2("serial", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("setor_id", new s0.d_2.a_2("setor_id", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("setor_name", new s0.d_2.a_2("setor_name", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("line_1", new s0.d_2.a_2("line_1", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("line_2", new s0.d_2.a_2("line_2", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("line_3", new s0.d_2.a_2("line_3", "TEXT", false, 0, "NULL", 1));
        // Empty sets: the tables have no foreign keys or indices. Adding either to the SQL in a
        // also requires adding it here.
        final HashSet<s0.d_2.c_2> _foreignKeysIngresso = new HashSet<s0.d_2.c_2>(0);
        final HashSet<s0.d_2.e_2> _indicesIngresso = new HashSet<s0.d_2.e_2>(0);
        final s0.d_2 _infoIngresso = new s0.d_2("Ingresso", _columnsIngresso, _foreignKeysIngresso, _indicesIngresso);
        final s0.d_2 _existingIngresso = s0.d_2.a(_db, "Ingresso");
        // Any difference from what s0.d_2.a reports for the table fails the check. The message
        // holds both descriptions.
        if (! _infoIngresso.equals(_existingIngresso)) {
          return new s_2.c_2(false, "Ingresso(com.dratalix.bilhete_leitor.database.Ingresso).\n"
                  + " Expected:\n" + _infoIngresso + "\n"
                  + " Found:\n" + _existingIngresso);
        }
        // Tables are checked in order and the first mismatch returns. A bad Ingresso table hides
        // any Setor or Evento mismatch.
        final HashMap<String, s0.d_2.a_2> _columnsSetor = new HashMap<String, s0.d_2.a_2>(4);
        _columnsSetor.put("id", new s0.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSetor.put("setor_id", new s0.d_2.a_2("setor_id", "INTEGER", true, 0, "0", 1));
        _columnsSetor.put("nome", new s0.d_2.a_2("nome", "TEXT", false, 0, "NULL", 1));
        _columnsSetor.put("status", new s0.d_2.a_2("status", "INTEGER", true, 0, "0", 1));
        final HashSet<s0.d_2.c_2> _foreignKeysSetor = new HashSet<s0.d_2.c_2>(0);
        final HashSet<s0.d_2.e_2> _indicesSetor = new HashSet<s0.d_2.e_2>(0);
        final s0.d_2 _infoSetor = new s0.d_2("Setor", _columnsSetor, _foreignKeysSetor, _indicesSetor);
        final s0.d_2 _existingSetor = s0.d_2.a(_db, "Setor");
        if (! _infoSetor.equals(_existingSetor)) {
          return new s_2.c_2(false, "Setor(com.dratalix.bilhete_leitor.database.Setor).\n"
                  + " Expected:\n" + _infoSetor + "\n"
                  + " Found:\n" + _existingSetor);
        }
        final HashMap<String, s0.d_2.a_2> _columnsEvento = new HashMap<String, s0.d_2.a_2>(6);
        _columnsEvento.put("id", new s0.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsEvento.put("evento_id", new s0.d_2.a_2("evento_id", "INTEGER", true, 0, "0", 1));
        _columnsEvento.put("image", new s0.d_2.a_2("image", "TEXT", false, 0, "NULL", 1));
        _columnsEvento.put("date", new s0.d_2.a_2("date", "TEXT", false, 0, "NULL", 1));
        _columnsEvento.put("local", new s0.d_2.a_2("local", "TEXT", false, 0, "NULL", 1));
        _columnsEvento.put("nome", new s0.d_2.a_2("nome", "TEXT", false, 0, "NULL", 1));
        final HashSet<s0.d_2.c_2> _foreignKeysEvento = new HashSet<s0.d_2.c_2>(0);
        final HashSet<s0.d_2.e_2> _indicesEvento = new HashSet<s0.d_2.e_2>(0);
        final s0.d_2 _infoEvento = new s0.d_2("Evento", _columnsEvento, _foreignKeysEvento, _indicesEvento);
        final s0.d_2 _existingEvento = s0.d_2.a(_db, "Evento");
        if (! _infoEvento.equals(_existingEvento)) {
          return new s_2.c_2(false, "Evento(com.dratalix.bilhete_leitor.database.Evento).\n"
                  + " Expected:\n" + _infoEvento + "\n"
                  + " Found:\n" + _existingEvento);
        }
        // Returned only when all three tables match.
        return new s_2.c_2(true, null);
      }
    }, "715343a92b3f9797ed1c9ea6426c9544", "09d3c26b2fbb84dbde8d2fe9b52e38b1");
    final j_2.b_2 _sqliteConfig = j_2.b_2.a(config.a)
        .c(config.b)
        .b(_openCallback)
        .a();
    final j_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.c_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These table names must cover every table created in a.
    return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "Ingresso","Setor","Evento");
  }

  @Override
  public List<r0.a_2> j(Map<Class<Object>, Object> autoMigrationSpecsMap) {
    // Always empty: there are no automatic migrations to supply.
    return new ArrayList<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each key is a DAO type returned by a getter below. Its value comes from the class that
    // getter instantiates.
    _typeConvertersMap.put(EventoProvider.class, EventoDaoImpl.e());
    _typeConvertersMap.put(IngressoDao.class, app.database.IngressoDaoImpl.b());
    _typeConvertersMap.put(SetorDao.class, app.database.SetorDaoImpl.c());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> o() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public EventoProvider getIngressoDao() {
    // Double-checked locking: at most one EventoDaoImpl per database, with no lock taken once it
    // exists.
    if (_ingressoDao != null) {
      return _ingressoDao;
    } else {
      synchronized(this) {
        if(_ingressoDao == null) {
          // getIngressoDao returns EventoProvider backed by EventoDaoImpl, despite its name.
          _ingressoDao = new EventoDaoImpl(this);
        }
        return _ingressoDao;
      }
    }
  }

  @Override
  public IngressoDao getEventoDao() {
    if (_eventoDao != null) {
      return _eventoDao;
    } else {
      synchronized(this) {
        if(_eventoDao == null) {
          // getEventoDao returns IngressoDao backed by IngressoDaoImpl, despite its name.
          _eventoDao = new IngressoDaoImpl(this);
        }
        return _eventoDao;
      }
    }
  }

  @Override
  public SetorDao getSetorDao() {
    if (_setorDao != null) {
      return _setorDao;
    } else {
      synchronized(this) {
        // Same lazy single-instance pattern as the other DAO getters.
        if(_setorDao == null) {
          _setorDao = new SetorDaoImpl(this);
        }
        return _setorDao;
      }
    }
  }
}
