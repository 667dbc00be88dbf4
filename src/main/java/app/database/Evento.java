/*
 * Plain holder for one evento row, filled field by field by EventoDaoImpl.
 */
package app.database;

public class Evento {
    public int id;
    public int eventoId;
    public String image;
    public String date;
    public String local;
    public String nome;
}
