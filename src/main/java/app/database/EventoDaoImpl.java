/*
 * Reads evento rows from a RoomDatabase given at construction and exposes them through
 * EventoProvider. The constructor prepares an insert statement that writes all six columns and a
 * delete statement keyed on id. getEvento runs a fixed query with no arguments, maps at most one
 * row into a new Evento, and closes its cursor and releases its pooled query in a finally block.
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

import java.util.Collections;
import java.util.List;

public final class EventoDaoImpl implements EventoProvider {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Evento> __insertionAdapterOfEvento;

  private final EntityDeletionOrUpdateAdapter<Evento> __deletionAdapterOfEvento;

  /**
   * Both adapters are created once here and hold the same database handle as the query method.
   */
  public EventoDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvento = new EntityInsertionAdapter<Evento>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Unlike a nullif form, id is bound as given, so an Evento with id 0 is inserted with id
        // 0. OR ABORT makes a constraint conflict fail the statement.
        return "INSERT OR ABORT INTO `Evento` (`id`,`evento_id`,`image`,`date`,`local`,`nome`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Evento entity) {
        // Bind positions 1 to 6 must follow the column order in the query above.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.eventoId);
        // bindString does not accept null, so each nullable string is bound with bindNull instead.
        if (entity.image == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.image);
        }
        if (entity.date == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.date);
        }
        if (entity.local == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.local);
        }
        if (entity.nome == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.nome);
        }
      }
    };
    this.__deletionAdapterOfEvento = new EntityDeletionOrUpdateAdapter<Evento>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `Evento` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Evento entity) {
        // Only id is bound, so the other fields of the passed Evento do not affect which row is
        // deleted.
        statement.bindLong(1, entity.id);
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every field binds as a long or a string, so no type converters are needed.
    return Collections.emptyList();
  }

  @Override
  public Evento getEvento() {
    // There is no ORDER BY, so when the table holds several rows, which one LIMIT 1 returns is not
    // fixed.
    final String _sql = "SELECT * FROM evento LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once. A result without one of these columns throws
      // here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventoId = CursorUtil.getColumnIndexOrThrow(_cursor, "evento_id");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
      final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
      final Evento _result;
      // An empty table makes moveToFirst false, so the method returns null rather than an empty
      // Evento.
      if (_cursor.moveToFirst()) {
        _result = new Evento();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.eventoId = _cursor.getInt(_cursorIndexOfEventoId);
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _result.image = null;
        } else {
          _result.image = _cursor.getString(_cursorIndexOfImage);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _result.date = null;
        } else {
          _result.date = _cursor.getString(_cursorIndexOfDate);
        }
        if (_cursor.isNull(_cursorIndexOfLocal)) {
          _result.local = null;
        } else {
          _result.local = _cursor.getString(_cursorIndexOfLocal);
        }
        if (_cursor.isNull(_cursorIndexOfNome)) {
          _result.nome = null;
        } else {
          _result.nome = _cursor.getString(_cursorIndexOfNome);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // This runs on every path. The statement comes from a shared pool, so it must not be used
      // after release.
      _cursor.close();
      _statement.release();
    }
  }
}
