/*
 * Supplies the concrete Room database for schema version 5. It creates, drops and checks the
 * Ingresso, Setor and Evento tables through an open-helper delegate, and it clears their rows. It
 * also sets up change tracking over the same three tables and creates each data-access object the
 * first time it is requested. createOpenHelper builds the SQLite helper whose callback drives the
 * delegate: a new file goes through createAllTables and then onCreate. Every open stores the
 * database handle and starts invalidation tracking before the registered callbacks' onOpen runs.
 */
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

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field stays null until its getter first runs; volatile lets a value set inside the
  // synchronized block be seen by threads reading it without the lock.
  private volatile IngressoDao _ingressoDao;

  private volatile EventoProvider _eventoDao;

  private volatile SetorDao _setorDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 5 is the schema version; the two strings after the delegate are the identity hash and
    // the legacy hash that RoomOpenHelper checks against the one stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types, nullability and defaults here must agree with the expected specs in
        // onValidateSchema; a change to one without the other makes that check fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Ingresso` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ingresso_id` INTEGER NOT NULL DEFAULT 0, `code` TEXT DEFAULT NULL, `data` TEXT DEFAULT NULL, `status_leitura` INTEGER NOT NULL DEFAULT 0, `cancelado` INTEGER NOT NULL DEFAULT 0, `serial` TEXT DEFAULT NULL, `setor_id` TEXT DEFAULT NULL, `setor_name` TEXT DEFAULT NULL, `line_1` TEXT DEFAULT NULL, `line_2` TEXT DEFAULT NULL, `line_3` TEXT DEFAULT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Setor` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `setor_id` INTEGER NOT NULL DEFAULT 0, `nome` TEXT DEFAULT NULL, `status` INTEGER NOT NULL DEFAULT 0)");
        // Unlike the other two tables, Evento's id has no AUTOINCREMENT, so ids of deleted rows
        // can be handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Evento` (`id` INTEGER NOT NULL, `evento_id` INTEGER NOT NULL DEFAULT 0, `image` TEXT DEFAULT NULL, `date` TEXT DEFAULT NULL, `local` TEXT DEFAULT NULL, `nome` TEXT DEFAULT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must stay equal to the first hash string passed to RoomOpenHelper
        // below, or the stored identity will not match on the next open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '715343a92b3f9797ed1c9ea6426c9544')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops every table created in createAllTables before the callbacks'
        // onDestructiveMigration runs.
        _db.execSQL("DROP TABLE IF EXISTS `Ingresso`");
        _db.execSQL("DROP TABLE IF EXISTS `Setor`");
        _db.execSQL("DROP TABLE IF EXISTS `Evento`");
        // mCallbacks is null when no callbacks were registered, so each loop over it is guarded.
        List _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a newly created file; each registered callback gets the
        // same database handle.
        List _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before any callback's onOpen runs.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        List _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : (List<RoomDatabase.Callback>) _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers from the database once migrations have run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, not-null flag, primary-key position (1 for id, 0
        // for others) and default SQL; the "0" and "NULL" strings mirror the DEFAULT clauses in
        // createAllTables, and the map capacity 12 matches the twelve columns.
        final HashMap<String, TableInfo.Column> _columnsIngresso = new HashMap<String, TableInfo.Column>(12);
        _columnsIngresso.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsIngresso.put("ingresso_id", new TableInfo.Column("ingresso_id", "INTEGER", true, 0, "0", 1));
        _columnsIngresso.put("code", new TableInfo.Column("code", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("data", new TableInfo.Column("data", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("status_leitura", new TableInfo.Column("status_leitura", "INTEGER", true, 0, "0", 1));
        _columnsIngresso.put("cancelado", new TableInfo.Column("cancelado", "INTEGER", true, 0, "0", 1));
        _columnsIngresso.put("serial", new TableInfo.Column("serial", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("setor_id", new TableInfo.Column("setor_id", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("setor_name", new TableInfo.Column("setor_name", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("line_1", new TableInfo.Column("line_1", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("line_2", new TableInfo.Column("line_2", "TEXT", false, 0, "NULL", 1));
        _columnsIngresso.put("line_3", new TableInfo.Column("line_3", "TEXT", false, 0, "NULL", 1));
        // Empty sets: the tables have no foreign keys or indices. Adding either to the SQL in
        // createAllTables also requires adding it here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysIngresso = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIngresso = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIngresso = new TableInfo("Ingresso", _columnsIngresso, _foreignKeysIngresso, _indicesIngresso);
        // TableInfo.read describes the table as it exists on disk, and equals compares columns,
        // foreign keys and indices with the expected description.
        final TableInfo _existingIngresso = TableInfo.read(_db, "Ingresso");
        // Any difference from what TableInfo.read reports for the table fails the check. The message
        // holds both descriptions.
        if (! _infoIngresso.equals(_existingIngresso)) {
          return new RoomOpenHelper.ValidationResult(false, "Ingresso(com.dratalix.bilhete_leitor.database.Ingresso).\n"
                  + " Expected:\n" + _infoIngresso + "\n"
                  + " Found:\n" + _existingIngresso);
        }
        // Setor has four columns, so the map capacity is 4; the same pattern of expected spec,
        // read and compare follows.
        final HashMap<String, TableInfo.Column> _columnsSetor = new HashMap<String, TableInfo.Column>(4);
        _columnsSetor.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSetor.put("setor_id", new TableInfo.Column("setor_id", "INTEGER", true, 0, "0", 1));
        _columnsSetor.put("nome", new TableInfo.Column("nome", "TEXT", false, 0, "NULL", 1));
        _columnsSetor.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSetor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSetor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSetor = new TableInfo("Setor", _columnsSetor, _foreignKeysSetor, _indicesSetor);
        final TableInfo _existingSetor = TableInfo.read(_db, "Setor");
        if (! _infoSetor.equals(_existingSetor)) {
          return new RoomOpenHelper.ValidationResult(false, "Setor(com.dratalix.bilhete_leitor.database.Setor).\n"
                  + " Expected:\n" + _infoSetor + "\n"
                  + " Found:\n" + _existingSetor);
        }
        // Evento's id is still expected at primary-key position 1 even though its CREATE statement
        // declares the key as a table constraint.
        final HashMap<String, TableInfo.Column> _columnsEvento = new HashMap<String, TableInfo.Column>(6);
        _columnsEvento.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEvento.put("evento_id", new TableInfo.Column("evento_id", "INTEGER", true, 0, "0", 1));
        _columnsEvento.put("image", new TableInfo.Column("image", "TEXT", false, 0, "NULL", 1));
        _columnsEvento.put("date", new TableInfo.Column("date", "TEXT", false, 0, "NULL", 1));
        _columnsEvento.put("local", new TableInfo.Column("local", "TEXT", false, 0, "NULL", 1));
        _columnsEvento.put("nome", new TableInfo.Column("nome", "TEXT", false, 0, "NULL", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvento = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvento = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvento = new TableInfo("Evento", _columnsEvento, _foreignKeysEvento, _indicesEvento);
        final TableInfo _existingEvento = TableInfo.read(_db, "Evento");
        if (! _infoEvento.equals(_existingEvento)) {
          return new RoomOpenHelper.ValidationResult(false, "Evento(com.dratalix.bilhete_leitor.database.Evento).\n"
                  + " Expected:\n" + _infoEvento + "\n"
                  + " Found:\n" + _existingEvento);
        }
        // Reached only when all three tables matched; the true result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "715343a92b3f9797ed1c9ea6426c9544", "09d3c26b2fbb84dbde8d2fe9b52e38b1");
    // The helper is named after config.name and gets _openCallback, so create, upgrade and open
    // events from SQLite reach the delegate above; the factory taken from the configuration builds
    // the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of the three tables in one transaction; the tables themselves stay.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the transaction back, so no table is left half-cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Ingresso`");
      _db.execSQL("DELETE FROM `Setor`");
      _db.execSQL("DELETE FROM `Evento`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views to track.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These table names must cover every table created in createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Ingresso","Setor","Evento");
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared, so a new empty list is returned.
    return new ArrayList<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface is keyed to the converter list its implementation reports through
    // getRequiredConverters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EventoProvider.class, EventoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(IngressoDao.class, app.database.IngressoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SetorDao.class, app.database.SetorDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are required, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public EventoProvider getEventoDao() {
    // Double-checked locking: a set field is returned without locking; otherwise the re-check
    // under the lock means threads that race here all receive the one instance.
    if (_eventoDao != null) {
      return _eventoDao;
    } else {
      synchronized(this) {
        if(_eventoDao == null) {
          _eventoDao = new EventoDaoImpl(this);
        }
        return _eventoDao;
      }
    }
  }

  @Override
  public IngressoDao getIngressoDao() {
    // Same lazy pattern as getEventoDao, using the same monitor (this), so creating one DAO blocks
    // the creation of the others.
    if (_ingressoDao != null) {
      return _ingressoDao;
    } else {
      synchronized(this) {
        if(_ingressoDao == null) {
          _ingressoDao = new IngressoDaoImpl(this);
        }
        return _ingressoDao;
      }
    }
  }

  @Override
  public SetorDao getSetorDao() {
    // Same lazy pattern; once created, the SetorDaoImpl is reused for the life of this database
    // object.
    if (_setorDao != null) {
      return _setorDao;
    } else {
      synchronized(this) {
        if(_setorDao == null) {
          _setorDao = new SetorDaoImpl(this);
        }
        return _setorDao;
      }
    }
  }
}
