/*
 * Maps Ingresso objects to and from rows of the ingresso table through a RoomDatabase handed in at
 * construction. Writes go through an insertion adapter whose bind step fills twelve placeholders
 * in column order, and insert wraps those writes in one transaction. Each read binds its argument,
 * if any, into a pooled RoomSQLiteQuery and resolves column indexes once. It then copies rows
 * field by field into new Ingresso objects and, in a finally block, closes the cursor and releases
 * the query. findByCode returns a single object or null, while getCancelled and findBySerial
 * return lists that are empty when nothing matches.
 */
package app.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IngressoDaoImpl implements IngressoDao {
  /**
   * The single database handle used by both adapters and by every query and transaction below.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call, so the SQL text is not rebuilt
   * per row.
   */
  private final EntityInsertionAdapter<Ingresso> __insertionAdapterOfIngresso;

  /**
   * Deletes match on id alone, so only that field of the passed Ingresso matters.
   */
  private final EntityDeletionOrUpdateAdapter<Ingresso> __deletionAdapterOfIngresso;

  public IngressoDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIngresso = new EntityInsertionAdapter<Ingresso>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL and leaves any other value unchanged. For
        // example, id 0 is inserted as NULL, while id 7 is inserted as 7. OR ABORT makes a
        // constraint conflict fail the statement with an exception.
        return "INSERT OR ABORT INTO `Ingresso` (`id`,`ingresso_id`,`code`,`data`,`status_leitura`,`cancelado`,`serial`,`setor_id`,`setor_name`,`line_1`,`line_2`,`line_3`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Ingresso entity) {
        // Positions 1 to 12 must stay aligned with the column list in the query. Reordering either
        // side alone would write values into the wrong columns.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.ingressoId);
        // bindString does not accept null, so every nullable string field takes the bindNull
        // branch when it is null and is stored as SQL NULL.
        if (entity.code == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.code);
        }
        if (entity.data == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.data);
        }
        // statusLeitura and cancelado are ints with no null branch. findByCode matches
        // status_leitura against 1, and getCancelled does the same for cancelado.
        statement.bindLong(5, entity.statusLeitura);
        statement.bindLong(6, entity.cancelado);
        if (entity.serial == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.serial);
        }
        if (entity.setorId == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.setorId);
        }
        if (entity.setorName == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.setorName);
        }
        if (entity.line1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.line1);
        }
        if (entity.line2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.line2);
        }
        if (entity.line3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.line3);
        }
      }
    };
    this.__deletionAdapterOfIngresso = new EntityDeletionOrUpdateAdapter<Ingresso>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `Ingresso` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Ingresso entity) {
        statement.bindLong(1, entity.id);
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every Ingresso field binds as a long or a string, so no type converters take
    // part.
    return Collections.emptyList();
  }

  @Override
  public Ingresso findByCode(final String code) {
    // In SQL, code = NULL is never true, so a null code returns null. A row must also have
    // status_leitura equal to 1. A matching code with any other status is treated as not found.
    final String _sql = "SELECT * FROM ingresso WHERE code = (?) AND status_leitura = 1";
    // The argument count 1 sizes the query's bindings. Queries come from a shared pool, which is
    // why release in the finally block is required.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite argument positions start at 1, not 0.
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    // Room throws here if the call is made while a suspending transaction is active, before any
    // cursor is opened.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is given, so the query runs to completion once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name once per call, so per-row reads below use fixed
      // positions. A missing column throws here before any row is mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIngressoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ingresso_id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfStatusLeitura = CursorUtil.getColumnIndexOrThrow(_cursor, "status_leitura");
      final int _cursorIndexOfCancelado = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelado");
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
      final int _cursorIndexOfSetorId = CursorUtil.getColumnIndexOrThrow(_cursor, "setor_id");
      final int _cursorIndexOfSetorName = CursorUtil.getColumnIndexOrThrow(_cursor, "setor_name");
      final int _cursorIndexOfLine1 = CursorUtil.getColumnIndexOrThrow(_cursor, "line_1");
      final int _cursorIndexOfLine2 = CursorUtil.getColumnIndexOrThrow(_cursor, "line_2");
      final int _cursorIndexOfLine3 = CursorUtil.getColumnIndexOrThrow(_cursor, "line_3");
      final Ingresso _result;
      // With no match, moveToFirst is false and null is returned. With several matches, only the
      // first row is mapped, and without ORDER BY which row comes first is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new Ingresso();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.ingressoId = _cursor.getInt(_cursorIndexOfIngressoId);
        // Checking isNull first keeps a stored NULL as a Java null instead of reading it through
        // getString.
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _result.code = null;
        } else {
          _result.code = _cursor.getString(_cursorIndexOfCode);
        }
        if (_cursor.isNull(_cursorIndexOfData)) {
          _result.data = null;
        } else {
          _result.data = _cursor.getString(_cursorIndexOfData);
        }
        _result.statusLeitura = _cursor.getInt(_cursorIndexOfStatusLeitura);
        _result.cancelado = _cursor.getInt(_cursorIndexOfCancelado);
        if (_cursor.isNull(_cursorIndexOfSerial)) {
          _result.serial = null;
        } else {
          _result.serial = _cursor.getString(_cursorIndexOfSerial);
        }
        if (_cursor.isNull(_cursorIndexOfSetorId)) {
          _result.setorId = null;
        } else {
          _result.setorId = _cursor.getString(_cursorIndexOfSetorId);
        }
        if (_cursor.isNull(_cursorIndexOfSetorName)) {
          _result.setorName = null;
        } else {
          _result.setorName = _cursor.getString(_cursorIndexOfSetorName);
        }
        if (_cursor.isNull(_cursorIndexOfLine1)) {
          _result.line1 = null;
        } else {
          _result.line1 = _cursor.getString(_cursorIndexOfLine1);
        }
        if (_cursor.isNull(_cursorIndexOfLine2)) {
          _result.line2 = null;
        } else {
          _result.line2 = _cursor.getString(_cursorIndexOfLine2);
        }
        if (_cursor.isNull(_cursorIndexOfLine3)) {
          _result.line3 = null;
        } else {
          _result.line3 = _cursor.getString(_cursorIndexOfLine3);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether mapping succeeds or throws. The cursor is closed before the statement goes
      // back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final Ingresso... ingresso) {
    // The assertion comes before beginTransaction, so a misplaced call fails without opening a
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element of the varargs array is inserted in order inside this one transaction.
      // Passing no elements commits an empty transaction.
      __insertionAdapterOfIngresso.insert(ingresso);
      // This is reached only if every insert succeeded. A conflict exception from OR ABORT skips
      // it.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only when the transaction was marked successful and otherwise rolls
      // back. For example, in insert(a, b) where b conflicts, a is not kept either, and the
      // exception still reaches the caller.
      __db.endTransaction();
    }
  }

  @Override
  public List<Ingresso> getCancelled() {
    // Only rows whose cancelado is exactly 1 are returned. Rows with 0 or any other value are left
    // out, whatever their status_leitura.
    final String _sql = "SELECT * FROM ingresso WHERE cancelado = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIngressoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ingresso_id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfStatusLeitura = CursorUtil.getColumnIndexOrThrow(_cursor, "status_leitura");
      final int _cursorIndexOfCancelado = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelado");
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
      final int _cursorIndexOfSetorId = CursorUtil.getColumnIndexOrThrow(_cursor, "setor_id");
      final int _cursorIndexOfSetorName = CursorUtil.getColumnIndexOrThrow(_cursor, "setor_name");
      final int _cursorIndexOfLine1 = CursorUtil.getColumnIndexOrThrow(_cursor, "line_1");
      final int _cursorIndexOfLine2 = CursorUtil.getColumnIndexOrThrow(_cursor, "line_2");
      final int _cursorIndexOfLine3 = CursorUtil.getColumnIndexOrThrow(_cursor, "line_3");
      // The list is pre-sized to the cursor's row count, so adding every row needs no regrowth.
      final List<Ingresso> _result = new ArrayList<Ingresso>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext visits each row once. An empty
      // result leaves the list empty rather than null.
      while (_cursor.moveToNext()) {
        final Ingresso _item;
        _item = new Ingresso();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.ingressoId = _cursor.getInt(_cursorIndexOfIngressoId);
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _item.code = null;
        } else {
          _item.code = _cursor.getString(_cursorIndexOfCode);
        }
        if (_cursor.isNull(_cursorIndexOfData)) {
          _item.data = null;
        } else {
          _item.data = _cursor.getString(_cursorIndexOfData);
        }
        _item.statusLeitura = _cursor.getInt(_cursorIndexOfStatusLeitura);
        _item.cancelado = _cursor.getInt(_cursorIndexOfCancelado);
        if (_cursor.isNull(_cursorIndexOfSerial)) {
          _item.serial = null;
        } else {
          _item.serial = _cursor.getString(_cursorIndexOfSerial);
        }
        if (_cursor.isNull(_cursorIndexOfSetorId)) {
          _item.setorId = null;
        } else {
          _item.setorId = _cursor.getString(_cursorIndexOfSetorId);
        }
        if (_cursor.isNull(_cursorIndexOfSetorName)) {
          _item.setorName = null;
        } else {
          _item.setorName = _cursor.getString(_cursorIndexOfSetorName);
        }
        if (_cursor.isNull(_cursorIndexOfLine1)) {
          _item.line1 = null;
        } else {
          _item.line1 = _cursor.getString(_cursorIndexOfLine1);
        }
        if (_cursor.isNull(_cursorIndexOfLine2)) {
          _item.line2 = null;
        } else {
          _item.line2 = _cursor.getString(_cursorIndexOfLine2);
        }
        if (_cursor.isNull(_cursorIndexOfLine3)) {
          _item.line3 = null;
        } else {
          _item.line3 = _cursor.getString(_cursorIndexOfLine3);
        }
        // Items are added in cursor order. A new Ingresso is built per row, so no object is shared
        // between list entries.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Ingresso> findBySerial(final String serial) {
    // Unlike findByCode, this applies no status filter, and every row with the serial is returned.
    // A null serial binds NULL, which matches nothing, and so yields an empty list.
    final String _sql = "SELECT * FROM ingresso WHERE serial = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIngressoId = CursorUtil.getColumnIndexOrThrow(_cursor, "ingresso_id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfStatusLeitura = CursorUtil.getColumnIndexOrThrow(_cursor, "status_leitura");
      final int _cursorIndexOfCancelado = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelado");
      final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
      final int _cursorIndexOfSetorId = CursorUtil.getColumnIndexOrThrow(_cursor, "setor_id");
      final int _cursorIndexOfSetorName = CursorUtil.getColumnIndexOrThrow(_cursor, "setor_name");
      final int _cursorIndexOfLine1 = CursorUtil.getColumnIndexOrThrow(_cursor, "line_1");
      final int _cursorIndexOfLine2 = CursorUtil.getColumnIndexOrThrow(_cursor, "line_2");
      final int _cursorIndexOfLine3 = CursorUtil.getColumnIndexOrThrow(_cursor, "line_3");
      // Same mapping as getCancelled. The row count comes from the cursor before iteration starts.
      final List<Ingresso> _result = new ArrayList<Ingresso>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Ingresso _item;
        _item = new Ingresso();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.ingressoId = _cursor.getInt(_cursorIndexOfIngressoId);
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _item.code = null;
        } else {
          _item.code = _cursor.getString(_cursorIndexOfCode);
        }
        if (_cursor.isNull(_cursorIndexOfData)) {
          _item.data = null;
        } else {
          _item.data = _cursor.getString(_cursorIndexOfData);
        }
        _item.statusLeitura = _cursor.getInt(_cursorIndexOfStatusLeitura);
        _item.cancelado = _cursor.getInt(_cursorIndexOfCancelado);
        if (_cursor.isNull(_cursorIndexOfSerial)) {
          _item.serial = null;
        } else {
          _item.serial = _cursor.getString(_cursorIndexOfSerial);
        }
        if (_cursor.isNull(_cursorIndexOfSetorId)) {
          _item.setorId = null;
        } else {
          _item.setorId = _cursor.getString(_cursorIndexOfSetorId);
        }
        if (_cursor.isNull(_cursorIndexOfSetorName)) {
          _item.setorName = null;
        } else {
          _item.setorName = _cursor.getString(_cursorIndexOfSetorName);
        }
        if (_cursor.isNull(_cursorIndexOfLine1)) {
          _item.line1 = null;
        } else {
          _item.line1 = _cursor.getString(_cursorIndexOfLine1);
        }
        if (_cursor.isNull(_cursorIndexOfLine2)) {
          _item.line2 = null;
        } else {
          _item.line2 = _cursor.getString(_cursorIndexOfLine2);
        }
        if (_cursor.isNull(_cursorIndexOfLine3)) {
          _item.line3 = null;
        } else {
          _item.line3 = _cursor.getString(_cursorIndexOfLine3);
        }
        _result.add(_item);
      }
      // Always a list, possibly empty, and never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
