/*
 * Plain holder for one setor row, mapped by SetorDaoImpl.
 */
package app.database;

public class Setor {
    public int id;
    public int setorId;
    public String nome;
    public int status;
}
