/*
 * Lookup contract for Setor rows, implemented by SetorDaoImpl.
 */
package app.database;

import java.util.List;

public interface SetorDao {

  Setor findBySetorId(String setorId);

  List<Setor> findActive();

}
