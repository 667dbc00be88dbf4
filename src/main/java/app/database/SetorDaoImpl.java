/*
 * Reads Setor rows from a RoomDatabase passed to the constructor, which also prepares insert and
 * delete-by-id statements for the setor table. findBySetorId binds one string argument and maps
 * the first matching row or returns null. findActive binds nothing and maps every row with status
 * 1 into a list. Both queries resolve column indexes once, copy each row into a new Setor, and
 * close the cursor and release the pooled query in a finally block.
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

public final class SetorDaoImpl implements SetorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Setor> __insertionAdapterOfSetor;

  private final EntityDeletionOrUpdateAdapter<Setor> __deletionAdapterOfSetor;

  public SetorDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSetor = new EntityInsertionAdapter<Setor>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL and keeps other values. For example, id 0 is
        // inserted as NULL and id 3 as 3. OR ABORT makes a conflict throw.
        return "INSERT OR ABORT INTO `Setor` (`id`,`setor_id`,`nome`,`status`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Setor entity) {
        // Positions 1 to 4 follow the column order in the query. Only nome can be null, so it
        // alone has a bindNull branch.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.setorId);
        if (entity.nome == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.nome);
        }
        statement.bindLong(4, entity.status);
      }
    };
    this.__deletionAdapterOfSetor = new EntityDeletionOrUpdateAdapter<Setor>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `Setor` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Setor entity) {
        // Deletion is keyed on id only, and the other Setor fields are not bound.
        statement.bindLong(1, entity.id);
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because all Setor fields bind as longs or strings.
    return Collections.emptyList();
  }

  @Override
  public Setor findBySetorId(final String setorId) {
    // A null setorId binds NULL, and setor_id = NULL is never true, so the result is null.
    final String _sql = "SELECT * FROM setor WHERE setor_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (setorId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, setorId);
    }
    // Room throws here if a suspending transaction is active, before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name once. A result missing one of the four columns throws
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSetorId = CursorUtil.getColumnIndexOrThrow(_cursor, "setor_id");
      final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final Setor _result;
      // No rows gives null. When several rows match, only the first is mapped, and with no ORDER
      // BY which one that is is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new Setor();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.setorId = _cursor.getInt(_cursorIndexOfSetorId);
        if (_cursor.isNull(_cursorIndexOfNome)) {
          _result.nome = null;
        } else {
          _result.nome = _cursor.getString(_cursorIndexOfNome);
        }
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Always runs, so the cursor closes and the pooled statement is released even if mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Setor> findActive() {
    // Active here means status equals exactly 1. Rows with 0 or any other status are left out.
    final String _sql = "SELECT * FROM setor WHERE status = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSetorId = CursorUtil.getColumnIndexOrThrow(_cursor, "setor_id");
      final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // The list is pre-sized from the cursor's row count. It is returned empty, not null, when no
      // setor is active.
      final List<Setor> _result = new ArrayList<Setor>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Setor _item;
        _item = new Setor();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.setorId = _cursor.getInt(_cursorIndexOfSetorId);
        if (_cursor.isNull(_cursorIndexOfNome)) {
          _item.nome = null;
        } else {
          _item.nome = _cursor.getString(_cursorIndexOfNome);
        }
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
