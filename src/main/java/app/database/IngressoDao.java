/*
 * Contract for Ingresso lookups and inserts, implemented by IngressoDaoImpl.
 */
package app.database;

import java.util.List;

public interface IngressoDao {
    Ingresso findByCode(String code);

    List<Ingresso> getCancelled();

    List<Ingresso> findBySerial(String serial);

    void insert(Ingresso... ingresso);
}
