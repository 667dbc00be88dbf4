/*
 * Read-only access to a single Evento, served by EventoDaoImpl.
 */
package app.database;

public interface EventoProvider {
    Evento getEvento();
}
